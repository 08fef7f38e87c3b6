package app.share3

import android.content.Intent
import app.picture.panel.PicturePanelFragment
import app.resources.ViewIds
import com.google.android.material.tabs.TabLayout
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.PageBridge
import testutil.waitOnMain

@RunWith(RobolectricTestRunner::class)
class PictureShareHandlerTest {

    /** A web page's showPicturePanel (the picturePanel share scene) opens the panel over its screen with a tab per picture. */
    @Test
    fun pageCallOpensThePanelOverTheWebScreen() {
        val controller = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/page")).setup()
        try {
            val activity = controller.get()
            val web = PageBridge(activity)
            web.call("showPicturePanel", """{"data":{"info":[{"imgUrl":"https://img/1.png","imgTitle":"one"},
                {"imgUrl":"https://img/2.png","imgTitle":"two"}]},"_dscbstub":"cb1"}""")
            assertEquals(0, web.answer("cb1").getInt("retcode"))
            fun titles(a: ExternalWebViewActivity): List<String>? {
                val panel = a.supportFragmentManager.findFragmentByTag("PicturePanelFragment") as PicturePanelFragment? ?: return null
                val tabs = panel.view?.findViewById<TabLayout>(ViewIds.tabLayout) ?: return null
                return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
            }
            waitOnMain { titles(activity) != null }
            assertEquals(listOf("one", "two"), titles(activity))

            // A recreated page (rotation, night mode) restores the panel with its pictures.
            val recreated = controller.recreate().get()
            waitOnMain { titles(recreated) != null }
            assertEquals(listOf("one", "two"), titles(recreated))
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
