package miniapp

import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WxMiniAppLauncherTest {
    /** A mini-program link that names no page opens the mini program in the messenger on its home page. */
    @Test
    fun linkWithoutPageOpensTheHomePage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        WxMiniAppLauncher("lct://miniprogram?userName=gh_fund", activity, false, null).go()

        assertEquals("", (WXAPIFactory.SENT.last() as WXLaunchMiniProgram.Req).path)
    }
}
