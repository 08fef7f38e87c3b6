package pageview

import android.view.LayoutInflater
import android.view.ViewGroup
import app.pagehost.PluginManager
import app.widget.page.WidgetPage
import com.tencent.fennovex.R
import com.tencent.fennovex.config_impl.model.App
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel
import com.tencent.fennovex.widget_impl.base.page.helper.WidgetAttachHelper

/**
 * The views of a page host activity: customRoot holds the toolbar stub, the page content
 * (customContent), the tab bar container and the dialog container. The widget helper puts the
 * toolbar and pull-down refresh around the content, driven by the host's page model. Activities
 * and page fragments use it alike.
 */
class PageViews {
    val pluginHelper = PluginManager()
    val widgetHelper = WidgetAttachHelper()
    lateinit var customRoot: ViewGroup
        private set
    lateinit var customContent: ViewGroup
        private set
    lateinit var dialogContainer: ViewGroup
        private set
    /** An empty strip above the content where a page can put a header view. */
    lateinit var header: ViewGroup
        private set

    /**
     * Inflates the views and lets the host configure its plugins and page model (configPluginHook,
     * configWidgetHook) before the widget helper attaches to it.
     */
    fun bind(host: WidgetPage) {
        bind(host, LayoutInflater.from(host.pageActivity), null)
    }

    /**
     * A page fragment's views: inflated for its container, which the fragment manager attaches.
     */
    fun bind(host: WidgetPage, inflater: LayoutInflater, container: ViewGroup?) {
        customRoot = inflater.inflate(R.layout.widget_page_host, container, false) as ViewGroup
        header = customRoot.findViewById(R.id.widgetHeader)
        customContent = customRoot.findViewById(R.id.pageContainer)
        dialogContainer = customRoot.findViewById(R.id.widgetDialogContainer)
        host.configPluginHook(pluginHelper)
        // Pull-down refresh stays off until the page's style turns it on.
        widgetHelper.pageModel = PageModel(App.Style().apply { enablePullDownRefresh = false })
        host.configWidgetHook(widgetHelper.pageModel)
        widgetHelper.setContainers(customRoot, customContent)
        widgetHelper.attach(host)
    }
}
