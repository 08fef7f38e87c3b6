package com.tencent.fortuneplat.message

import android.os.Handler
import android.os.Looper
import app.system.ResultCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.tencent.baseservice_impl.BaseService
import com.tencent.fennovex.message.IMessageService
import logging.Logger3
import messagebox.CategoryBriefRequest
import messagebox.PushClickRequest
import messagemodel.BeatResult
import org.greenrobot.eventbus.EventBus

/**
 * The message centre: while started, asks the server for the unread counts of the message group
 * every [INTERVAL_MS] and posts each answer ([BeatResult]) on the EventBus for the tab bar's red
 * point; marking a message read tells the server and asks again.
 */
@Route(path = "/message/service/message")
class MessageService : BaseService(), IMessageService {
    companion object {
        const val INTERVAL_MS = 60_000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private var started = false

    private val poll = object : Runnable {
        override fun run() {
            request()
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    override fun start() {
        if (started) {
            return
        }
        started = true
        handler.post(poll)
    }

    override fun stop() {
        started = false
        handler.removeCallbacks(poll)
    }

    override fun request() {
        CategoryBriefRequest().fetchCategoryBrief { success, code, msg, result: BeatResult? ->
            if (success && result != null) {
                EventBus.getDefault().post(result)
            } else {
                Logger3.warn("MessageService: unread request failed $code $msg")
            }
        }
    }

    override fun setMsgReadRequest(msgId: String, type: String, callback: ResultCallback<String>?) {
        PushClickRequest().handlePushClick(msgId, type) { success, code, msg, _ ->
            callback?.onResult(success, code, msg, null)
            if (success) {
                request()
            }
        }
    }
}
