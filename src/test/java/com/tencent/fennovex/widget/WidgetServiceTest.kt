package com.tencent.fennovex.widget

import router2.ServiceLocator
import com.tencent.fennovex.base.PageScene
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.ref.WeakReference
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import page.PageHost
import router2.RouterInitializer

@RunWith(RobolectricTestRunner::class)
class WidgetServiceTest {

    /** The widget service found by its interface (the provider table): page listeners hear each page change, and a shown page becomes the current scheme. */
    @Test
    fun pageChangeReachesListenersAndSetsCurrentScheme() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val service = ServiceLocator.get(IWidgetService::class.java)
        val heard = ArrayList<String>()
        service.addPageListener { scheme, _, _ -> heard.add(scheme) }

        service.invokePageListener("lct://fund/detail", PageScene.ShowScene.Fragment, null)

        assertEquals(listOf("lct://fund/detail"), heard)
        assertEquals("lct://fund/detail", service.currentPageScheme)
    }

    /** Listeners that remove themselves while a page change is being told: every one still hears it. */
    @Test
    fun listenersMayRemoveThemselvesWhileHearing() {
        RouterInitializer.init(RuntimeEnvironment.getApplication(), false, null)
        val service = ServiceLocator.get(IWidgetService::class.java)
        val heard = ArrayList<String>()
        repeat(2) { n ->
            service.addPageListener(object : IWidgetService.PageListener {
                override fun onPageChanged(scheme: String?, scene: PageScene?, host: WeakReference<PageHost>?) {
                    heard.add("$n")
                    service.removePageListener(this)
                }
            })
        }

        service.invokePageListener("lct://fund/detail", PageScene.ShowScene.Fragment, null)

        assertEquals(listOf("0", "1"), heard.sorted())
    }
}
