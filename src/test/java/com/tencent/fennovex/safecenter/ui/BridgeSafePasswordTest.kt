/*
 * Drives the web bridge calls from an external web page host through PageBridge and reads the
 * answers the page would get. getSafePassword must open the pay-password page and answer with an
 * encrypted entry. initSecurityProcess, for a user with no pay password, must show the texted-code
 * sheet and answer with a credential once the code is entered. Each test signs a user in against a
 * local back end, and after the test the back end is stopped and the user signed out.
 */
package com.tencent.fennovex.safecenter.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.result.ResultCodes
import com.tencent.fennovex.safecenter.auth.BaseAuther
import coroutine.AppCoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.gardatec.lct.TenpayKeyboardView
import com.tencent.fennovex.pageentity_impl.externalweb.ExternalWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import res.IdRes
import app.res.IdRes as PwdIds
import testutil.idleMain as idle
import testutil.nextStarted
import testutil.PageBridge
import testutil.signIn
import testutil.signOut
import testutil.startAppBackend
import testutil.initRouter
import testutil.awaitOnMain
import testutil.waitOnMain
import testutil.assertOnScreen
import java.util.concurrent.LinkedBlockingQueue

/** A web page asks for the pay password through the bridge (getSafePassword, initSecurityProcess): the app opens the pay-password page and answers the page with the encrypted entry, or checks a texted code where the user has no pay password. */
@RunWith(RobolectricTestRunner::class)
class BridgeSafePasswordTest {
    /**
     * Created for each test instance and stopped in logout.
     */
    private val server = startAppBackend()

    @After
    fun logout() {
        server.stop()
        signOut()
    }

    @Test
    fun pageGetsTheTypedPayPassword() {
        val app = RuntimeEnvironment.getApplication()
        initRouter(app)
        signIn("50002")
        val host = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/pay")).setup().get()
        val web = PageBridge(host)
        // _dscbstub names the callback, so the answer is later read back under "cb1".
        web.call("getSafePassword", "{\"data\":{},\"_dscbstub\":\"cb1\"}")

        // The bridge call starts the pay-password page through the application, so the intent is
        // taken from there.
        val intent = nextStarted(app)
        val page = Robolectric.buildActivity(PwdActivity::class.java, intent).setup().get()
        idle()
        // Two rounds of six digits, the entry and then its repeat, with an idle after each round
        // so the page moves on before the next.
        repeat(2) {
            val keyboard = page.findViewById<TenpayKeyboardView>(IdRes.keyboardView)
            for (k in listOf("1", "2", "3", "4", "5", "6")) {
                // Keys are looked up inside the keyboard view by their resource name.
                keyboard.findViewById<View>(page.resources.getIdentifier("tenpay_keyboard_$k", "id", page.packageName)).performClick()
            }
            idle()
        }
        page.findViewById<View>(PwdIds.confirmButton).performClick()
        val answer = web.answer("cb1")
        assertEquals(0, answer.getInt("retcode"))
        // the page gets the entry encrypted with the server's key, never the digits
        val password = answer.getString("retmsg")
        // The answer must be longer than six characters and free of the typed digits, so it cannot
        // be the plain entry.
        assertTrue(password != "null" && password.length > 6 && !password.contains("123456"))
    }

    @Test
    fun aPasswordCheckOfAUserWithoutPayPasswordGoesByTextedCode() {
        initRouter(RuntimeEnvironment.getApplication())
        signIn("50003")
        server.putIdentity("50003", "11010519491231002X", "13912345678")
        val host = Robolectric.buildActivity(ExternalWebViewActivity::class.java, Intent().putExtra("url", "https://127.0.0.1/pay")).setup().get()
        val prepared = LinkedBlockingQueue<Pair<Int, String>>()
        // Prepares an authentication session from the host page; its result carries the
        // authen_session JSON.
        AppCoroutineScope.main.launch { prepared.add(BaseAuther.prepareFavAuthen(host, 370)) }
        // the page's session asks for the pay password (channel 11)
        val session = JSONObject(awaitOnMain(prepared)!!.let { ResultCodes.create(it.first, it.second).third!!.optString("authen_session") })
            .put("authen_channel", 11).toString()
        val web = PageBridge(host)
        // The data holds type "0" and the session with channel 11 put in, and the answer comes
        // back under "cb2".
        web.call("initSecurityProcess", JSONObject().put("data", JSONObject().put("authen_session", session).put("type", "0"))
            .put("_dscbstub", "cb2").toString())

        // The sheet is shown as a dialog, so the test polls until the latest dialog is a
        // SheetSmsMenu.
        waitOnMain { ShadowDialog.getLatestDialog() is SheetSmsMenu }
        val sheet = ShadowDialog.getLatestDialog()
        // The tip shows the seeded phone number with only its first three and last four digits.
        assertEquals("验证码已发送至 139****5678", sheet.findViewById<TextView>(smsres.IdRes.smsSentTip).text.toString())
        assertOnScreen(sheet.findViewById(smsres.IdRes.sheetFinish))
        // The code that the back end recorded for that phone number is typed in; no button is
        // pressed afterwards, so the test expects filling the field alone to lead to the answer.
        sheet.findViewById<EditText>(smsres.IdRes.lctPasswordView).setText(server.smsCodeSentTo("13912345678"))

        val answer = web.answer("cb2")
        assertEquals(0, answer.getInt("retcode"))
        assertTrue(answer.getJSONObject("data").getJSONObject("authen_credential").getString("credential").isNotEmpty())
    }
}
