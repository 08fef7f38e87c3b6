/*
 * Drives WebViewActivity through a subclass whose customFragment supplies TextPage. TextPage is a
 * minimal BasePageFragment that shows its "title" argument, returns a fixed JS value and records
 * the last call and callback it is given. Each test builds the activity with "title" and
 * "page_scheme" extras. It then checks what reaches the fragment: the copied extras, the
 * fragment's place under the custom root, the page context URL, the JS value and the forwarded
 * calls.
 */
package com.tencent.fennovex.pageentity_impl.webview

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import callback.ResultCallback
import com.tencent.fennovex.page.InvokeAction
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import page.BasePageFragment

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    /**
     * The content view reads "title" from the fragment's arguments, so the "hello" check only
     * passes if the activity copied the intent's extras into them.
     */
    class TextPage : BasePageFragment() {
        override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            TextView(inflater.context).apply { text = arguments?.getString("title") }

        /**
         * Only the latest call is kept: each invokeCall overwrites both fields, so the tests check
         * right after a single call.
         */
        var lastCall: String? = null
        var lastCallback: ResultCallback<*, *>? = null

        override fun getJsValueObject(): JSONObject = JSONObject().put("page", "text")

        /**
         * Records instead of acting, so a test can see exactly what the activity forwarded,
         * including a null callback.
         */
        override fun invokeCall(action: InvokeAction?, methodName: String?, data: JSONObject?, callback: ResultCallback<*, *>?) {
            lastCall = methodName
            lastCallback = callback
        }
    }

    /**
     * customFragment is the only override, so the activity's own layout and forwarding run around
     * TextPage.
     */
    class TextPageActivity : WebViewActivity() {
        override fun customFragment(): BasePageFragment = TextPage()
    }

    /** A page opens in the widget BaseActivity: its fragment gets the intent's extras, its view lands in the activity's page root, and the activity hands its JS value and calls on to the page. */
    @Test
    fun pageOpensInActivity() {
        val intent = Intent().putExtra("title", "hello").putExtra("page_scheme", "https://127.0.0.1/text")
        val activity = Robolectric.buildActivity(TextPageActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.fragments.single() as TextPage
        assertTrue(page.isResumed)
        val text = findText(page.requireView())
        assertEquals("hello", text?.text)
        var parent = page.requireView().parent
        // Climbs the parent chain until it meets the custom root or runs out. If the root is never
        // met, the loop ends at null and assertSame fails.
        while (parent != null && parent !== activity.getCustomRoot()) parent = parent.parent
        assertSame(activity.getCustomRoot(), parent)
        assertEquals("https://127.0.0.1/text", activity.getCurrentPageContext().url)
        assertEquals("text", activity.getJsValueObject().getString("page"))
        activity.invokeCall(InvokeAction.JS, "refresh", null, null)
        assertEquals("refresh", page.lastCall)
    }

    /** A page call made through the activity with a result callback reaches the page with that callback, so the caller gets its answer. */
    @Test
    fun callKeepsItsCallback() {
        val intent = Intent().putExtra("title", "hello").putExtra("page_scheme", "https://127.0.0.1/text")
        val activity = Robolectric.buildActivity(TextPageActivity::class.java, intent).setup().get()
        val page = activity.supportFragmentManager.fragments.single() as TextPage
        // A no-op callback; only its identity matters, since assertSame checks that the page
        // received this very object.
        val callback = ResultCallback<String?, Unit> { }
        activity.invokeCall(InvokeAction.SNAPSHOT, "snapshot", null, callback)
        assertSame(callback, page.lastCallback)
    }

    /**
     * Returns the first TextView in depth-first order, or null; a TextView placed earlier in the
     * tree would be returned instead of the page's content.
     */
    private fun findText(view: View): TextView? = when (view) {
        is TextView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it)) }
        else -> null
    }
}
