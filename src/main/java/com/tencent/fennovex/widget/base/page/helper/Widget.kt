/*
 * Builds the page chrome inside a root RelativeLayout. The content view is wrapped in a refresh
 * layout, and a toolbar is inflated from a stub when enabled. Toolbar clicks go to the bound
 * page's callback, then the plugin manager, and otherwise finish the activity. Construction binds
 * the listeners and then attaches the views, which creates the lazy toolbar and refresh layout.
 * `bind` later stores a weak page context and collects the toolbar style to set stacking order and
 * layout rules. Listeners read `pageContextRef` at click time, so a click before `bind`, or after
 * the page is collected, falls through to the default behavior.
 */
package com.tencent.fennovex.widget.base.page.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import app.callback.BackExitHelper
import logging.Logger2
import logging.Logger3
import app.res.ids.LayoutResources
import app.system.ResultCallback
import app.system.SafeRunner
import com.tencent.fennovex.api.IContainerService
import com.tencent.fennovex.container.ContainerType
import com.tencent.fennovex.container.event.BridgeEventType
import com.tencent.fennovex.foldscreen.FoldScreenManager
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.page.PageContext
import com.tencent.fennovex.page.collectOnLifeCycle
import com.tencent.fennovex.widget.base.page.widget.ExtToolbar
import com.tencent.fennovex.widget.base.page.widget.PageWindow
import com.tencent.fennovex.widget.base.page.widget.refresh.ExtSmartRefreshLayout
import event.PluginEvent
import router2.ServiceLocator
import java.lang.ref.WeakReference

class Widget(
    /** The activity hosting this page. */
    val activity: Activity,
    customRoot: ViewGroup,
    customContent: ViewGroup,
    toolbarEnabled: Boolean = true,
    refreshEnabled: Boolean = true,
) {

    /** Root view group that hosts the toolbar and the refresh layout. */
    val root: ViewGroup = customRoot

    /** Content view wrapped by the refresh layout. */
    private val content: ViewGroup = customContent
    val toolbarEnabled: Boolean = toolbarEnabled
    private val refreshEnabled: Boolean = refreshEnabled

    /** Context of the currently bound page. */
    var pageContextRef: WeakReference<PageContext> = WeakReference(null)
        private set

    /** The page window. */
    val window: PageWindow by lazy {
        SafeRunner.invokeSafely("newWidget_PageWindow") {
            PageWindow(activity, createLogger())
        }
    }

    /** The toolbar (null when the toolbar is disabled). */
    val toolbar: ExtToolbar? by lazy {
        SafeRunner.invokeSafely("newWidget_Toolbar") {
            if (this.toolbarEnabled) {
                // The root must hold a ViewStub with this id whose layout inflates to ExtToolbar,
                // or a cast fails. Inflating swaps the stub for the toolbar in root, so this lazy
                // block can run only once.
                val toolbarStub = root.findViewById<View>(LayoutResources.toolbarStub) as ViewStub
                val inflated = toolbarStub.inflate() as ExtToolbar
                inflated.logger = createLogger()
                inflated
            } else {
                null
            }
        }
    }

    /** The refresh layout wrapping the content. */
    val refreshLayout: ExtSmartRefreshLayout by lazy {
        SafeRunner.invokeSafely("newWidget_ExtSmartRefreshLayout") {
            ExtSmartRefreshLayout(activity, createLogger())
        }
    }

    /** Child index in [root] per view type. */
    var viewIndexes: HashMap<Class<*>, Int> = HashMap()
        private set

    /**
     * `bindListeners` touches the lazy toolbar first, so a toolbar is inflated into root before
     * `attachViews` builds the refresh layout and inserts it.
     */
    init {
        bindListeners()
        attachViews()
    }

    /**
     * The content's RelativeLayout params are copied onto the refresh layout, so the wrapper takes
     * over the content's old position rules. The cast fails if the content was not laid out in a
     * RelativeLayout.
     */
    private fun attachViews() {
        // refreshLayout has the content's layout params
        refreshLayout.layoutParams = RelativeLayout.LayoutParams(
            content.layoutParams as RelativeLayout.LayoutParams,
        )
        if (content.parent != null) {
            (content.parent as ViewGroup).removeView(content)
        }
        // Detaching the content first is required because a view with a parent cannot be added to
        // another ViewGroup.
        refreshLayout.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (refreshLayout.parent != null) {
            (refreshLayout.parent as ViewGroup).removeView(refreshLayout)
        }
        // Index 1 requires root to already hold at least one child, otherwise `addView` throws.
        root.addView(refreshLayout, 1)
        if (content.parent != null) {
            (content.parent as ViewGroup).removeView(content)
        }
        refreshLayout.addView(content)
    }

    /**
     * Every registration uses `toolbar?.`, so no listeners exist when the toolbar is disabled.
     */
    private fun bindListeners() {
        // The back icon runs in this order: the page callback returning true, then an
        // ON_NAV_BACK_CLICK dispatch reported as handled, then the fold-screen check, and finally
        // finishing the activity.
        toolbar?.setLeftIconClickListener { _ ->
            Logger3.info("toolbar click leftIcon")
            val context = pageContextRef.get()
            if (context?.callback?.onNaviBarLeftIconClick() == true) {
                return@setLeftIconClickListener
            }
            if (context != null) {
                val containerService = ServiceLocator.resolve(IContainerService::class.java)
                val handled = containerService.getPluginManager().dispatch(
                    PluginEvent.create(BridgeEventType.ON_NAV_BACK_CLICK, ContainerType.NATIVE,
                        context.url, activity, null),
                    context.callback,
                )
                if (handled == true) {
                    return@setLeftIconClickListener
                }
            }
            // default back behavior
            val pageUrl = context?.url ?: ""
            // Only on an expanded fold screen, and only when BackExitHelper intercepts this URL,
            // does dismissing replace finish. With no bound context the URL is the empty string.
            if (FoldScreenManager.isExpanded()) {
                if (BackExitHelper.shouldIntercept(activity, pageUrl)) {
                    BackExitHelper.dismiss()
                    return@setLeftIconClickListener
                }
            }
            if (!activity.isFinishing()) {
                activity.finish()
            }
        }

        // The plugin's result is ignored here, so `onMenuIconClick` runs even after a dispatch.
        toolbar?.setMenuIconClickListener { _ ->
            val context = pageContextRef.get()
            if (context != null) {
                val containerService = ServiceLocator.resolve(IContainerService::class.java)
                containerService.getPluginManager().dispatch(
                    PluginEvent.create(BridgeEventType.ON_NAV_MENU_SHARE_CLICK,
                        ContainerType.NATIVE, context.url, activity, null),
                    context.callback,
                )
            }
            pageContextRef.get()?.callback?.onMenuIconClick()
        }

        toolbar?.setOnClickListener { _ ->
            pageContextRef.get()?.callback?.onToolbarClick()
        }

        // The result arguments are unused, and any title tap becomes a JS call named onTitleClick.
        toolbar?.setTitleCallback(object : ResultCallback<Any?> {
            override fun onResult(success: Boolean, code: Int, msg: String?, itemId: Any?) {
                pageContextRef.get()?.callback?.invokeCall(
                    InvokeAction.JS,
                    "onTitleClick",
                    null,
                    null,
                )
            }
        })

        // The item id becomes the JS call name. For example, an itemId of 3 calls "3", and a null
        // itemId calls "null".
        toolbar?.setItemCallback(object : ResultCallback<Any?> {
            override fun onResult(success: Boolean, code: Int, msg: String?, itemId: Any?) {
                pageContextRef.get()?.callback?.invokeCall(
                    InvokeAction.JS,
                    itemId.toString(),
                    null,
                    null,
                )
            }
        })

        // The close icon follows the same steps as the back icon, using ON_NAV_CLOSE_CLICK, but
        // has no fold-screen step.
        toolbar?.setLeftXIconClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val context = pageContextRef.get()
                if (context?.callback?.onNaviBarLeftXIconClick() == true) {
                    return
                }
                if (context != null) {
                    val containerService = ServiceLocator.resolve(IContainerService::class.java)
                    val handled = containerService.getPluginManager().dispatch(
                        PluginEvent.create(BridgeEventType.ON_NAV_CLOSE_CLICK,
                            ContainerType.NATIVE, context.url, activity, null),
                        context.callback,
                    )
                    if (handled == true) {
                        return
                    }
                }
                if (!activity.isFinishing()) {
                    activity.finish()
                }
            }
        })
    }

    /**
     * Binds the page's widget states to the toolbar, the refresh layout and
     * the page window for the given lifecycle.
     */
    fun bind(lifecycleOwner: LifecycleOwner, pageContext: PageContext) {
        // A later `bind` replaces the earlier page, and every listener sees the new one.
        pageContextRef = WeakReference(pageContext)
        val widgetState = pageContext.widgetState
        val toolBarState = widgetState.getWebPageState()

        Logger3.debug("[WidgetStyle] toolBarState.style(${toolBarState.getLoadStatus().value})")

        // Toolbar style decides whether the toolbar overlays the content or sits above it
        toolBarState.getLoadStatus().collectOnLifeCycle(lifecycleOwner) { style ->
            when (style) {
                "always" -> {
                    viewIndexes.put(ExtToolbar::class.java, 1)
                    viewIndexes.put(ExtSmartRefreshLayout::class.java, 0)
                    toolbar?.let {
                        alignTop(it)
                        reattachToolbar()
                    }
                }
                "auto" -> {
                    viewIndexes.put(ExtToolbar::class.java, 1)
                    viewIndexes.put(ExtSmartRefreshLayout::class.java, 0)
                    toolbar?.let {
                        alignTop(it)
                        reattachToolbar()
                    }
                }
                else -> {
                    // default: refresh layout placed below the toolbar
                    toolbar?.let {
                        viewIndexes.put(ExtToolbar::class.java, 0)
                        viewIndexes.put(ExtSmartRefreshLayout::class.java, 1)
                        placeBelow(it)
                    }
                }
            }
        }

        // Without a toolbar, only the refresh layout and the window receive state.
        toolbar?.bindState(lifecycleOwner, toolBarState)

        refreshLayout.bindState(lifecycleOwner, widgetState.getPageUiState())

        window.bind(lifecycleOwner, widgetState.getWindowState())
    }

    /**
     * Pins both the view and the refresh layout to the parent's top. BELOW is dropped so they
     * overlap instead of stacking.
     */
    fun alignTop(view: View) {
        // view LayoutParams: addRule(ALIGN_PARENT_TOP)
        val tlp = view.layoutParams as RelativeLayout.LayoutParams
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        view.layoutParams = tlp

        // refresh LayoutParams: remove(BELOW), addRule(ALIGN_PARENT_TOP)
        val rlp = refreshLayout.layoutParams as RelativeLayout.LayoutParams
        // RelativeLayout would keep honouring a leftover BELOW rule, so it is removed before the
        // top alignment is added.
        rlp.removeRule(RelativeLayout.BELOW)
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        refreshLayout.layoutParams = rlp
    }

    /**
     * Drops the top pin and anchors the refresh layout under the view by its id, so the view needs
     * an id for this rule to take effect.
     */
    fun placeBelow(view: View) {
        // refresh LayoutParams: removeRule(ALIGN_PARENT_TOP), addRule(BELOW, view.id)
        val rlp = refreshLayout.layoutParams as RelativeLayout.LayoutParams
        rlp.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        rlp.addRule(RelativeLayout.BELOW, view.id)
        refreshLayout.layoutParams = rlp
    }

    /**
     * The toolbar must exist and be attached, or the cast to ViewGroup fails. `bind` calls this
     * only inside `toolbar?.let`, after `alignTop`.
     */
    fun reattachToolbar() {
        val toolbarParent = toolbar?.parent as ViewGroup
        toolbarParent.removeView(toolbar)
        root.addView(toolbar, viewIndexes.get(ExtToolbar::class.java) ?: 1)
    }

    /**
     * Each call returns a new logger, so the window, the toolbar and the refresh layout each get
     * their own instance.
     */
    fun createLogger(): Logger2 {
        return LoggerPagePuppet()
    }

    /**
     * Logger that discards every message.
     */
    private class LoggerPagePuppet : Logger2 {
        override fun verbose(msg: String) {
        }

        /**
         * Reports logging as disabled, so callers that check this flag can skip building messages.
         */
        override val isEnabled: Boolean get() = false

        override fun e(msg: String) {
            Throwable(msg)
        }

        override fun d(msg: String) {
        }

        override fun i(msg: String) {
        }
    }
}
