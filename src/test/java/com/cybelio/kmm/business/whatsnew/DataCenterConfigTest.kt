package com.cybelio.kmm.business.whatsnew

import app.state.AppState
import app.whatsnew3.WhatsNewCache
import com.cybelio.kmm.business.helper.KCookieHelper
import com.cybelio.kmm.business.whatsnew.data.config.DataCenterConfig
import com.cybelio.kmm.business.whatsnew.widget.WNData
import com.cybelio.kmm.business.whatsnew.widget.WNId
import com.cybelio.kmm.business.whatsnew.widget.uidata.RedUIData
import com.cybelio.kmm.business.whatsnew.widget.uidata.SplashUIData
import com.tencent.mmkv.MMKV
import android.os.Looper
import app.system.ResultCallback
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DataCenterConfigTest {
    /** The login's listeners reach the back end (the stand-in on this machine). */
    @get:org.junit.Rule val backEnd = testutil.AppBackendRule()
    /** The login stays in KCookieHelper's memory for later tests: sign out. */
    @org.junit.After fun signOut() = testutil.signOut()

    @Test
    fun splashEntryIsSeededOnceForALoggedInUserAndPersisted() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppState.context = app
        // Cookie listeners run on the main thread: the update runs there and the looper is idled.
        AppCoroutineScope.main.launch { KCookieHelper.updateCookie("""{"qluin":"10001"}""") }
        shadowOf(Looper.getMainLooper()).idle()
        val config = DataCenterConfig.getProdConfig()
        val policy = config.policy!!
        val splashId = config.pageIdConfig.appSplashId

        val cache = WhatsNewCache(config)
        policy.saveSplashData(cache)
        // A fresh cache reads the entry from disk: the policy let it be written.
        val seeded = WhatsNewCache(config).load(splashId)!!
        assertEquals(3, (seeded.uiData as SplashUIData).items!!.size)

        // The same defaults are not seeded a second time.
        val again = WhatsNewCache(config)
        policy.saveSplashData(again)
        assertNull(again.getWhatsNewData(splashId))

        // Entries of the primary component are kept out of storage.
        val red = WNData(WNId("x"), RedUIData.default).apply { putExtraInfo("component_id", 601) }
        assertFalse(policy.accept(red))
    }

    /** Splash data without items has no image to fetch: the preloader answers at once. */
    @Test
    fun splashPreloadOfDataWithoutItemsAnswers() {
        var answered: Boolean? = null
        DataCenterConfig.getProdConfig().splashPreloader!!.preload(
            WNData(WNId("splash"), SplashUIData()), ResultCallback<Int> { ok, _, _, _ -> answered = ok })
        assertEquals(true, answered)
    }
}
