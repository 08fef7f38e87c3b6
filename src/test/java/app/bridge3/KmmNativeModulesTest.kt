package app.bridge3

import app.events.TabbarSceneEvent
import app.jsbridge.TabModule
import com.cybelio.kmm.business.api.tabbar.TabbarMeta
import module.ModuleRegistry
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KmmNativeModulesTest {

    private val received = mutableListOf<TabbarSceneEvent>()

    @Subscribe
    fun onTabbarScene(event: TabbarSceneEvent) {
        received.add(event)
    }

    @Test
    fun kmmTabClientReachesTheRegisteredNativeModuleWhichPostsTheSceneEvent() {
        // Registered under the name that KmmModuleRegisterTask gives it.
        ModuleRegistry.registerModule("TabModule", TabBarModule())
        EventBus.getDefault().register(this)
        try {
            val meta = TabbarMeta(defaultIndex = 2)
            TabModule().onTabBarChanged(mapOf("scene" to "fund", "meta" to meta))
            TabModule().onTabBarChanged(mapOf("scene" to "fund", "meta" to "not a meta"))

            assertEquals(1, received.size)
            assertEquals("fund", received[0].scene)
            assertSame(meta, received[0].tabbarMeta)

            var answer: Map<String, Any?>? = null
            ModuleRegistry.getModule("TabModule")!!.handle("unknown", null) { answer = it }
            assertEquals(-1, answer!!["retcode"])
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
