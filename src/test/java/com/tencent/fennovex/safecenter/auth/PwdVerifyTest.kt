package com.tencent.fennovex.safecenter.auth

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.common2.AppContext
import app.result.ResultCodes
import app.state.AppStateConfig
import backend.BackendServer
import com.cybelio.kmm.KBusinessEntry
import com.cybelio.kmm.business.helper.KCookieHelper
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import res.IdRes
import storage.ResultFactory
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Verifying the pay password: the dialog's typed password goes encrypted to the back end, which takes the right one and refuses a wrong one. */
@RunWith(RobolectricTestRunner::class)
class PwdVerifyTest {
    private val server = BackendServer.startForApp(0)

    private fun <T> next(queue: LinkedBlockingQueue<T>): T? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            queue.poll(50, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    @After
    fun stop() {
        server.stop()
        val out = LinkedBlockingQueue<Any>()
        KCookieHelper.clearCookies { out.add(it) }
        next(out)
    }

    @Test
    fun rightPasswordPassesAndWrongOneIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.init(app)
        KBusinessEntry.with(app).updateConfig(AppStateConfig(isPreviewEnabled = true))
        ResultFactory.getStore().putString2("env_preview", server.baseUrl())
        server.putPayPassword("80001", "147258")
        val login = LinkedBlockingQueue<Any>()
        KCookieHelper.setCookie("{\"qluin\":\"80001\"}") { login.add(it) }
        next(login)!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val prepared = LinkedBlockingQueue<Pair<Int, String>>()
        AppCoroutineScope.main.launch { prepared.add(PasswdAuther.prepareModifyPassword(activity, 1, intArrayOf(11))) }
        val session = next(prepared)!!.let { ResultCodes.create(it.first, it.second).third!!.optString("authen_session") }

        val results = LinkedBlockingQueue<Pair<Int, String?>>()
        AppCoroutineScope.main.launch { results.add(PasswdAuther.auth(activity, session, "", false, -1 to "")) }
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        fun type(digits: String) = digits.forEach {
            dialog.findViewById<View>(activity.resources.getIdentifier("tenpay_keyboard_$it", "id", activity.packageName)).performClick()
        }

        type("147259")
        val content = dialog.findViewById<TextView>(IdRes.contentText)
        repeat(100) { if (content.text.toString() != "支付密码错误，请重新输入") { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) } }
        assertEquals("支付密码错误，请重新输入", content.text.toString())
        assertTrue(results.isEmpty())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        type("147258")
        val result = next(results)!!
        assertEquals(0, ResultCodes.create(result.first, result.second ?: "").first)
    }
}
