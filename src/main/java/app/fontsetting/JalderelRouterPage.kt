/*
 * A debug router page where the user types a page name and opens it, with optional JS or dex mode.
 * onSetupViews loads both mode flags from the shared-preferences module. onAfterViewSetup then
 * refills the input view with the last stored input. configurePage builds the white page with its
 * nav bar, input, mode options and jump action. navigateToPage turns the input into page params
 * and a host, and passes them to the router module.
 */
package app.fontsetting

import app.common3.RouterModule
import app.common3.SharedPreferencesModule
import app.dsl.ComponentNode
import app.fensavio.BoolIntConverter
import app.fensavio.Color
import app.fensavio.ListContainer
import app.fensavio.NodeBuilder
import app.fensavio.ViewRef
import app.observable.observable
import app.pager2.BasePager
import app.url2.UrlUtils
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import reactive.ReactiveNoopHandler

class JalderelRouterPage : BasePager() {
    companion object {
        private const val SHARED_PREFERENCES_MODULE = "KRSharedPreferencesModule"
        /**
         * The mode keys hold an int string that BoolIntConverter maps to a flag, read through the
         * module registered as SHARED_PREFERENCES_MODULE.
         */
        internal const val JS_MODE_KEY = "js_mode_key2"
        internal const val DEX_MODE_KEY = "dex_mode_key2"
        internal const val ROUTER_LAST_INPUT_KEY = "router_last_input_key2"
    }

    /**
     * While this or its view is null, onAfterViewSetup skips restoring the last router input.
     */
    var pageRouter: ViewRef<ComponentNode>? = null
    var pageName = ""
    var selectedJsMode by observable(ReactiveNoopHandler.instance, false)
    var selectDexMode by observable(ReactiveNoopHandler.instance, false)

    override fun createInitializer(): ListContainer.() -> Unit = { configurePage(this@JalderelRouterPage, this) }

    private object PageAttrInit : (NodeBuilder) -> Unit {
        override fun invoke(param: NodeBuilder) {
            applyAttrs(param)
        }

        private fun applyAttrs(attr: NodeBuilder) {
            with(attr) {
                backgroundColor(Color.WHITE)
            }
        }
    }

    override fun onSetupViews() {
        super.onSetupViews()
        val jsMode = (getPager().acquireModule(SHARED_PREFERENCES_MODULE) as SharedPreferencesModule).getItem(JS_MODE_KEY)
        // An empty stored value gives false; any other value is parsed with toInt before
        // conversion.
        selectedJsMode = if (jsMode.isNotEmpty()) BoolIntConverter.intToBoolean(jsMode.toInt()) else false
        val dexMode = (acquireModule(SHARED_PREFERENCES_MODULE) as SharedPreferencesModule).getItem(DEX_MODE_KEY)
        selectDexMode = if (dexMode.isNotEmpty()) BoolIntConverter.intToBoolean(dexMode.toInt()) else false
    }

    override fun onAfterViewSetup() {
        super.onAfterViewSetup()
        val sharedPreferencesModule = acquireModule(SHARED_PREFERENCES_MODULE) as SharedPreferencesModule
        val lastRouterInput = sharedPreferencesModule.getItem(ROUTER_LAST_INPUT_KEY)
        if (lastRouterInput.isNotEmpty()) {
            pageRouter?.view?.apply {
                setText(lastRouterInput)
            }
        }
    }

    fun navigateToPage(inputText: String) {
        // The input becomes the value after "pageName=", and every pair parseQueryParams returns
        // is passed to pageParams.s, so the ip looked up below can only come from the input text.
        val params = UrlUtils.parseQueryParams("pageName=$inputText")
        val pageParams = JSONObject()
        params.forEach { (key, value) ->
            pageParams.s(key, value)
        }
        val jalderelPageName = pageParams.n("pageName")
        // With JS mode alone the host is the ip lookup or "" if missing; with neither mode it is
        // null. Dex mode passes useDexMode and replaces the host with the ip lookup, which may be
        // null, even when JS mode is on.
        var hotReloadHost: String? = if (selectedJsMode) {
            pageParams.n("ip") ?: ""
        } else null
        if (selectDexMode) {
            pageParams.q("useDexMode", 1)
            hotReloadHost = pageParams.n("ip")
        }
        (acquireModule("KRRouterModule") as RouterModule).openPage(jalderelPageName, pageParams, hotReloadHost)
    }

    private fun configurePage(page: JalderelRouterPage, container: ListContainer) {
        container.apply {
            // 页面属性配置
            attr(PageAttrInit)

            RouterNavBar { configureNavBar(this) }
            RouterInput(page)
            RouterJsModeOption(page)
            RouterDexModeOption(page)
            RouterJumpAction(page)
        }
    }

    private fun configureNavBar(navBar: RouterNavBarView) = with(navBar) {
        attr { configureRouteAttr(this) }
    }

    private fun configureRouteAttr(attr: RouterNavBarAttr) = with(attr) {
        setTitle("Jalderel\u9875\u9762\u8def\u7531")
        setBackDisable(true)
    }
}
