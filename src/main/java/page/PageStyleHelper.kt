/*
 * Converts between an App.Style configuration and a PageContext's observable widget state, in both
 * directions. createPageContext builds a context, applies the style resolved for its URL through
 * the widget service, and attaches a ShareHelper bridge whose calls go to the context's callback.
 * applyStyle stores the style as JSON in the bundle under "widget_style" and copies its fields
 * into webPageState, pageUiState and windowState. readStyle does the reverse: it starts from that
 * stored JSON, or a freshly resolved style, and overwrites fields from the current state. Style
 * fields live in state slots with unrelated names, for example navigationBarTitleText in referrer,
 * so both methods must keep the same pairing.
 */
package page

import android.os.Bundle
import androidx.core.content.ContextCompat
import app.res.ids.ColorResources
import app.theme2.ThemeColorAdapter
import app.theme2.ThemeManager
import com.google.gson.Gson
import com.tencent.fennovex.basemodule.ViewUnit
import com.tencent.fennovex.config_impl.model.App
import com.tencent.fennovex.helper.share.ShareHelper
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.page.PageWindowState
import com.tencent.fennovex.widget.IWidgetService
import callback.ResultCallback
import org.json.JSONObject
import page.state.CallInvoker
import page.state.NaviBarEventListener
import router2.ServiceLocator

object PageStyleHelper {

    @JvmStatic
    fun createPageContext(
        url: String? = null,
        bundle: Bundle? = null,
        nativePageEventListener: NaviBarEventListener? = null
    ): PageContext {
        // A null URL becomes an empty string for the context but is passed as null to
        // resolveStyle.
        val pageContext = PageContext(url.orEmpty(), bundle, nativePageEventListener)
        applyStyle(pageContext, ServiceLocator.get(IWidgetService::class.java).page().resolveStyle(url))
        val shareHelper = ShareHelper(
            callInvoker = object : CallInvoker {
                override fun invokeCall(
                    action: InvokeAction,
                    methodName: String,
                    params: JSONObject?,
                    callback: ResultCallback<Any?, Any?>?
                ) {
                    // The callback is read when each call arrives, so one set after this method
                    // returns still receives calls; while it is null the call is dropped and the
                    // result callback is never invoked.
                    pageContext.callback?.let {
                        it.invokeCall(action, methodName, params, callback)
                    }
                }
            },
            link = url.orEmpty()
        ).apply {
            onVisitStyle(pageContext)
        }
        pageContext.bridge = shareHelper
        return pageContext
    }

    @JvmStatic
    fun applyStyle(pageContext: PageContext?, style: App.Style?) {
        // A null context is a no-op and nothing is written to any bundle.
        if (pageContext == null) {
            return
        }
        // Gson serializes a null style as the text "null"; readStyle then parses that back to null
        // and falls back to resolving the style again.
        val styleJson = Gson().toJson(style)
        pageContext.bundle?.putString("widget_style", styleJson)
        // With a null style only the bundle is written and all state is left as it was.
        style ?: return
        pageContext.widgetState.webPageState.run {
            title.value = style.navigationBarTitleAvatar
            url.value = style.navigationBarTitleAccessIcon
            referrer.value = style.navigationBarTitleText
            userAgent.value = style.navigationBarSubTitleText
            cookie.value = style.dynamicNavigationBarTitleText
            script.value = style.app_dynamicNavigationTextColor
            favicon.value = style.app_navigationBarDividerColor
            html.value = style.app_navigationBarTextStyle
            encoding.value = style.app_navigationBarSubTitleColor
            loadStatus.value = style.app_navigationBarStyle
            errorMessage.value = style.navigationBarBackgroundColor
            // Matching ignores case, so "TRUE" sets true; null or any other text leaves
            // isRefreshing unchanged.
            if (style.app_enableCloseBtn.equals("true", true)) {
                isRefreshing.value = true
            } else if (style.app_enableCloseBtn.equals("false", true)) {
                isRefreshing.value = false
            }
            canGoBack.value = style.app_enableNavigationRightItem
            canGoForward.value = style.app_enableShareButton
            // native 页面暗模式样式配置
            isVisible.value = ThemeManager.getInstance().isDarkMode2()
        }
        pageContext.widgetState.pageUiState.run {
            isLoading.value = style.enablePullDownRefresh
            isVisible.value = style.enablePullDownRefresh
            // Opaque white is passed as the fallback argument to parseColor.
            textColor.value = ViewUnit.parseColor(style.app_backgroundTextStyle, 0xFFFFFFFF.toInt())
            tintColor.value = style.app_pullDownRefreshBackgroundColor(0xFFFFFFFF.toInt())
        }
        pageContext.widgetState.windowState.run {
            orientation.value = style.pageOrientation
            // Null or negative values give false, zero or positive give true; for example -1 gives
            // false and 0 gives true, and readStyle writes 0 back for true.
            extra.value = style.useGrayMode.let { it != null && it >= 0 }
            // The navigation bar background wins over the page background, and the result is
            // adapted to the current theme with the default navigation bar color as fallback.
            requestedOrientation.value = ThemeColorAdapter.adaptColor(
                style.navigationBarBackgroundColor ?: style.backgroundColor,
                ContextCompat.getColor(ThemeColorAdapter.getThemedContext(), ColorResources.defaultNavigationBarBackground)
            )
            // 状态字体颜色
            statusBarTextColor.value = try {
                // Dark mode forces AUTO; otherwise the text is uppercased and matched to a
                // constant name, and text with no matching constant throws inside valueOf, which
                // is caught and gives AUTO.
                if (ThemeManager.getInstance().isDarkMode2()) {
                    PageWindowState.StatusBarTextColor.AUTO
                } else {
                    style.app_statusBarTextColor?.uppercase()?.let {
                        PageWindowState.StatusBarTextColor.valueOf(it)
                    } ?: PageWindowState.StatusBarTextColor.AUTO
                }
            } catch (e: Exception) {
                PageWindowState.StatusBarTextColor.AUTO
            }
            loading.value = style.isFullScreen()
            visible.value = ThemeManager.getInstance().isDarkMode2()
        }
    }

    @JvmStatic
    fun PageContext.readStyle(): App.Style {
        val styleJson = bundle?.getString("widget_style")
        // The stored JSON is preferred, so fields that are not overwritten below keep the values
        // applyStyle last stored.
        val oldStyle = if (bundle != null && styleJson != null) {
            Gson().fromJson(styleJson, App.Style::class.java)
        } else null
        val newStyle = oldStyle
            ?: ServiceLocator.get(IWidgetService::class.java).page().resolveStyle(url)
        val widgetState = widgetState
        val webPageState = widgetState.webPageState
        val uiState = widgetState.pageUiState
        val windowState = widgetState.windowState

        // 根据实际状态更新 style 的配置
        newStyle.navigationBarBackgroundColor = webPageState.errorMessage.value
        newStyle.app_navigationBarTextStyle = webPageState.html.value
        newStyle.app_navigationBarSubTitleColor = webPageState.encoding.value
        newStyle.navigationBarSubTitleText = webPageState.userAgent.value
        // Colors go back as six-digit hex without alpha, so a color's transparency is lost on a
        // round trip.
        newStyle.app_backgroundTextStyle = uiState.textColor.value.toHexColor()
        // This writes the theme-adapted color that applyStyle derived, into backgroundColor rather
        // than navigationBarBackgroundColor.
        newStyle.backgroundColor = windowState.requestedOrientation.value.toHexColor()
        newStyle.app_pullDownRefreshBackgroundColor = uiState.tintColor.value.toHexColor()
        newStyle.navigationBarTitleAvatar = webPageState.title.value
        newStyle.navigationBarTitleAccessIcon = webPageState.url.value
        newStyle.navigationBarTitleText = webPageState.referrer.value
        // Only isVisible is read back; applyStyle set isLoading and isVisible to the same value.
        newStyle.enablePullDownRefresh = uiState.isVisible.value
        newStyle.app_navigationBarStyle = webPageState.loadStatus.value
        newStyle.pageOrientation = windowState.orientation.value
        newStyle.app_dynamicNavigationTextColor = webPageState.script.value
        newStyle.app_navigationBarDividerColor = webPageState.favicon.value
        newStyle.dynamicNavigationBarTitleText = webPageState.cookie.value
        // A true flag maps to 0, which applyStyle reads as enabled; otherwise the stored or
        // resolved value is kept.
        newStyle.useGrayMode = if (windowState.extra.value == true) 0 else newStyle.useGrayMode

        newStyle.app_statusBarTextColor = windowState.statusBarTextColor.value?.name?.lowercase()

        // Always writes a lowercase "true" or "false", even when the original text was neither.
        newStyle.app_enableCloseBtn = if (webPageState.isRefreshing.value) "true" else "false"
        newStyle.app_enableNavigationRightItem = webPageState.canGoBack.value
        newStyle.app_enableShareButton = webPageState.canGoForward.value

        newStyle.configChangeableValue()
        return newStyle
    }

    private fun Int?.toHexColor(): String {
        // Example: 0xFF336699 becomes "#336699"; null falls back to white and gives "#FFFFFF".
        return String.format("#%06X", (this ?: 0xFFFFFFFF.toInt()) and 0xFFFFFF)
    }

}
