package com.tencent.fennovex.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.attrs2.TermConfirmManager
import backend.BackendServer
import com.cybelio.appupgrader.view.UpdateDialogActivity
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.R
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.srouter_impl.ISrouterService
import com.tencent.fennovex.start.AppRun
import com.tencent.fortuneplat.widget.base.page.widget.tabbar.TabItemView
import com.tencent.fortuneplat.widget.base.page.widget.tabbar.Tabbar
import com.tencent.rdelivery.net.ServerUrlGenerator
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import netreq.DomainStrategy
import netreq.RequestBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import testutil.PageBridge
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import router.SchemeHandlerFactory
import router2.ServiceLocator
import tabs.getTabService
import ok.DialogViewIds
import testutil.idleMain
import testutil.nextStarted
import testutil.waitOnMain
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: BackendServer
    private lateinit var screen: ActivityController<MainActivity>
    private val stages = AppRun.ranStages()

    @After fun stop() {
        // The screen leaves as on a phone: the app goes to the background.
        screen.pause().stop().destroy()
        server.stop()
        // The login, the terms answer, the address rewrite and the stage that the first page runs
        // (rootPageDidShow, with its tasks) are process state: the next tests start without them.
        AppCoroutineScope.main.launch { KCookieHelper.resetCookie() }
        shadowOf(Looper.getMainLooper()).idle()
        AppRun.newInstall()
        AppRun.putStages(stages)
        RequestBuilder.setStrategy(object : DomainStrategy { override fun domainUrl(url: String) = url })
    }

    /** A signed-in user (or, with an empty cookie, a guest) who agreed to the terms opens the main screen as the launcher does. */
    private fun openMain(cookie: String = """{"qluin":"10001"}""", pastCover: Boolean = true, prepare: () -> Unit = {}): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        server = BackendServer.start(0)
        prepare()
        RequestBuilder.setStrategy(object : DomainStrategy {
            override fun domainUrl(url: String) = url.replaceFirst(Regex("^https?://[^/]+"), server.baseUrl())
        })
        AppCoroutineScope.main.launch { KCookieHelper.updateCookie(cookie) }
        idleMain()
        TermConfirmManager.setConfirmed(true)
        // ActivityEntryHandler.launchMainWithIntent
        screen = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val main = screen.get()
        // The start cover hides the page until the first page draws, or for 2 s at most.
        if (pastCover) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        repeat(10) { idleMain() }
        return main
    }

    private fun <T : View> find(view: View, type: Class<T>): List<T> {
        val found = mutableListOf<T>()
        if (type.isInstance(view)) found.add(type.cast(view)!!)
        if (view is ViewGroup) for (i in 0 until view.childCount) found.addAll(find(view.getChildAt(i), type))
        return found
    }

    /** The tab whose label shows the tab bar's highlight colour. */
    private fun selectedTab(main: MainActivity): Int {
        val highlight = Color.parseColor(getTabService().tabbarMeta.style.highlightColor)
        val tabbar = find(main.window.decorView, Tabbar::class.java).single()
        return find(tabbar, TabItemView::class.java).indexOfFirst { find(it, TextView::class.java).single().currentTextColor == highlight }
    }

    /** The main screen shows the tab service's tabs, the default one selected. */
    @Test
    fun mainScreenShowsItsTabs() {
        val main = openMain()
        val tabbar = find(main.window.decorView, Tabbar::class.java).single()
        assertTrue(tabbar.isShown)
        val labels = find(tabbar, TabItemView::class.java).map { find(it, TextView::class.java).single().text.toString() }
        assertEquals(getTabService().tabbarMeta.items.map { it.text }, labels)
        assertEquals(getTabService().tabbarMeta.defaultIndex, selectedTab(main))
        // Each tab shows its built-in icon (the tab bar's fallback assets).
        val iconsShown = { find(tabbar, TabItemView::class.java).all { (find(it, ImageView::class.java).first().drawable as? BitmapDrawable)?.bitmap != null } }
        waitOnMain(iconsShown)
        assertTrue(iconsShown())
    }

    /** Signed in, the start cover keeps the page hidden until the first page ("index") reports its render through the bridge (onEvent onJSRenderReady). */
    @Test
    fun startCoverHidesThePageUntilTheFirstPageRenders() {
        val main = openMain(pastCover = false)
        assertEquals(View.INVISIBLE, main.customRoot.visibility)
        val host = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/index")).setup()
        val web = PageBridge(host.get())
        fun rendered(bundle: String) {
            web.call("onEvent", "{\"data\":{\"event\":\"onJSRenderReady\",\"bundleName\":\"$bundle\"},\"_dscbstub\":\"$bundle\"}")
            web.answer(bundle)
            idleMain()
        }
        rendered("list")
        assertEquals(View.INVISIBLE, main.customRoot.visibility)
        rendered("index")
        assertEquals(View.VISIBLE, main.customRoot.visibility)
        host.pause().stop().destroy()
    }

    /** Back on another tab returns to the first tab and asks for a second press; a second press within 2 s leaves. */
    @Test
    fun backTwiceLeavesAndOnceGoesToTheFirstTab() {
        val main = openMain()
        main.switchTab("mine")
        repeat(5) { idleMain() }
        assertEquals(3, selectedTab(main))
        main.onBackPressed()
        repeat(5) { idleMain() }
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        assertEquals(0, selectedTab(main))
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /** A guest gets the login bar over the page; its button opens the full login screen. */
    @Test
    fun aGuestIsOfferedTheLogin() {
        val main = openMain("{}")
        // what the start's SRouterTask registers for route paths
        ServiceLocator.get(ISrouterService::class.java).registerMapping(SchemeHandlerFactory())
        val message = main.findViewById<TextView>(DialogViewIds.guideMessage)
        assertEquals("登录开启全新理财生活", message.text.toString())
        main.findViewById<TextView>(DialogViewIds.guideButton).performClick()
        assertEquals("com.tencent.fennovex.login.FullLoginActivity", nextStarted(main)?.component?.className)
    }

    /** The remote config's lowest-version upgrade makes the main screen open the forced upgrade dialog. */
    @Test
    fun lowestVersionConfigOpensTheForcedUpgradeDialog() {
        val app = RuntimeEnvironment.getApplication()
        val config = ServiceLocator.get(IConfigService::class.java)
        openMain(prepare = {
            server.putConfig("lowestAppUpgradeConfig", """[{"title":"请升级","upgradeText":"版本过低","appUrl":"${server.baseUrl()}/files/lct.apk","isForce":true,"versions":["1.0"]}]""")
            ServerUrlGenerator.baseUrl = server.baseUrl() + "/"
            config.init(app)
            waitOnMain { config.getString("lowestAppUpgradeConfig", "").isNotEmpty() }
        })
        try {
            val started = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == UpdateDialogActivity::class.java.name }
            val dialog = Robolectric.buildActivity(UpdateDialogActivity::class.java, started).setup()
            assertEquals("请升级", dialog.get().findViewById<TextView>(R.id.appUpdateTitle).text.toString())
            // forced: no cancel, and back doesn't leave
            assertEquals(View.GONE, dialog.get().findViewById<TextView>(R.id.appUpdateCancel).visibility)
            dialog.get().onBackPressed()
            assertFalse(dialog.get().isFinishing)
            dialog.pause().stop().destroy()
        } finally {
            // the config client keeps the value for later tests: the server clears it
            server.putConfig("lowestAppUpgradeConfig", "")
            config.updateConfig(null)
            waitOnMain { config.getString("lowestAppUpgradeConfig", "").isEmpty() }
        }
    }
}
