/*
 * Builds the parts of the router page: a title bar whose title and back state are written into a
 * SettingsPage's state, a text field that keeps what the user types, two toggles saved to shared
 * preferences, and a jump button. The input stores a handle to itself on the page as pageRouter,
 * and the jump button reads the typed text back through that handle when it is clicked. Each
 * toggle flips a page flag first and then saves the new value. The jump button saves non-empty
 * input before it navigates.
 */
package app.fontsetting

import app.common3.SharedPreferencesModule
import app.dsl.ComponentNode
import app.dsl.Text
import app.dsl.View
import app.fensavio.BoolIntConverter
import app.fensavio.Color
import app.fensavio.ListContainer
import app.fensavio.ViewRef
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** The router page's title bar: the settings title bar, set up through its own state. */
class RouterNavBarView(private val bar: SettingsPage) {
    /**
     * Passes the block to the wrapped page's bindAttr; through the alias below, the block's
     * receiver is SettingsPageState.
     */
    fun attr(init: RouterNavBarAttr.() -> Unit) = bar.bindAttr(init)
}

typealias RouterNavBarAttr = SettingsPageState

fun RouterNavBarAttr.setTitle(text: String) {
    title = text
}

fun RouterNavBarAttr.setBackDisable(disable: Boolean) {
    backDisable = disable
}

/**
 * Adds a new SettingsPage as a child and wraps it in RouterNavBarView before init runs, so callers
 * reach the page only through attr.
 */
fun ListContainer.RouterNavBar(init: RouterNavBarView.() -> Unit) = addChild(SettingsPage()) { RouterNavBarView(this).init() }

/** The page-name input; what the user types is kept as its text. */
class RouterInputView : ComponentNode() {
    override fun getViewName(): String = "KRTextFieldView"

    /**
     * A missing text attribute, or one that is not a String, gives "", which the jump button
     * treats as no input.
     */
    fun getText(): String = getState().getAttr("text") as? String ?: ""
}

fun ListContainer.RouterInput(page: JalderelRouterPage) = addChild(RouterInputView()) {
    attr {
        height(40f)
        setAttr("placeholder", "pageName&ip=host")
    }
    event {
        // A JSON object payload gives its "text" field, any other payload gives its toString, and
        // null gives "".
        addEventHandler("textDidChange") { data -> setText((data as? JSONObject)?.optString("text") ?: data?.toString() ?: "") }
    }
    // The jump button reads the text at click time through this handle.
    page.pageRouter = ViewRef(this)
}

/**
 * get and set tie the row to one page flag, and key names the preference entry where that flag is
 * saved.
 */
private fun ListContainer.RouterModeOption(page: JalderelRouterPage, label: String, key: String, get: () -> Boolean, set: (Boolean) -> Unit) = View {
    attr {
        height(44f)
        alignItemsCenter()
        setAttr("flexDirection", "row")
    }
    Text {
        attr { text(label) }
    }
    View {
        attr {
            size(44f, 24f)
            backgroundColor(if (get()) Color(0xFF34C759L) else Color(0xFFC7C7CCL))
        }
        event {
            // The flag is flipped before get() is read again, so the value saved is the new state,
            // stored as the text of BoolIntConverter's int for it.
            click {
                set(!get())
                (page.acquireModule(SharedPreferencesModule.MODULE_NAME) as SharedPreferencesModule)
                    .setItem(key, BoolIntConverter.booleanToInt(get()).toString())
            }
        }
    }
}

fun ListContainer.RouterJsModeOption(page: JalderelRouterPage) =
    RouterModeOption(page, "JS mode", JalderelRouterPage.JS_MODE_KEY, { page.selectedJsMode }) { page.selectedJsMode = it }

fun ListContainer.RouterDexModeOption(page: JalderelRouterPage) =
    RouterModeOption(page, "Dex mode", JalderelRouterPage.DEX_MODE_KEY, { page.selectDexMode }) { page.selectDexMode = it }

/** The jump button: keeps the typed input for the next visit and opens the page it names. */
fun ListContainer.RouterJumpAction(page: JalderelRouterPage) = View {
    attr {
        height(44f)
        allCenter()
    }
    Text {
        attr { text("Jump") }
    }
    event {
        click {
            // This is empty when the page holds no RouterInputView or the field has no text.
            val input = (page.pageRouter?.view as? RouterInputView)?.getText() ?: ""
            // With empty input the click does nothing: nothing is saved and no page opens.
            if (input.isNotEmpty()) {
                (page.acquireModule(SharedPreferencesModule.MODULE_NAME) as SharedPreferencesModule).setItem(JalderelRouterPage.ROUTER_LAST_INPUT_KEY, input)
                page.navigateToPage(input)
            }
        }
    }
}
