package com.tencent.fennovex.pageentity_impl.mpweixin

import org.junit.Rule
import testutil.AppBackendRule
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.tencent.fennovex.page.IPageService
import router2.ServiceLocator
import testutil.initRouter
import testutil.nextStarted
import testutil.signIn
import testutil.signOut
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import weixinweb.WeixinWebFragment

/** The messenger-article page, opened by its route's link, shows its link, hands weixin:// links to the messenger and keeps other hosts out. */
@RunWith(RobolectricTestRunner::class)
class MpWeixinWebViewActivityTest {
    /** Sign-ins reach the back end (the stand-in on this machine). */
    @get:Rule val backEnd = AppBackendRule()
    @After
    fun stop() = signOut()

    @Test
    fun showsTheArticleAndKeepsLinksOutOfTheView() {
        val url = "https://127.0.0.1/s/article"
        initRouter(RuntimeEnvironment.getApplication())
        signIn("30006")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Uri.encode escapes the article URL's ':' and '/' characters so they stay inside the
        // route's url parameter; the screen must decode it back to the exact string.
        ServiceLocator.getService(IPageService::class.java).createPage(from, "lct://pageentity/activity/mp_weixin_webview?url=" + Uri.encode(url), true, null).create().go()
        val opened = nextStarted(from)!!
        val activity = Robolectric.buildActivity(MpWeixinWebViewActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<WeixinWebFragment>().single()
        val web = find(page.requireView())!!
        assertEquals(url, web.url)

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A true return means the client claimed the link instead of loading it. The intent it
        // started is read from the application's shadow.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "weixin://dl/business/?t=1"))
        val started = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("weixin://dl/business/?t=1", started.dataString)

        // A host outside the app's host list is blocked: nothing opens and the view stays on the article.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "https://unknown.invalid/next"))
        // Idling first lets any navigation posted by the blocked link run, so the checks below see
        // its real effect.
        shadowOf(Looper.getMainLooper()).idle()
        // The messenger intent was already taken from the queue above, so null here means the
        // blocked link started nothing new.
        assertNull(app.nextStartedActivity)
        assertEquals(url, web.url)
    }

    /**
     * Returns the first MpWeixinWebView in depth-first order, or null; the caller turns null into
     * a failure with !!.
     */
    private fun find(view: View): MpWeixinWebView? = when (view) {
        is MpWeixinWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
}
