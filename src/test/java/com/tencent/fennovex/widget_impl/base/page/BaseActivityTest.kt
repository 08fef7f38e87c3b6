package com.tencent.fennovex.widget_impl.base.page

import android.content.res.Configuration
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import router2.RouterInitializer

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class HostPage : BaseActivity()

    /** A host page's content sits under its toolbar, a style with pull-down refresh wraps it in the refresh layout, and the toolbar's back icon closes the page. */
    @Test
    fun contentUnderToolbarRefreshWrapsAndBackCloses() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val page = Robolectric.buildActivity(HostPage::class.java).setup().get()
        val content = TextView(page)
        page.setContentView(content)
        assertSame(page.getCustomContent(), content.parent)
        val toolbar = page.getWidget().toolbar!!
        assertSame(page.getCustomRoot(), toolbar.parent)

        val model = page.getWidgetConfig()!!
        model.style.value = model.style.value!!.apply { enablePullDownRefresh = true }
        assertSame(page.getWidget().refreshLayout, page.getCustomContent().parent)

        toolbar.leftIcon.performClick()
        assertTrue(page.isFinishing)
    }

    /** A page's pull-down refresh style call with its timeout as a decimal number, as the script bridge passes it, sets the refresh alpha. */
    @Test
    fun pullDownRefreshStyleTakesDecimalTimeout() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val page = Robolectric.buildActivity(HostPage::class.java).setup().get()
        val model = page.getWidgetConfig()!!
        model.style.value = model.style.value!!.apply { enablePullDownRefresh = true }
        page.configurePullDownRefresh(mapOf("title" to "加载中", "timeout" to 0.5))
        assertEquals(0.5f, model.toolbarStyle.alpha.value)
    }

    /** A style that turns pull-down refresh on puts the refresh layout under the toolbar, not over it. */
    @Test
    fun refreshLayoutSitsUnderTheToolbar() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val page = Robolectric.buildActivity(HostPage::class.java).setup().get()
        page.setContentView(TextView(page))
        val toolbar = page.getWidget().toolbar!!

        val model = page.getWidgetConfig()!!
        model.style.value = model.style.value!!.apply { enablePullDownRefresh = true }

        val params = page.getWidget().refreshLayout!!.layoutParams as RelativeLayout.LayoutParams
        assertEquals(toolbar.id, params.getRule(RelativeLayout.BELOW))
    }

    /** Turning to landscape hides the status bar; turning back to portrait shows it again. */
    @Test
    fun portraitAfterLandscapeLeavesFullscreen() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val page = Robolectric.buildActivity(HostPage::class.java).setup().get()
        fun turn(orientation: Int) = page.onConfigurationChanged(Configuration(page.resources.configuration).apply { this.orientation = orientation })

        turn(Configuration.ORIENTATION_LANDSCAPE)
        assertTrue(page.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        turn(Configuration.ORIENTATION_PORTRAIT)

        assertEquals(0, page.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
