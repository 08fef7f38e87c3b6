/*
 * Drives the app's home-screen widgets end to end against a local backend. A shadow of the widget
 * manager plays the launcher: widgets are created through it, their refresh workers are run
 * directly off the main thread, and the rendered views are read back. Before each test the user is
 * signed out, a fresh server is started, and the app's preview setting is pointed at it. After
 * each test, queued work is cancelled, the server is stopped and the shared activity tracker is
 * put back. Sign-in is a cookie whose expiry is an hour ahead. Waits poll the main looper until a
 * condition holds or ten seconds pass.
 */
package com.tencent.fennovex.app_widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.WorkManager
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.state.AppState
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.R
import com.tencent.fennovex.widget.desktop_widget.ChosenWidget
import com.tencent.fennovex.widget.desktop_widget.HangqingWidget
import com.tencent.fennovex.widget.desktop_widget.GoldWidget
import com.tencent.fennovex.widget.desktop_widget.GlobalMarketWidget
import com.tencent.fennovex.widget.desktop_widget.GlobalMarketBigWidget
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import testutil.PageBridge
import com.tencent.fennovex.widget.desktop_widget.ShortcutWidget
import com.tencent.fennovex.app_widget.componets.setting.ChosenWidgetSettingsActivity
import com.tencent.fennovex.app_widget.componets.setting.HQWidgetSettingsActivity
import com.tencent.fennovex.app_widget.componets.setting.GlobalMarketWidgetSettingsActivity
import com.tencent.fennovex.app_widget.componets.setting.ShortcutWidgetSettingsActivity
import com.tencent.fennovex.app_widget.global_market.IndexBaseInfo
import android.view.ViewGroup
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import testutil.idleMain
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import storage.ResultFactory
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * The launcher's side: it reports each placed widget's provider, and applies a partial update's
 * views to the shown widget.
 */
@Implements(AppWidgetManager::class)
class LauncherAppWidgetManager : ShadowAppWidgetManager() {
    /**
     * When the base shadow has no info for the id, this builds one whose provider is the class of
     * the provider object registered for that id. An id with no provider gives null instead of an
     * exception, because of runCatching.
     */
    @Implementation
    override fun getAppWidgetInfo(appWidgetId: Int): AppWidgetProviderInfo? =
        super.getAppWidgetInfo(appWidgetId) ?: runCatching { getAppWidgetProviderFor(appWidgetId) }.getOrNull()?.let { provider ->
            AppWidgetProviderInfo().apply { this.provider = ComponentName(RuntimeEnvironment.getApplication(), provider.javaClass) }
        }

    /**
     * Without this, partial updates would not reach the view the tests read, so values set only by
     * a partial update would never show up in text().
     */
    @Implementation
    fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) {
        // Applies the partial RemoteViews onto the view already shown for this id, so earlier
        // content not touched by the update stays in place.
        views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId))
    }

    /** Shows the pin prompt; the launcher answers through the callback once the user placed the widget. */
    @Implementation
    override fun requestPinAppWidget(provider: ComponentName, extras: android.os.Bundle?, callback: android.app.PendingIntent?): Boolean {
        // Nothing is pinned here; the request is only recorded, and the test plays the launcher
        // later by sending this callback.
        pinCallback = callback
        pinProvider = provider
        pinExtras = extras
        // Returning true tells the caller the prompt was shown.
        return true
    }

    /**
     * These fields are static and outlive a single test, so each pin test clears pinCallback
     * before its request and then polls until it is set again.
     */
    companion object { var pinCallback: android.app.PendingIntent? = null; var pinProvider: ComponentName? = null; var pinExtras: android.os.Bundle? = null }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LauncherAppWidgetManager::class])
class AppWidgetsTest {
    /**
     * Assigned in start() before every test and stopped in stop(), so each test gets its own
     * server.
     */
    private lateinit var server: BackendServer
    /**
     * A getter rather than a stored value, because the application object differs from test to
     * test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))

    @Before fun start() {
        KCookieHelper.setCookie("", null) // each test starts logged out
        // The logout may take effect asynchronously, so the test waits until the cookie helper
        // reports logged out before the server starts.
        waitFor { !KCookieHelper.isLoggedIn() }
        server = BackendServer.startForApp(0)
        AppState.context = context // as the KMM entry sets it at start
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        // Stores the local server's base URL under the preview environment key, which together
        // with the preview flag above points the app's requests at the test server.
        ResultFactory.FACTORY.getStorage().putString("env_preview", server.baseUrl())
    }

    /**
     * The tracker as it was when the test instance was created; some tests replace the singleton,
     * and stop() restores it.
     */
    private val tracker = app.lifecycle2.ActivityTracker2.instance

    @After fun stop() {
        testutil.signOut()
        // refresh work still queued would run on in later tests, retrying against the stopped server
        if (WorkManager.isInitialized()) WorkManager.getInstance(context).cancelAllWork().result.get()
        // The server is stopped only after pending work has been cancelled, per the comment above.
        server.stop()
        app.lifecycle2.ActivityTracker2.instance = tracker
    }

    /**
     * Reads the text of a view inside the widget as it is currently rendered, so it reflects the
     * last full or partial update.
     */
    private fun text(widgetId: Int, viewId: Int) =
        widgets.getViewFor(widgetId).findViewById<TextView>(viewId).text.toString()

    @Test
    fun loggedOutWidgetAsksToLogIn() {
        // No worker runs here: what createWidget draws for a logged-out user is already the login
        // prompt.
        val id = widgets.createWidget(ChosenWidget::class.java, R.layout.appwidget2)
        assertEquals("登录APP获取自选基金详情", text(id, R.id.empty_tip_text))
        assertEquals("前往登录", text(id, R.id.empty_tip_button))
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.empty_tip_layout).visibility)
    }

    /** Runs the widget's registered worker as the system's job scheduler would, off the main thread. */
    private fun runWorker(widgetId: Int): ListenableWorker.Result {
        // A single-thread executor serves as both the background executor and the task executor in
        // the parameters below.
        val executor = Executors.newSingleThreadExecutor()
        // The input data carries the widget id under "id", which is how the worker knows which
        // widget to fill. The last two callbacks throw if called, so a worker that tries to use
        // either of them fails the test.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.Builder().putInt("id", widgetId).build(), emptyList(), WorkerParameters.RuntimeExtras(),
            0, 0, executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> throw UnsupportedOperationException() }, { _, _, _ -> throw UnsupportedOperationException() },
        )
        // The worker class comes from the widget's registered info, so the widget must already
        // exist; !! fails the test otherwise.
        val worker = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(
            context, LctAppWidgetManager.getWidgetInfo(widgetId)!!.workerName, params,
        ) as CoroutineWorker
        var result: Result<ListenableWorker.Result>? = null
        // doWork runs on its own thread while the test thread idles the main looper in waitFor, so
        // work the worker posts to the main thread can still complete.
        thread { result = runCatching { runBlocking { worker.doWork() } } }
        waitFor { result != null }
        // An exception thrown by doWork was captured by runCatching and is rethrown here on the
        // test thread.
        return result!!.getOrThrow()
    }

    @Test
    fun workerLoadsTheWatchListFromTheServer() {
        // Expiry in epoch seconds, one hour ahead, so the session counts as logged in for the
        // whole test.
        val expire = System.currentTimeMillis() / 1000 + 3600
        KCookieHelper.setCookie("""{"qluin":"10001","login_expire":"$expire"}""", null)
        waitFor { KCookieHelper.isLoggedIn() }
        // Three funds on user 10001's favourite list: 1.25 and 0.75 are rises and -0.50 is a fall,
        // which gives the counts 2 and 1 checked below.
        server.addWidgetFund("favor", "10001", "000001", "Fund A", "1.25", "12-15")
        server.addWidgetFund("favor", "10001", "000002", "Fund B", "-0.50", "12-15")
        server.addWidgetFund("favor", "10001", "000003", "Fund C", "0.75", "12-15")
        val id = widgets.createWidget(ChosenWidget::class.java, R.layout.appwidget2)

        assertEquals(ListenableWorker.Result.success(), runWorker(id))

        assertEquals("2", text(id, R.id.rise_count))
        assertEquals("1", text(id, R.id.fall_count))
        assertEquals("自选基金", text(id, R.id.fund_title_text))
        // With funds loaded, the empty tip drawn for the logged-out or empty state is hidden.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById<View>(R.id.empty_tip_layout).visibility)
    }

    @Test
    fun marketWidgetWorkerShowsTheIndexQuoteAndItsCurve() {
        val expire = System.currentTimeMillis() / 1000 + 3600
        KCookieHelper.setCookie("""{"qluin":"10002","login_expire":"$expire"}""", null)
        waitFor { KCookieHelper.isLoggedIn() }
        // The quote's last price is 3030.0 against 3000.0, so the rate is (3030 - 3000) / 3000 =
        // +1.00%, as asserted below.
        server.putQuote("000001.SH", "上证指数", 3000.0, 241, 3000.0, 3012.0, 3030.0)
        val id = widgets.createWidget(HangqingWidget::class.java, R.layout.hangqing_widget)

        assertEquals(ListenableWorker.Result.success(), runWorker(id))

        assertEquals("上证指数", text(id, R.id.title_text))
        assertEquals("3030.0", text(id, R.id.price_text))
        assertEquals("+1.00%", text(id, R.id.rate_text))
        // A drawable with a positive width shows that the worker rendered the intraday curve into
        // a bitmap.
        val chart = widgets.getViewFor(id).findViewById<ImageView>(R.id.kline_image_view).drawable as BitmapDrawable
        assertEquals(true, chart.bitmap.width > 0)
    }

    @Test
    fun goldWidgetWorkerShowsTheGoldPrice() {
        signInAs("10003")
        // Last price 505.0 against 500.0 gives +1.00%.
        server.putQuote("AU9999.SHG", "黄金9999", 500.0, 241, 505.0)
        val id = widgets.createWidget(GoldWidget::class.java, R.layout.appwidget_hangqing)

        assertEquals(ListenableWorker.Result.success(), runWorker(id))

        assertEquals("黄金9999", text(id, R.id.tv_title))
        assertEquals("505.0", text(id, R.id.tv_current_price))
        assertEquals("+1.00%", text(id, R.id.tv_increase_rate))
    }

    /** The settings button opens the settings screen; picking holdings and saving refills the widget from the holdings query. */
    @Test
    fun settingsScreenSwitchesTheFundWidgetToHoldings() {
        // The fund is added to the "position" list, not "favor", so its appearance after saving
        // shows the widget switched queries.
        signInAs("10004")
        server.addWidgetFund("position", "10004", "000009", "Fund H", "-0.20", "12-15")
        val id = widgets.createWidget(ChosenWidget::class.java, R.layout.appwidget2)
        pickInSettings(id, R.id.appwidget2_setting, ChosenWidgetSettingsActivity::class.java, "持仓基金")

        assertEquals(ListenableWorker.Result.success(), runWorker(id))

        assertEquals("持仓基金", text(id, R.id.title_text))
        // The single holding at -0.20 is a fall, hence a fall count of 1.
        assertEquals("1", text(id, R.id.fall_count_text))
    }

    @Test
    fun settingsScreenSwitchesTheMarketWidgetToTheBondWeather() {
        signInAs("10007")
        // The last point 100.2 against 100.0 gives the 0.20% day description checked below.
        server.putQuote("bond", "5日债市偏暖", 100.0, 241, 99.0, 100.2)
        val id = widgets.createWidget(HangqingWidget::class.java, R.layout.hangqing_widget)
        pickInSettings(id, R.id.settings_btn, HQWidgetSettingsActivity::class.java, "债市晴雨")

        assertEquals(ListenableWorker.Result.success(), runWorker(id))

        assertEquals("5日债市偏暖", text(id, R.id.summary_text))
        assertEquals("0.20%", text(id, R.id.day_desc_text))
    }

    /** The global-market settings screen offers the server's indices for each slot; the pick for the first slot is kept as the widget's selection. */
    @Test
    fun settingsScreenPicksTheGlobalMarketIndexForASlot() {
        signInAs("10009")
        server.putQuote("DJI", "道琼斯", 40000.0, 241, 40400.0)
        server.putQuote("HSI", "恒生指数", 20000.0, 241, 19800.0)
        val id = widgets.createWidget(GlobalMarketWidget::class.java, R.layout.global_market_widget)
        // The worker runs first, so the widget has stored a selection before the settings screen
        // reads it.
        assertEquals(ListenableWorker.Result.success(), runWorker(id))
        // The name held in the second slot after the worker run, whichever index the server's
        // order put there.
        val second = selectedIndices(id)[1]
        pickInSettings(id, R.id.widget_settings, GlobalMarketWidgetSettingsActivity::class.java, second, row = 1)

        // After choosing that name on row 1 and saving, both stored slots hold it.
        assertEquals(listOf(second, second), selectedIndices(id))
    }

    /**
     * Decodes the JSON kept in the widget's extras under KEY_INDEX_CONFIGS and returns the index
     * names in slot order. It fails the test if the widget or its stored configuration is missing.
     */
    private fun selectedIndices(id: Int) = WidgetHelper.getJson()
        .decodeFromString<List<IndexBaseInfo>>(LctAppWidgetManager.getWidgetInfo(id)!!.extra[GlobalMarketWidget.KEY_INDEX_CONFIGS]!!)
        .map { it.index_name }

    /** The quick-entry settings screen switches the widget to another category; saving redraws it with that category's tools. */
    @Test
    fun settingsScreenSwitchesTheShortcutWidgetsCategory() {
        // No worker runs: the shortcut widget draws its default category straight away.
        val id = widgets.createWidget(ShortcutWidget::class.java, R.layout.appwidget_shortcut)
        assertEquals("资产", text(id, R.id.tv_widget_shortcut_title_1))
        pickInSettings(id, R.id.iv_widget_shortcut_settings, ShortcutWidgetSettingsActivity::class.java, "生活服务")

        // The saved category is stored in the widget's extras under "mode".
        assertEquals("lifestyle_services", LctAppWidgetManager.getWidgetInfo(id)!!.extra["mode"])
        assertEquals("付款码", text(id, R.id.tv_widget_shortcut_title_2))
    }

    /** Taps the widget's settings button, then on the screen it opens the given row, the given choice, and save. */
    private fun pickInSettings(id: Int, button: Int, screenClass: Class<out android.app.Activity>, choice: String, row: Int = 0) {
        // Clicking the view applied from RemoteViews fires its pending intent, and the shadow
        // application records the activity it starts.
        widgets.getViewFor(id).findViewById<View>(button).performClick()
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(screenClass.name, intent.component!!.className)
        // The screen is built from the captured intent, so it receives whatever extras the widget
        // put there, such as the widget id.
        val screen = Robolectric.buildActivity(screenClass, intent).setup().get()
        // Lets the screen finish posting its options to the main thread before the test clicks a
        // row.
        idleMain()
        (screen.findViewById<ViewGroup>(R.id.options_container)).getChildAt(row).performClick()
        // The row opens a dialog of choices; the label is looked up by exact text anywhere inside
        // its content view.
        clickText(ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content), choice)
        // The choice only takes effect on save, which is why the tests check the widget state
        // after this step.
        screen.findViewById<View>(R.id.save_button).performClick()
    }

    @Test
    fun globalMarketWorkerListsTheIndices() {
        signInAs("10005")
        server.putQuote("DJI", "道琼斯", 40000.0, 241, 40400.0)
        server.putQuote("HSI", "恒生指数", 20000.0, 241, 19800.0)
        val id = widgets.createWidget(GlobalMarketWidget::class.java, R.layout.global_market_widget)

        // The worker result is checked before the views are read, so a failure shows up as the
        // worker's own error.
        assertEquals(ListenableWorker.Result.success(), runWorker(id))

        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(R.id.global_market_list).visibility)
        // with no indices picked, the widget keeps every listed one as its selection
        val picked = LctAppWidgetManager.getWidgetInfo(id)!!.extra[GlobalMarketWidget.KEY_INDEX_CONFIGS]!!
        // Per the comment above: with no indices picked, both listed names end up in the stored
        // selection.
        assertEquals(true, picked.contains("道琼斯") && picked.contains("恒生指数"))

        // the large widget puts the indices on its world map
        val big = widgets.createWidget(GlobalMarketBigWidget::class.java, R.layout.global_market_big_widget)
        assertEquals(ListenableWorker.Result.success(), runWorker(big))
        assertEquals("环球市场", text(big, R.id.widget_title))
        // The map label starts with the index name and then, on the next line, the last price,
        // 40400.
        assertEquals(true, text(big, R.id.map_index1).startsWith("道琼斯\n40400"))
    }

    @Test
    fun shortcutWidgetShowsTheServersTools() {
        signInAs("10006")
        // One quick entry for the financial_management category, which appears to be the default
        // category shown by the widget, since the first title changes from the default below.
        server.addQuickEntry("financial_management", "scan", "扫一扫", "weixin://scanqrcode")
        val id = widgets.createWidget(ShortcutWidget::class.java, R.layout.appwidget_shortcut)

        assertEquals(ListenableWorker.Result.success(), runWorker(id))

        assertEquals("扫一扫", text(id, R.id.tv_widget_shortcut_title_1))
    }

    /** A web page's "add widget" request (bridge requestAppWidget) asks the launcher to pin the widget of its type; once the launcher placed it and answered, the page hears success. */
    @Test
    fun pinRequestAnswersSuccessOnceTheLauncherPlacedTheWidget() {
        // a tracker of this test's application (the singleton outlives earlier tests' applications)
        app.lifecycle2.ActivityTracker2.instance = app.lifecycle2.ActivityTracker2::class.java.getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance().apply { init(context) }
        // The page is a web screen whose JavaScript bridge PageBridge drives, as the site would.
        val page = Robolectric.buildActivity(ExternalWebViewActivity::class.java, android.content.Intent().putExtra("url", "https://127.0.0.1/w")).setup()
        val web = PageBridge(page.get())
        shadowOf(context).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT") // granted at install
        LauncherAppWidgetManager.pinCallback = null
        // The shadow then reports pinning as supported, so the app goes on to request the pin
        // instead of refusing.
        widgets.setRequestPinAppWidgetSupported(true)
        // Type hangqing_huan_map names the widget to pin, and _dscbstub cb1 is the id under which
        // the page's answer is read back.
        web.call("requestAppWidget", "{\"data\":{\"type\":\"hangqing_huan_map\"},\"_dscbstub\":\"cb1\"}")
        waitFor { LauncherAppWidgetManager.pinCallback != null }
        // Shows that this type string maps to the large global-market widget.
        assertEquals(GlobalMarketBigWidget::class.java.name, LauncherAppWidgetManager.pinProvider!!.className)

        System.gc() // the user takes a while to place it: a collection meanwhile must not lose the page's answer
        // The test plays the user placing the widget on the home screen.
        val id = widgets.createWidget(GlobalMarketBigWidget::class.java, R.layout.global_market_big_widget)
        // Answers the pin request the way a launcher does, with the new widget's id in the result
        // intent.
        LauncherAppWidgetManager.pinCallback!!.send(context, 0, android.content.Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // Gives the callback and the page's answer time to pass through the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))

        assertEquals("success[code: 0]", web.answer("cb1").getString("data"))
        page.pause().stop().destroy()
    }

    /** A page's request for the gold market widget (requestAppWidget hangqing_gold): placed with the request's options, the market widget asks for the gold quote by its code. */
    @Test
    fun goldMarketWidgetFromAPageShowsTheGoldQuote() {
        // A fresh tracker bound to this test's application, as in the pin test above.
        app.lifecycle2.ActivityTracker2.instance = app.lifecycle2.ActivityTracker2::class.java.getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance().apply { init(context) }
        signInAs("10009")
        server.putQuote("AU9999.SHG", "黄金9999", 500.0, 241, 505.0)
        val page = Robolectric.buildActivity(ExternalWebViewActivity::class.java, android.content.Intent().putExtra("url", "https://127.0.0.1/w")).setup()
        shadowOf(context).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT")
        LauncherAppWidgetManager.pinCallback = null
        widgets.setRequestPinAppWidgetSupported(true)
        // Type hangqing_gold asks for a widget whose extras, recorded by the shadow, carry the
        // gold options.
        PageBridge(page.get()).call("requestAppWidget", "{\"data\":{\"type\":\"hangqing_gold\"},\"_dscbstub\":\"cb1\"}")
        waitFor { LauncherAppWidgetManager.pinCallback != null }

        // the launcher places it with the request's options, then the system asks the provider to draw it
        val id = 7001
        // Binds the fixed id to the provider the pin request named, the way a launcher binds a
        // placed widget.
        widgets.addBoundWidget(id, AppWidgetProviderInfo().apply { provider = LauncherAppWidgetManager.pinProvider })
        // The extras from the pin request become the widget's options, which is where the provider
        // finds the gold choice.
        AppWidgetManager.getInstance(context).updateAppWidgetOptions(id, LauncherAppWidgetManager.pinExtras)
        (Class.forName(LauncherAppWidgetManager.pinProvider!!.className).newInstance() as android.appwidget.AppWidgetProvider).onReceive(context,
            android.content.Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // Lets the provider's update finish, including any registration it posts to the main
        // thread, before the worker reads the widget's info.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(ListenableWorker.Result.success(), runWorker(id))
        // The market widget's price view shows the gold quote's 505.0, so the request's options
        // led it to the gold code.
        assertEquals("505.0", text(id, R.id.price_text))
        page.pause().stop().destroy()
    }

    /** Refresh-all (called so by the start's background listener and on a login change) redraws every placed widget and reschedules its refresh work, which fills it from the server. */
    @Test
    fun refreshAllRedrawsEachPlacedWidgetAndRunsItsWork() {
        val chosen = widgets.createWidget(ChosenWidget::class.java, R.layout.appwidget2)
        val gold = widgets.createWidget(GoldWidget::class.java, R.layout.appwidget_hangqing)
        // Removes the work queued when the widgets were created, so any data that appears later
        // comes from the work that refresh-all schedules.
        WorkManager.getInstance(context).cancelAllWork().result.get()
        signInAs("10008")
        // One rising fund, so the favourites widget should show a rise count of 1 once filled.
        server.addWidgetFund("favor", "10008", "000001", "Fund A", "1.25", "12-15")
        server.putQuote("AU9999.SHG", "黄金9999", 500.0, 241, 505.0)

        LctAppWidgetManager.updateAllWidgets()

        assertEquals("添加自选", text(chosen, R.id.empty_tip_button)) // redrawn at once for the signed-in user
        // The background work fills both widgets; waitFor keeps pumping the main looper until both
        // values appear or ten seconds pass.
        waitFor { text(chosen, R.id.rise_count) == "1" && text(gold, R.id.tv_current_price) == "505.0" }
    }

    /**
     * Same sign-in as the first tests spell out inline: a cookie for the given user that expires
     * an hour ahead.
     */
    private fun signInAs(uin: String) {
        val expire = System.currentTimeMillis() / 1000 + 3600
        KCookieHelper.setCookie("""{"qluin":"$uin","login_expire":"$expire"}""", null)
        waitFor { KCookieHelper.isLoggedIn() }
    }

    /**
     * Depth-first search for a TextView with exactly this text. performClick returns false when no
     * click listener ran, so the search then goes on to later views; any stops at the first click
     * that succeeds.
     */
    private fun clickText(root: View, label: String): Boolean =
        if (root is TextView && root.text == label) root.performClick()
        else root is ViewGroup && (0 until root.childCount).any { clickText(root.getChildAt(it), label) }

    /**
     * Polls the condition while work on other threads progresses, throwing an AssertionError after
     * a 10-second deadline.
     */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > until) throw AssertionError("timed out")
            // Each round runs whatever those threads posted to the main looper, which is often
            // what makes the condition true.
            shadowOf(Looper.getMainLooper()).idle()
            // The 50 ms sleep gives background threads time to advance, so up to about 200 rounds
            // fit into the deadline.
            Thread.sleep(50)
        }
    }
}
