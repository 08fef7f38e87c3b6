/*
 * Builds a SettingsPage inside a minimal PageBase host, with a router bridge registered under
 * KRRouterModule that records the method of each call. It then checks that the page's tree follows
 * its state: the title text tracks state.title, a tap on the back icon asks the router for
 * closePage, and setting backDisable removes the icon.
 */
package app.fontsetting

import app.fensavio.ListContainer
import base.PageBase
import base.PageData
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import jsbridge.BaseBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SettingsPageTest {
    private class HostPage : PageBase() {
        override fun createInitializer(): ListContainer.() -> Unit = { addChild(SettingsPage()) {} }
    }

    private class NativeRouter : BaseBridge() {
        val calls = ArrayList<String>()

        override fun call(method: String, params: String?, callback: ((Any?) -> Unit)?): Any? {
            calls.add(method)
            return null
        }
    }

    @Test
    fun theTitleFollowsTheStateAndTheBackIconClosesThePageUntilItIsDisabled() {
        val router = NativeRouter()
        val page = HostPage()
        // A statusBarHeight of 20 here gives the back icon a top padding of 32, that is 12 plus
        // 20.
        page.create("settings-1", PageData(JSONObject("{\"pageName\":\"settings\",\"statusBarHeight\":20}")), mapOf("KRRouterModule" to router))
        val settings = page.getChildren().single() as SettingsPage
        val state = settings.getState() as SettingsPageState
        val root = settings.getChildren().single() as ListContainer
        // The tree is read by position: the root's first child holds the title, and its second is
        // the slot for the back icon.
        val title = (root.getChildren()[0] as ListContainer).getChildren().single()
        val backSlot = root.getChildren()[1] as ListContainer

        state.title = "字体大小"
        // Assigning the state field is enough for the title's text attribute to change, with no
        // further call.
        assertEquals("字体大小", title.getState().getAttr("text"))

        val back = backSlot.getChildren().single()
        assertEquals(listOf(32f, 12f, 12f, 12f), back.getState().getAttr("padding")) // below the status bar
        back.getEvent().fireEvent("click", null)
        assertEquals(listOf("closePage"), router.calls)

        state.backDisable = true
        assertTrue(backSlot.getChildren().isEmpty())
        page.destroy()
    }
}
