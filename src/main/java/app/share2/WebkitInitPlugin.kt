/*
 * Runs the mini program service initialisation once X5CoreManager reports webkit as initialised,
 * triggered by DID_FINISH render events. A companion AtomicBoolean lets only one event claim the
 * attempt. If webkit is not ready yet, initMiniProgram puts the flag back to false so a later
 * DID_FINISH tries again. The first event that finds the flag still set removes this plugin from
 * the container's plugin manager.
 */
package app.share2

import app.common2.AppContext
import app.event2.EventHandler
import com.tencent.fennovex.api.IContainerService
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.container.event.RenderEventType
import com.tencent.fortuneplat.webview.x5core.X5CoreManager
import com.tencent.fennovex.wxmininprogram.IWXMiniProgramService
import event.PluginEvent
import event.PluginRegistry
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger3
import page.state.NaviBarEventListener
import router2.ServiceLocator

class WebkitInitPlugin : EventHandler {

    companion object {
        /**
         * Lives in the companion, so every instance shares one attempt state.
         */
        private var webkitReady = AtomicBoolean(false)
    }

    private fun initMiniProgram() {
        val webkitInitialized = X5CoreManager.isInitialized().get();
        Logger3.info("webkitInitialized: $webkitInitialized");
        // When webkit is not initialized the flag is cleared, so a later event retries.
        when(webkitInitialized) {
            true -> {
                val configService = ServiceLocator.getService(IConfigService::class.java)
                val ignoreMiniProgramApis = configService.getString("ignoreMiniProgramApis", "{\"android.telephony.TelephonyManager\": [\"listen\"]}")
                // makeSureInit receives the application context, not the page context carried by
                // the event.
                ServiceLocator.getService(IWXMiniProgramService::class.java)
                    .makeSureInit(AppContext.getApplication())

            }
            else -> {
                webkitReady.set(false)
            }
        }
    }

    override fun onEvent(eventInfo: PluginEvent, invokeHandler: NaviBarEventListener, callback: ((Any?) -> Unit)?): Boolean? {
        // getAndSet returns the previous value. False means this call claimed the attempt and
        // should initialise. True means an earlier call claimed it and did not reset it, so the
        // plugin unregisters itself.
        if (webkitReady.getAndSet(true)) {
            ServiceLocator.getService(IContainerService::class.java)
            .getPluginManager().removePlugin(this)
        } else {
            initMiniProgram()
        }
        return super.onEvent(eventInfo, invokeHandler, callback)
    }

    override fun onEventDispatch(eventInfo: PluginEvent, invokeHandler: NaviBarEventListener): Boolean? {
        return super.onEventDispatch(eventInfo, invokeHandler)

    }

    override fun registerEvents(eventRegistry: PluginRegistry) {
        super.registerEvents(eventRegistry)
        eventRegistry.register(RenderEventType.DID_FINISH, this)
    }
}
