package app.fontsetting

import base.PageData
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import jsbridge.BaseBridge
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JalderelRouterPageTest {
    private class NativeModule(private val store: MutableMap<String, String>) : BaseBridge() {
        val calls = ArrayList<Pair<String, String?>>()

        override fun call(method: String, params: String?, callback: ((Any?) -> Unit)?): Any? {
            calls.add(method to params)
            when (method) {
                "getItem" -> return store[params]
                "setItem" -> org.json.JSONObject(params!!).let { store[it.getString("key")] = it.getString("value") }
            }
            return null
        }
    }

    @Test
    fun theSavedInputAndJsModeComeBackAndJumpOpensTheTypedPageWithItsHost() {
        val prefs = NativeModule(mutableMapOf("js_mode_key2" to "1", "router_last_input_key2" to "Demo&ip=h1"))
        val router = NativeModule(HashMap())
        val page = JalderelRouterPage()
        page.create("router-1", PageData(JSONObject("{\"pageName\":\"router\"}")),
            mapOf("KRSharedPreferencesModule" to prefs, "KRRouterModule" to router))

        val input = page.pageRouter!!.view as RouterInputView
        assertEquals("Demo&ip=h1", input.getText())
        val jump = page.getChildren().last()
        jump.getEvent().fireEvent("click", null)

        val open = org.json.JSONObject(router.calls.single { it.first == "openPage" }.second!!)
        assertEquals(listOf("Demo", "h1", "h1"), listOf(open.getString("pageName"), open.getString("ip"), open.getString("hotReloadHost")))
        assertEquals("Demo&ip=h1", prefs.calls.last { it.first == "setItem" }.second!!.let { org.json.JSONObject(it).getString("value") })
        page.destroy()
    }
}
