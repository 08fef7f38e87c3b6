package com.tencent.fennovex.widget_impl.base.page

import android.widget.TextView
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
}
