/*
 * Sends a periodic heartbeat label for a logged-in user or guest while the app is in the
 * foreground. doOnCreate reads an on/off switch and an interval from config and hands
 * heartBeatAction to ObserverTimer. Each call checks foreground and login, then posts the current
 * time as a label value. If the response carries a kick-out code, the callback removes the action
 * from ObserverTimer, which ends the heartbeats for this task instance.
 */
package com.tencent.fennovex.schedulerinit.tasks.didfinishloading

import android.content.Context
import androidx.annotation.Keep
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.config_impl.appconfig.AppConfig
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import com.tencent.fennovex.timer.ObserverTimer
import app.config.ServerUrls
import app.config.SingleLoginCodes
import java.text.SimpleDateFormat
import logging.Logger3
import netreq.RequestBuilder
import net.garrobex.ResponseCallback
import app.result.ResultCodes
import router2.ServiceLocator

class HeartBeatTask : BaseTask() {

    /**
     * Produces a 14-digit local time string made of year, month, day, hour, minute and second,
     * each zero-padded.
     */
    private val formatter = SimpleDateFormat("yyyyMMddHHmmss")

    @Keep
    fun heartBeatAction(): Boolean {
        val schedulerService = ServiceLocator.get(ISchedulerService::class.java)
        if (schedulerService.activitymanager().isForeground()) {
            val cookieInfo = KCookieHelper.getCookieInfo()
            if (cookieInfo.isUserLogin() || cookieInfo.isGuestLogin()) {
                val params = HashMap<String, Any>()
                params["label_key"] = cookieInfo.userKey()
                params["label_id"] = 48583
                val timeStr = formatter.format(System.currentTimeMillis())
                params["label_value"] = timeStr
                // Every parameter value, including the numeric label id, is sent as a string
                // through toString.
                RequestBuilder.factory.create()
                    .setLogEnabled(AppConfig.isLogEnabled())
                    .setSilent(true)
                    .setHost(ServerUrls.baseUrl)
                    .setCookies(cookieInfo.cookieMap())
                    .postParams("/fbp/dp/v1/trpc.com.tencent.fit.fudata.sync.ao.FudataLabelFairyService.AddFairyUserBusiLabel", params.mapValues { it.value.toString() },
                        object : ResponseCallback {
                            override fun onResult(
                                retCode: Int,
                                header: Map<String, String>,
                                body: String
                            ) {
                                // The first element of the pair from ResultCodes.create is turned
                                // into a string so it can be checked against the kick-out codes.
                                val code = ResultCodes.create(retCode, body).first.toString()
                                if (SingleLoginCodes.isKickOut(code)) {
                                    Logger3.warn(msg = "HeartBeatTask: user kick out, remove observer")
                                    // This is a new bound reference to the same method on the same
                                    // task instance. Kotlin bound references with the same
                                    // receiver and function compare equal, which lets it match the
                                    // one added in doOnCreate.
                                    ObserverTimer.removeAction(this@HeartBeatTask::heartBeatAction)
                                }
                            }
                        }
                        )
            }
        }

        return false
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun getTaskName(): String {
        return "HeartBeatTask"
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override suspend fun doOnCreate(context: Context): String? {
        Logger3.info(msg = "HeartBeatTask: started")
        val configService = ServiceLocator.get(IConfigService::class.java)
        // The switch defaults to true when it is not configured; the !! throws if the service
        // still returns null.
        val isOpen = configService.getBoolean("heartBeatSwitch", true)!!
        if (isOpen) {
            val timeSpan = configService.getLong("heartBeatTimeSpan", 60)
            Logger3.info(msg = "HeartBeatTask: register observer, span: $timeSpan")
            // The task instance is bound into this reference, so it stays reachable as long as
            // ObserverTimer holds the action.
            ObserverTimer.addAction(this::heartBeatAction, timeSpan)
        } else {
            Logger3.info(msg = "HeartBeatTask: heart beat switch is off")
        }
        return null
    }
}
