package com.tencent.fennovex.safecenter.interceptor

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.config.AppConfigUrls
import app.device.PatternHasher
import app.res.ViewIds
import com.cybelio.kmm.KBusinessEntry
import com.tencent.fennovex.api.IPasswordService
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.kmmclient.module.KGuestureModule
import com.tencent.fennovex.password.gesturelock.GuestureUnLockActivity
import com.tencent.fennovex.password.gesturelock.LockPatternView
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.rdelivery.net.ServerUrlGenerator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router.SchemeHandlerFactory
import router3.RouterGate
import router3.RouterPages
import router2.RouterInitializer
import router2.ServiceLocator
import router2.ServiceLocatorTest
import testutil.drawPattern
import testutil.initRouter
import testutil.nextStarted
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain

/** Every route goes through the safety centre's check (SafeInterceptor, priority 0): a guest is kept off pages outside the tourist list, a signed-in user passes. */
@RunWith(RobolectricTestRunner::class)
class SafeInterceptorTest {
    private val serverUrl = ServerUrlGenerator.baseUrl

    @After
    fun restore() {
        ServerUrlGenerator.baseUrl = serverUrl
        signOut()
    }

    @Test
    fun guestIsStoppedAndSignedInUserPasses() {
        val server = startAppBackend()
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        signOut()

        ServiceLocator.startActivity(from, "/routetest/activity/plain", Bundle(), null)
        assertNull(nextStarted(from, 40))

        signIn("30001")
        ServiceLocator.startActivity(from, "/routetest/activity/plain", Bundle(), null)
        assertEquals(ServiceLocatorTest.PlainActivity::class.java.name, nextStarted(from)!!.component!!.className)
        signOut()
        server.stop()
    }

    /** RouterGate: a route on the server's security list needs the safety level (2); below it the jump goes to the lock check first, and opens once the user passed it. A route off the list opens at once. */
    @Test
    fun listedRouteOpensOnlyAfterTheLockCheck() {
        val server = startAppBackend()
        server.putResource("securityBlackList", 1, mapOf("securityBlackList.json" to "[\"routetest/activity/limited\"]"))
        ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory()) // as the start's SRouterTask
        KBusinessEntry.registerModule("GuestureModule", KGuestureModule()) // as the start's KmmModuleRegisterTask
        val config = ServiceLocator.get(IConfigService::class.java)
        config.init(app)
        config.initialize(AppConfigUrls()) // the start's ConfigTask fetches the lists
        waitOnMain { config.getFile("securityBlackList").getJsonArray("securityBlackList.json") != null }
        signIn("30002")
        ServiceLocator.get(IPasswordService::class.java).putGesturePsd(PatternHasher.hash("1235"))
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val scheduler = ServiceLocator.getService(ISchedulerService::class.java)

        scheduler.navigateTo(from, "/routetest/activity/plain")
        assertEquals(ServiceLocatorTest.PlainActivity::class.java.name, nextStarted(from)!!.component!!.className)

        scheduler.navigateTo(from, "/routetest/activity/limited")
        val check = nextStarted(app)!!
        assertEquals(GuestureUnLockActivity::class.java.name, check.component!!.className)
        assertNull(nextStarted(from, 10))
        val lock = Robolectric.buildActivity(GuestureUnLockActivity::class.java, check).setup().get()
        drawPattern(lock.findViewById<LockPatternView>(ViewIds.pattern_view), 1, 2, 3, 5)
        assertEquals(ServiceLocatorTest.PlainActivity::class.java.name, nextStarted(from)!!.component!!.className)
        server.stop()
    }

    /** RouterGate: a guest gets in on a tourist page's own path, not on a link that only names one in its query. */
    @Test
    fun guestIsLetInOnlyOnATouristPath() {
        signOut()
        val gate = RouterGate(object : RouterPages {
            override fun getPages() = mutableListOf("routetest/activity/plain")
            override fun getBlackList() = mutableListOf<String>()
        })
        assertTrue(gate.canVisit("lct://routetest/activity/plain?from=home") {})
        assertFalse(gate.canVisit("lct://routetest/activity/limited?back=routetest/activity/plain") {})
    }
}
