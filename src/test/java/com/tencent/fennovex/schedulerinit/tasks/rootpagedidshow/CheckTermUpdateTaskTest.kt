package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.attrs2.TermConfirmManager
import app.lifecycle2.ActivityTracker2
import app.res.ids.LayoutResources
import com.tencent.fennovex.config_impl.IConfigService
import com.tencent.fennovex.start.AppRun
import com.tencent.fennovex.term.TermDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import router.Router
import testutil.idleMain
import testutil.initRouter
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.waitOnMain

/** The root page's term update check: a signed-in user without records of the synced terms is asked to agree to them. */
@RunWith(RobolectricTestRunner::class)
class CheckTermUpdateTaskTest {
    @Test
    fun asksToAgreeToTheSyncedTerms() {
        val app = RuntimeEnvironment.getApplication()
        val server = startAppBackend()
        val shared = ActivityTracker2.instance
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        try {
            initRouter(app)
            TermConfirmManager.setConfirmed(true)
            // the terms list as willLoading's config sync (ConfigTask) stores it
            var synced = false
            Router.getService(IConfigService::class.java).sync(
                "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList", "term", "term_data.json",
                { it.onResult(true, 0, "", """{"item_protocol_list":[{"full_name":"同步协议","link":"https://terms.example/1","entity":1}]}""") },
                { _, _, _, _ -> synced = true })
            waitOnMain { synced }
            signIn("50071")
            Robolectric.buildActivity(FragmentActivity::class.java).setup()

            val task = Thread { CheckTermUpdateTask().create(app) }.apply { start() }
            while (task.isAlive) idleMain()
            waitOnMain { ShadowDialog.getLatestDialog() is TermDialog }
            val dialog = ShadowDialog.getLatestDialog() as TermDialog
            val content = dialog.findViewById<TextView>(LayoutResources.content).text.toString()
            assertTrue(content, content.contains("《同步协议》"))
            dialog.findViewById<TextView>(LayoutResources.ok).performClick()
            idleMain()
        } finally {
            ActivityTracker2.instance = shared
            signOut()
            AppRun.newInstall()
            server.stop()
        }
    }
}
