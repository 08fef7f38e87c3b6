package app.share3

import android.os.Looper
import app.picture.panel.PicturePanelFragment
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PictureShareHandlerTest {
    class PageActivity : BaseActivity()

    @Test
    fun picturePanelSceneOpensThePanelOverThePage() {
        val controller = Robolectric.buildActivity(PageActivity::class.java).setup()
        val activity = controller.get()
        val config = mapOf<String, Any>(
            "info" to listOf(
                mapOf("imgUrl" to "https://img/1.png", "imgTitle" to "one"),
                mapOf("imgUrl" to "https://img/2.png", "imgTitle" to "two")
            )
        )

        ShareScene.picturePanel.getOperater()!!.dispatchShare(activity, SharePanelItem("picturePanel", config), null)
        shadowOf(Looper.getMainLooper()).idle()

        val panel = activity.supportFragmentManager.findFragmentByTag("PicturePanelFragment") as PicturePanelFragment
        assertEquals(listOf("one", "two"), panel.panelObject.info.map { it.imgTitle })

        // A recreated page (rotation, night mode) restores the panel with its pictures.
        val recreated = controller.recreate().get()
        val restored = recreated.supportFragmentManager.findFragmentByTag("PicturePanelFragment") as PicturePanelFragment
        assertEquals(listOf("one", "two"), restored.panelObject.info.map { it.imgTitle })
    }
}
