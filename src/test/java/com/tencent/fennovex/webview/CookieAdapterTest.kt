package com.tencent.fennovex.webview

import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.fennovex.webview.cookie.CookieAdapter
import com.tencent.smtt.sdk.CookieManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CookieAdapterTest {

    /** The page cookies of each checked host are compared with the login's: missing or other
     * values are reported, matching ones are not. */
    @Test
    fun pageCookiesAreCheckedAgainstTheLogin() = runBlocking {
        KCookieHelper.updateCookie("""{"qluin":"u1","skey":"k1","login_expire":"99"}""")
        CookieAdapter.applyConfig(listOf("https://www.a.example"), true, true, null)
        CookieManager.getInstance().setCookie("https://www.a.example", "qluin=u1")
        CookieManager.getInstance().setCookie("https://www.a.example", "skey=old")

        assertEquals(mapOf("https://www.a.example" to mapOf("skey" to "k1")), CookieAdapter.checkConsistency("test"))

        CookieManager.getInstance().setCookie("https://www.a.example", "skey=k1")
        assertEquals(emptyMap<String, Any?>(), CookieAdapter.checkConsistency("test"))
    }
}
