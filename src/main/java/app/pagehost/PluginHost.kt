/*
 * Installs the plugin host layout, either as an activity's content view or as a freshly inflated
 * view. It then finds the content and page containers inside it and hands the shared PluginManager
 * to the PageHost. Both attach paths set customRoot before calling bindViews.
 */
package app.pagehost

import android.view.LayoutInflater
import android.view.ViewGroup
import app.res.ids.IntegerResources
import app.res.ids.LayoutResources
import logging.Logger3
import page.PageHost

class PluginHost {
    var customRoot: ViewGroup? = null
        private set
    var contentRoot: ViewGroup? = null
        private set
    var pageRoot: ViewGroup? = null
        private set
    var pluginManager = PluginManager()
        private set

    /**
     * setContentViewAction has to install the layout before findViewById runs, or customRoot comes
     * back null.
     */
    fun attachToActivity(pageContainer: PageHost, setContentViewAction: (Int) -> Unit) {
        setContentViewAction.invoke(IntegerResources.pluginHostLayout)
        val root = pageContainer.getPageActivity().findViewById<ViewGroup>(LayoutResources.customRootId)
        customRoot = root
        Logger3.log("TEST: customRoot: $customRoot")
        bindViews(root, pageContainer)
    }

    fun attachToView(pageContainer: PageHost, inflater: LayoutInflater, group: ViewGroup?) {
        // attachToRoot is false, so the caller must add customRoot to group itself.
        customRoot = inflater.inflate(IntegerResources.pluginHostLayout, group, false) as ViewGroup
        bindViews(customRoot, pageContainer)
    }

    private fun bindViews(root: ViewGroup?, host: PageHost) {
        // A null root or missing ids leave these fields null.
        contentRoot = root?.findViewById<ViewGroup?>(LayoutResources.contentRootId)
        pageRoot = root?.findViewById<ViewGroup?>(LayoutResources.pageRootId)
        host.configPluginHook(pluginManager)
    }
}
