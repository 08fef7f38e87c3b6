package com.tencent.fennovex.webview

import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.webview.cookie.CookieAdapter
import com.tencent.smtt.sdk.CookieManager
import coroutine.AppCoroutineScope
import android.os.Looper
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CookieAdapterTest {
    /** The login's listeners reach the back end (the stand-in on this machine). */
    @get:org.junit.Rule val backEnd = testutil.AppBackendRule()
    /** The login stays in KCookieHelper's memory for later tests: sign out. */
    @org.junit.After fun signOut() = testutil.signOut()


    /** The page cookies of each checked host are compared with the login's: missing or other
     * values are reported, matching ones are not. */
    @Test
    fun pageCookiesAreCheckedAgainstTheLogin() {
        // The login listeners that other tests registered run on the main thread: the update runs
        // there too, and the looper is idled (the login is stored before they run), rather than
        // blocking the main thread on them.
        AppCoroutineScope.main.launch {
            KCookieHelper.updateCookie("""{"qluin":"u1","skey":"k1","login_expire":"99"}""")
        }
        shadowOf(Looper.getMainLooper()).idle()
        CookieAdapter.applyConfig(listOf("https://www.a.example"), true, true, null)
        CookieManager.getInstance().setCookie("https://www.a.example", "qluin=u1")
        CookieManager.getInstance().setCookie("https://www.a.example", "skey=old")

        assertEquals(mapOf("https://www.a.example" to mapOf("skey" to "k1")), CookieAdapter.checkConsistency("test"))

        CookieManager.getInstance().setCookie("https://www.a.example", "skey=k1")
        assertEquals(emptyMap<String, Any?>(), CookieAdapter.checkConsistency("test"))
    }
}
