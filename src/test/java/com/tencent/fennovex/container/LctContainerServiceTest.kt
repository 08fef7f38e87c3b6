package com.tencent.fennovex.container

import android.content.Context
import android.os.Bundle
import android.util.Pair
import org.robolectric.RuntimeEnvironment
import app.event2.ContainerArgsHandler
import app.event2.EventHandler
import callback.ResultCallback
import com.tencent.fennovex.api.IContainerService
import com.tencent.fennovex.container.event.HostEventType
import com.tencent.fennovex.page.InvokeAction
import event.PluginEvent
import event.PluginRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import page.state.NaviBarEventListener
import router2.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class LctContainerServiceTest {

    private val page = object : NaviBarEventListener {
        override fun invokeCall(a: InvokeAction?, s: String?, o: JSONObject?, c: ResultCallback<*, *>?) {}
        override fun onMenuIconClick() {}
        override fun onNaviBarLeftIconClick() = true
        override fun onNaviBarLeftXIconClick() = true
        override fun onToolbarClick() {}
    }

    /** /container/service/container hands page events and views to its plugins. */
    @Test
    fun pluginsThroughTheRoutedService() {
        val service = ServiceLocator.getService(IContainerService::class.java)

        val context = RuntimeEnvironment.getApplication()
        val seen = mutableListOf<String>()
        val pool = object : EventHandler, ContainerArgsHandler {
            override fun registerEvents(eventRegistry: PluginRegistry) = eventRegistry.register(HostEventType.DID_LOAD, this)
            override fun onEvent(eventInfo: PluginEvent, invokeHandler: NaviBarEventListener, callback: ((Any?) -> Unit)?): Boolean? {
                seen += "${eventInfo.eventType.primaryText} ${eventInfo.scheme}"
                return true
            }
            override fun preloadWithArguments(arguments: Bundle) { seen += "args ${arguments.getString("url")}" }
            override fun getPreloadedView(type: ContainerType, context: Context, key: Any): Pair<*, *>? =
                if (type == ContainerType.WEB) Pair.create("view", key) else null
            override fun recycleView(type: ContainerType, viewToRecycle: Any?) = viewToRecycle == "view"
        }
        val plugins = service.getPluginManager()
        // the start tests leave the app's own container plugins (ContainerConfigTask) in this process-wide service
        (plugins.javaClass.getDeclaredField("plugins").apply { isAccessible = true }.get(plugins) as List<*>).toList()
            .filterIsInstance<app.event2.BaseEventHandler>().forEach { plugins.removePlugin(it) }
        plugins.addPlugin(pool)
        try {
            plugins.launch(Bundle().apply { putString("url", "https://a.example/") })
            assertEquals(true, plugins.dispatch(PluginEvent.create(HostEventType.DID_LOAD, ContainerType.WEB, "lct://webview?x=1", context, null), page))
            assertNull(plugins.dispatch(PluginEvent.create(HostEventType.DID_APPEAR, ContainerType.WEB, "lct://webview", context, null), page))
            assertEquals(listOf("args https://a.example/", "DidLoad lct://webview?x=1"), seen)
            assertEquals("https://a.example/", plugins.obtain(ContainerType.WEB, context, "https://a.example/")!!.second)
            assertNull(plugins.obtain(ContainerType.EVVIVO, context, "x"))
            assertEquals(true, plugins.recycle(ContainerType.WEB, "view"))
        } finally {
            plugins.removePlugin(pool)
        }
    }
}
