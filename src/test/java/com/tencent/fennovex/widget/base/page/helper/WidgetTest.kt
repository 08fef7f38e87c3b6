/*
 * Drives Widget against a real AppCompatActivity laid out with the plugin host layout. After bind,
 * it checks which views own the content and the toolbar, then clicks the toolbar's left icon and
 * checks that the activity is finishing.
 */
package com.tencent.fennovex.widget.base.page.helper

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.res.ids.IntegerResources
import app.res.ids.LayoutResources
import com.tencent.fennovex.R
import com.tencent.fennovex.page.PageContext
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import router2.RouterInitializer
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    /** The page frame on the page host layout: the content moves into the pull-to-refresh layout under the toolbar, and the toolbar's back icon closes the page. */
    @Test
    fun frameWrapsContentAndBackClosesThePage() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(IntegerResources.pluginHostLayout)
        // Both containers come from the inflated host layout, so setContentView must run before
        // these lookups; otherwise they return null and Widget is handed missing views.
        val root = activity.findViewById<ViewGroup>(LayoutResources.customRootId)
        val content = activity.findViewById<ViewGroup>(LayoutResources.contentRootId)

        val widget = Widget(activity, root, content)
        widget.bind(activity, PageContext("lct://fund/detail"))

        // Parent identity is compared, so the content's parent must be this exact refresh layout
        // instance and not merely some other wrapper.
        assertSame(widget.refreshLayout, content.parent)
        assertSame(root, widget.toolbar!!.parent)
        // performClick runs the icon's click listener at once, so isFinishing is read without
        // idling the looper.
        widget.toolbar!!.findViewById<View>(R.id.oi_toolbar_left_iv).performClick()
        assertTrue(activity.isFinishing)
    }
}
