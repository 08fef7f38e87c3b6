/*
 * Exercises KmmServiceDispatcher.dispatch. It takes a JSON envelope of service, method and params
 * and answers through a callback with a JSON reply. In these tests the reply's code is 0 on
 * success, -1 for an unknown method or service, and -2 for a refused method; the result is carried
 * under data. Each test first registers and activates, through KServiceEngine, the native or
 * Kotlin service that the wire name reaches. Login state is held in KCookieHelper, so logOut signs
 * out and stops any back end after every test.
 */
package com.cybelio.kmm.api

import android.os.Looper
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.engine.KServiceEngine
import com.cybelio.kmm.engine.initKmpServices
import appmanager.AppManagerService
import com.tencent.fennovex.kmm.adapter.AppManagerServiceAdapter
import loginservice.LoginService
import nativeservice.NetworkServiceImpl
import nativeservice.StorageServiceImpl
import networkservice.NetworkService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import router2.RouterInitializer
import sessionservice.SessionService
import sessionservice.SessionServiceImpl
import testutil.startAppBackend
import testutil.waitOnMain
import storageservice.StorageService
import com.tencent.mmkv.MMKV
import com.tencent.fennovex.schedulerinit.tasks.willlaunch.KmmServiceSetupTask
import com.tencent.fennovex.sdk_impl.jalderel.service.KServiceModule
import app.deviceid.DeviceInfo
import nativeservice.BadgeServiceImpl
import nativeservice.PushServiceImpl
import service.IBadgeService
import service.IPushService
import testutil.signIn
import app.config.ConfigCenter
import app.gray.TabSwitch
import registry.ServiceRegistry
import testutil.signOut

@RunWith(RobolectricTestRunner::class)
class KmmServiceDispatcherTest {

    /**
     * call expects the reply inside dispatch itself; if the reply comes later, reply stays null
     * and !! fails. Asynchronous calls therefore poll with waitOnMain.
     */
    private fun call(envelope: String): JSONObject {
        var reply: String? = null
        KmmServiceDispatcher.dispatch(envelope) { reply = it }
        return JSONObject(reply!!)
    }

    /** The back end that a login's listeners reach (the stand-in on this machine). */
    private var backEnd: backend.BackendServer? = null

    /** The login stays in KCookieHelper's memory for later tests: sign out. */
    @org.junit.After
    fun logOut() {
        signOut()
        backEnd?.stop()
    }

    /** Stores a login cookie the way the login flow does, for a user who stays logged in. */
    private fun logIn(uin: String) {
        backEnd = startAppBackend()
        MMKV.initialize(RuntimeEnvironment.getApplication())
        // The expiry is one hour from now, in epoch seconds, so isLoginExpire answers false.
        val expire = System.currentTimeMillis() / 1000 + 3600
        KCookieHelper.setCookie("""{"qluin":"$uin","login_expire":"$expire"}""", null)
        // Cookie listeners run on the main looper, so the looper is idled to let them see the
        // login.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun logCallReachesTheNativeServiceByItsWireName() {
        KServiceEngine.registerNative(StorageService::class) { StorageServiceImpl() }
        KServiceEngine.activateNative(StorageService::class)

        val ok = call("""{"service":"ILogService","method":"info","params":{"module":"page","business":"open","message":"hello"}}""")
        assertEquals(0, ok.getInt("code"))
        // The module param becomes the tag kmm/page, and the log text is the business, a colon,
        // then the message.
        assertTrue(ShadowLog.getLogsForTag("kmm/page").any { it.msg == "open: hello" })

        // An unknown method and an unknown service both answer -1.
        assertEquals(-1, call("""{"service":"ILogService","method":"nope","params":{}}""").getInt("code"))
        assertEquals(-1, call("""{"service":"INoSuchService","method":"info"}""").getInt("code"))
    }

    @Test
    fun accountCallAnswersFromTheLoginCookie() {
        logIn("20002")
        KServiceEngine.registerNative(NetworkService::class) { NetworkServiceImpl() }
        KServiceEngine.activateNative(NetworkService::class)

        val reply = call("""{"service":"IAccountService","method":"getQluin","params":{}}""")
        assertEquals(0, reply.getInt("code"))
        // data is the qluin that logIn stored.
        assertEquals("20002", reply.getString("data"))
        assertEquals(false, call("""{"service":"IAccountService","method":"isLoginExpire"}""").getBoolean("data"))
    }

    @Test
    fun securityLevelComesFromTheKmmServiceAndBlacklistedCallsAreRefused() {
        logIn("30003")
        // initKmpServices sets up the Kotlin services, and LoginService is activated before the
        // security level is asked for.
        initKmpServices()
        KServiceEngine.activateKmm(LoginService::class)

        val reply = call("""{"service":"ISecurityLevelService","method":"getCurrentSecurityLevel"}""")
        assertEquals(0, reply.getInt("code"))
        assertEquals(1, reply.getInt("data"))
        // The answer is -2 rather than -1, so the method is known but refused.
        assertEquals(-2, call("""{"service":"ISecurityLevelService","method":"upgradeSecurityLevel"}""").getInt("code"))
    }

    @Test
    fun appUpdateCallsFetchTheReleaseAndTellAForcedOne() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val server = startAppBackend()
        try {
            server.putRelease("107", "99.1.0", server.baseUrl() + "/files/app.apk", "", 2, 10)
            KServiceEngine.registerNative(AppManagerService::class) { AppManagerServiceAdapter() }
            KServiceEngine.activateNative(AppManagerService::class)

            assertEquals(0, call("""{"service":"IAppManagerService","method":"fetchAppUpdateInfo"}""").getInt("code"))
            // isForceUpdate turns true only after the fetch completes, so it is polled before the
            // final assert.
            val forced = { call("""{"service":"IAppManagerService","method":"isForceUpdate"}""").getBoolean("data") }
            waitOnMain(forced)
            assertTrue(forced())
            // getLatestAppInfo puts its info in data as a JSON string, hence the second parse.
            val info = JSONObject(call("""{"service":"IAppManagerService","method":"getLatestAppInfo"}""").getString("data"))
            assertEquals("99.1.0", info.getString("newVersion"))
        } finally {
            server.stop()
        }
    }

    /** The update reminder pops as the server's popup system says: until the page reports it shown. */
    @Test
    fun popupCallsAskTheServerPopupSystemWhichPopsAReminderUntilReported() {
        val server = startAppBackend()
        try {
            signIn("60006")
            KServiceEngine.registerNative(AppManagerService::class) { AppManagerServiceAdapter() }
            KServiceEngine.activateNative(AppManagerService::class)
            // The popup query answers later, so this lambda dispatches by itself and waits for the
            // reply instead of using call. It yields needPop of the first popupResp entry.
            val needPop = {
                var reply: String? = null
                KmmServiceDispatcher.dispatch("""{"service":"IAppManagerService","method":"queryInfoFromPopupSystem","params":{"req":"{\"popupReq\":[{\"uniqueKey\":\"107-9.1\"}]}"}}""") { reply = it }
                waitOnMain { reply != null }
                JSONObject(JSONObject(reply!!).getString("data")).getJSONArray("popupResp").getJSONObject(0).getBoolean("needPop")
            }

            assertTrue(needPop())
            // Reporting the key is what turns needPop false, and the query is repeated until the
            // server reflects it.
            call("""{"service":"IAppManagerService","method":"reportToPopupSystem","params":{"req":"{\"uniqueKey\":\"107-9.1\"}"}}""")
            waitOnMain { !needPop() }
            assertFalse(needPop())
        } finally {
            server.stop()
            signOut()
        }
    }

    @Test
    fun tabBarCallGivesTheTabsOfTheTabService() {
        KServiceEngine.registerNative(SessionService::class) { SessionServiceImpl() }
        KServiceEngine.activateNative(SessionService::class)

        val reply = call("""{"service":"ITabService","method":"getTabbarMeta"}""")
        assertEquals(0, reply.getInt("code"))
        val items = JSONObject(reply.getString("data")).getJSONArray("items")
        assertEquals(listOf("home", "steady", "advanced", "mine"), (0 until items.length()).map { items.getJSONObject(it).getString("groupId") })
    }

    /** A page's tab-bar A/B parameters go with the second tab service's user info request. */
    @Test
    fun tabBarAbParametersGoWithTheUserInfoRequest() {
        // The server is kept in backEnd, so logOut stops it after the test.
        val server = startAppBackend().also { backEnd = it }
        // The switch's current value is saved here and restored in finally, so turning it on does
        // not carry into later tests.
        val v2 = TabSwitch.isEnabled()
        ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, true)
        KServiceEngine.registerNative(SessionService::class) { SessionServiceImpl() }
        KServiceEngine.activateNative(SessionService::class)
        try {
            server.addWxCode("wx-code-abt", "openid-abt", "", "")
            var login: Int? = null
            (ServiceRegistry.get("kmm/loginService") as com.cybelio.kmm.business.service.LoginService).login("wx-code-abt", mapOf(), null, null) { res, _ -> login = res }
            waitOnMain { login != null }
            val uin = KCookieHelper.getCookieInfo().getUserId()

            call("""{"service":"ITabService","method":"setABTestParams","params":{"moduleCodeList":["tab_order"],"expIdList":["exp7"]}}""")
            // a fetch still under way (the service's own start, or the login's) lets a notify pass: notify again until one carried them
            val asked = listOf("""["tab_order"]""", """["exp7"]""")
            // Each failed check dispatches a forceRefresh notify and yields false, so the wait
            // keeps retrying until the server has recorded both lists for this user.
            waitOnMain { server.abTestsAsked(uin) == asked || call("""{"service":"ITabService","method":"notify","params":{"scene":"forceRefresh"}}""").let { false } }
            assertEquals(asked, server.abTestsAsked(uin))
        } finally {
            // Clearing the A/B params keeps them out of later tests' requests.
            call("""{"service":"ITabService","method":"setABTestParams","params":{"moduleCodeList":[],"expIdList":[]}}""")
            ConfigCenter.getInstance().putBoolean(TabSwitch.KEY, v2)
        }
    }

    @Test
    fun badgeCallsSetTheUnreadCountOfTheMessageCentreOnTheIcon() {
        val server = startAppBackend()
        try {
            signIn("40004")
            server.putMessage("40004", "m1")
            server.putMessage("40004", "m2")
            KServiceEngine.registerNative(IBadgeService::class) { BadgeServiceImpl() }
            KServiceEngine.activateNative(IBadgeService::class)
            // The badge count is read from the tpush_config preferences, and -1 means it was never
            // written.
            val badge = { RuntimeEnvironment.getApplication().getSharedPreferences("tpush_config", 0).getInt("badge", -1) }

            assertEquals(0, call("""{"service":"IBadgeService","method":"forceUpdate"}""").getInt("code"))
            // Two messages were put for the user, so the badge settles at 2.
            waitOnMain { badge() == 2 }
            assertEquals(2, badge())
            signOut()
            call("""{"service":"IBadgeService","method":"forceUpdate"}""")
            // After sign-out, the forced update writes 0 before call returns, with no wait.
            assertEquals(0, badge())
        } finally {
            server.stop()
        }
    }

    @Test
    fun pushInitRegistersTheDeviceAndSendsItsTokenForTheUser() {
        val server = startAppBackend()
        try {
            RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
            signIn("50005")
            KServiceEngine.registerNative(IPushService::class) { PushServiceImpl() }
            KServiceEngine.activateNative(IPushService::class)

            assertEquals(0, call("""{"service":"IPushService","method":"init"}""").getInt("code"))
            // The token reaches the server later, so its record for this device is polled until it
            // is present.
            waitOnMain { server.pushTokenOf(DeviceInfo.getDeviceId()) != null }
            assertTrue(server.pushTokenOf(DeviceInfo.getDeviceId())!!["push_token_encrypt"]!!.isNotEmpty())
            assertEquals("true", call("""{"service":"IPushService","method":"isNotificationEnabled"}""").getString("data"))
        } finally {
            server.stop()
        }
    }

    /** The self-test family hands back what the page sent; a crash answers the channel's error code. */
    @Test
    fun selfTestCallsHandBackTheirValueAndACrashAnswersTheErrorCode() {
        // The setup task is created first, so that KServiceModule's call action reaches
        // ITestService.
        KmmServiceSetupTask().create(RuntimeEnvironment.getApplication())
        var reply: Any? = null
        // This goes through KServiceModule's call action, as a page would, and reads the reply at
        // once.
        val page = { method: String, params: String ->
            KServiceModule().call("call", """{"service":"ITestService","method":"$method","params":$params}""") { reply = it }
            JSONObject(reply as String)
        }

        val model = """{"test":"t","test2":7,"test3":{"item":"i","test2":true}}"""
        // The model is sent as a JSON string under a, and data must equal it character for
        // character.
        val echo = page("methodWithObject", JSONObject().put("a", model).toString())
        assertEquals(0, echo.getInt("code"))
        assertEquals(model, echo.getString("data"))
        // A crash inside testCrash comes back as code -3 instead of an exception thrown out of the
        // call.
        assertEquals(-3, page("testCrash", "{}").getInt("code"))
    }
}
