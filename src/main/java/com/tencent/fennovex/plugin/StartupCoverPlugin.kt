/*
 * Hides the page container's customRoot right after an intent arrives for a logged-in user. It
 * shows the view again when a RenderEvent named "index" arrives on the main thread, or when a 2000
 * ms timeout fires. The state is shared between coverView and handler. Once handler is null, the
 * plugin is finished, so later intents add no cover and a pending timeout does nothing. The
 * instance subscribes to EventBus on construction and unsubscribes in onDestroy.
 */
package com.tencent.fennovex.plugin

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.container.event.LoadingEventType
import lifecycle.LifecyclePlugin
import logging.Logger3
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import page.PageHost
import render.RenderEvent
import router2.ServiceLocator
import tracing.TimeTracers

/**
 * 盖一个占位图，来快速响应首屏绘制。（即友好等待界面）
 **/
class StartupCoverPlugin(pageContainer: PageHost) : LifecyclePlugin(
    pageContainer
) {
    companion object {
        /**
         * Read once per process and shared by every instance; the default is true.
         */
        val isEnable: Boolean by lazy {
            ServiceLocator.getService(IConfigService::class.java)
                .getBoolean("EnableStartupCover", true)
        }
    }

    @Volatile
    private var coverView: View? = null

    /**
     * Null acts as the finished flag. It is set only by the render-OK handler and onDestroy.
     */
    @Volatile
    private var handler: Handler? = Handler(Looper.getMainLooper())

    private val timeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            // Skips a run that was already dequeued after the handler was cleared.
            if (handler == null) {
                return
            }

            Logger3.info("StartupCover: Finish by DID_FINISH TimeOut [$coverView]")
            TimeTracers.defaultInstance.report(
                LoadingEventType.LOADING_TIMEOUT.getPrimaryText()
            )

            // The timeout does not clear handler, so a later intent can hide the view again.
            coverView?.visibility = View.VISIBLE
            coverView = null
        }
    }

    init {
        EventBus.getDefault().register(this)
    }


    override fun onIntentReceived(intent: Intent) {
        super.onIntentReceived(intent)
        // The cover appears only when enabled, logged in and not yet finished.
        if (isEnable && KCookieHelper.isLoggedIn() && handler != null) {
                //只有登陆后才显示启动封面页
                coverView = pageContainer.customRoot
                Logger3.info("StartupCover: show [$coverView]")

                coverView?.setVisibility(View.INVISIBLE)
                handler?.run {
                    // Removing before posting restarts the window. For example, a second intent at
                    // 1500 ms moves the timeout to 3500 ms.
                    removeCallbacks(timeoutRunnable)
                    postDelayed(timeoutRunnable, 2000L)
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is not made visible here; the reference is only dropped.
        coverView = null
        handler?.removeCallbacks(timeoutRunnable)
        handler = null
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvvivoJSRenderOK(event: RenderEvent) {
        // Render events with other names are ignored.
        if (event.eventName == "index") {
            handler?.removeCallbacks(timeoutRunnable)
            // Clearing the handler makes this final, so later intents skip the cover.
            handler = null

            Logger3.info("StartupCover: Finish by RENDER_OK [$coverView]")

            coverView?.visibility = View.VISIBLE
            coverView = null
        }
    }
}
