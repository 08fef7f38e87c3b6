/*
 * Live room fragment, registered under the router path below, whose module manager wraps a web
 * view client adapter supplied from outside. The adapter is only read when the manager is created,
 * so an adapter set after that point never reaches it. Widget setup hides the navigation bar,
 * disables pull-down refresh and switches the page to fullscreen.
 */
package app.liveroom

import app.pagehost.PluginManager
import app.webview.client.OuterWebViewClientHolder
import app.webview.client.WebViewClientAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.fennovex.live_impl.room.RoomModuleManager
import com.fennovex.live_impl.ui.swiper.RoomFragment
import com.tencent.fennovex.config_impl.model.App
import com.tencent.fennovex.pageentity_impl.liveroom.logic.LiveRoomModuleManager
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel
import org.json.JSONObject

@Route(path = "/pageentity/fragment/liveroom")
class LiveRoomFragment : RoomFragment(), OuterWebViewClientHolder {

  private var roomModel: WebViewClientAdapter? = null

  override fun createModuleManager(): RoomModuleManager {
    return LiveRoomModuleManager(roomModel)
  }

  override fun setOutterCustomWebViewClient(model: WebViewClientAdapter?) {
    roomModel = model
  }

  override fun configPluginHook(helper: PluginManager?) {
  }

  override fun configWidgetHook(widgetConfig: PageModel) {
    super.configWidgetHook(widgetConfig)
    widgetConfig.navState.setNavigationBarStyle("hidden")
    // Both style edits are skipped when the style value is null.
    widgetConfig.style.getValue()?.enablePullDownRefresh = false
    widgetConfig.style.getValue()?.app_navigationBarStyle = "fullscreen"
  }

  override fun invokeBridgeCall(method: String?, args: JSONObject) {
  }

  companion object {
    private const val KEY_MODEL = "KEY_LIVEROOM_MODEL"
  }

}
