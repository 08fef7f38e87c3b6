/*
 * Abstract fragment that embeds a rendered page inside native UI and answers the renderer's host
 * callbacks. onCreate builds the native core API, reads pageName and the scheme from the
 * arguments, creates the renderer and reports launch info. createContentView then builds the root
 * layout and asks the subclass to fill it through setupPageView. Pause, resume and destroy are
 * passed on to the renderer and then to protected hooks for subclasses, and an exception in that
 * forwarding is logged instead of thrown. Render results and errors go to a shared delegate helper
 * along with pageName, renderConfig and the native API.
 */
package com.tencent.fennovex.pageentity_impl.jalderel.jalderel

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import bundle.JalderelBundle
import com.tencent.fennovex.container.ContainerType
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.sdk_impl.bridge.JalderelJSApi
import com.tencent.fennovex.sdk_impl.jalderel.service.KServiceModule
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.context.d_2
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import com.tencent.shiplycs.nativeaegis.NativeCoreApiImpl
import app.jalderel.JalderelDelegateHelper
import event.ViewEvent
import export.KuiklyRenderExport
import jalderel.JalderelReporter
import jalderel.NativeCoreFactory
import logging.Logger3
import observer.ObserverData
import org.json.JSONObject
import page.BasePageFragment
import render.JalderelRenderHost
import render.JalderelRenderer
import runtime.NativeCoreRuntime
import app.theme2.ThemeManager
import callback.ResultCallback

/**
 * 用于在native中嵌入KuiklyPage的Fragment
 */
abstract class JalderelFragment : BasePageFragment(), JalderelRenderHost {
    /**
     * Kept on the companion so setup runs once, when the class is first initialized, before any
     * fragment instance is constructed.
     */
    companion object {
        init {
            NativeCoreRuntime.setup()
        }
    }

    /**
     * Created in onCreate by createRenderer, paused and resumed with the fragment, then destroyed
     * and set to null in onDestroy.
     */
    var renderer: JalderelRenderer? = null
    var rootLayout: FrameLayout? = null
        private set

    /**
     * Nothing in this class assigns it, so getExecuteMode and every report must cope with null
     * unless it is set from outside.
     */
    var renderConfig: JalderelBundle? = null
    /**
     * Stays null when the fragment has no context during onCreate, and is passed on to the
     * delegate helper as it is.
     */
    private var nativeApi: NativeCoreApiImpl? = null
    var pageName: String = ""
        private set
    /**
     * Returns the scheme read in readPageArguments, so it is empty until onCreate has run.
     */
    public override fun getPageScheme(): String = pageScheme2
    private var pageScheme2: String = ""

    //----------------------------------JalderelPage的生命周期API----------------------------------

    //render侧已准备好的时机
    override fun onRenderInit(jalderelRenderExport: KuiklyRenderExport) {
    }

    //render侧页面开始被加载调用
    override fun onRenderStart(jalderelRenderExport: KuiklyRenderExport) {
    }

    //render侧页面结束加载调用
    override fun onRenderEnd(jalderelRenderExport: KuiklyRenderExport) {
    }

    /**
     * Render failures are not handled here; they are passed with the page's name, config and
     * native API to the delegate helper.
     */
    override fun onRenderError(
        throwable: Throwable,
        errorReason: ErrorReason,
        executeMode: d_2,
    ) {
        JalderelDelegateHelper.onUnhandledException(
            pageName,
            renderConfig,
            nativeApi,
            throwable, errorReason, executeMode
        )
    }

    override fun onPreRender() {
    }

    //页面结束加载回调
    override fun onPageReady() {
    }

    //页面隐藏回调
    override fun onPageDisappear() {
        // Base handling runs first, and an exception from a subclass's onPageHide is logged and
        // swallowed so the hide itself still completes.
        super.onPageDisappear()
        try {
            onPageHide()
        } catch (t: Exception) {
            Logger3.error("[JalderelFragment] onHide error: ${t.message}")
        }
    }

    //页面显示回调
    override fun onPageAppear() {
        super.onPageAppear()
        try {
            onPageShow()
        } catch (t: Exception) {
            Logger3.error("[JalderelFragment] onShow error: ${t.message}")
        }
    }

    //页面结束加载结果回调
    override fun onRenderResult(
        isSucceed: Boolean,
        errorReason: ErrorReason?,
        executeMode: d_2,
    ) {
        // Passes the load outcome and failure reason to the delegate helper, tagged with this
        // page's name and config.
        JalderelDelegateHelper.onPageLoadComplete(
            pageName,
            renderConfig,
            nativeApi,
            isSucceed, errorReason, executeMode
        )
    }

    //接收render侧传来的事件回调
    override fun dispatchEvent(event: String): Boolean {
        // Returning false marks every render-side event as unhandled by this fragment.
        return false
    }

    //----------------------------------JalderelPage的生命周期API----------------------------------

    //注册原生侧实现的Module类,可以调用到render侧
    override fun registerExternalModule(jalderelRenderExport: KuiklyRenderExport) {
        try {
            // Registered under the name the render side calls, with a factory that gives the
            // bridge this fragment and bridgeActivity.
            jalderelRenderExport.registerModule("WXModule") {
                JalderelJSApi(this, bridgeActivity)
            }
            // The KMM service channel for pages (KmmServiceDispatcher envelopes).
            jalderelRenderExport.registerModule("KServiceModule") { KServiceModule() }
        } catch (t: Exception) {
            // A registration failure is reported as a launch error instead of thrown, and any
            // module after the failing one is left unregistered.
            JalderelReporter.instance.reportLaunchError(
                pageName,
                renderConfig,
                "registerExternalModule fail, ${t.message}"
            )
        }
    }

    override fun getExtraModules(): List<*> {
        return emptyList<Any>()
    }

    override fun getExecuteMode(): KuiklyRenderCoreExecuteMode {
        // The execute mode is chosen from renderConfig, so it depends on that field being set
        // before rendering begins.
        return JalderelDelegateHelper.getExecuteMode(renderConfig)
    }

    override fun onData(data: ObserverData) {
    }

    override fun onLaunchData(data: ViewEvent) {
        Logger3.info("[JalderelFragment] onGetLaunchData: $data")
    }

    override fun getContainerType(): ContainerType {
        return ContainerType.JALDEREL
    }

    override val isLaunchDataRequired: Boolean
        get() {
            return false
        }

    override val isAutoRender: Boolean
        get() = true

    override val isReusable: Boolean
        get() = false

    /**
     * 渲染时的高度
     */
    override val pageHeight: Int?
        get() = null

    override fun invokeCall(
        action: InvokeAction?,
        methodName: String?,
        data: JSONObject?,
        callback: ResultCallback<*, *>?
    ) {

    }

    /**
     * 是否开启透明模式
     */
    override fun isTransparent(): Boolean {
        return false
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // If any step throws, an empty FrameLayout is returned so the fragment still has a view;
        // rootLayout is also replaced by one if createRootLayout left it null.
        return try {
            // This must run before setupPageView so that rootLayout exists when the subclass fills
            // it.
            createRootLayout()
            setupPageView()
            rootLayout ?: FrameLayout(requireContext())
        } catch (t: Exception) {
            Logger3.error("[JalderelFragment] onCreatePageView error: ${t.message}")
            FrameLayout(requireContext())
        }
    }

    protected open fun createRootLayout() {
        // Dark mode is read only once, so a later theme change does not recolor this background.
        val isDarkMode = ThemeManager.getInstance().isDarkMode
        rootLayout = FrameLayout(requireContext()).apply {
            setBackgroundColor(if (isDarkMode) Color.BLACK else Color.WHITE)
        }
    }

    protected open fun createRenderer() {
        renderer = JalderelRenderer(this)
    }

    protected abstract fun setupPageView()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // context?.let leaves nativeApi null when the fragment is not attached to a context.
            nativeApi = context?.let {
                NativeCoreFactory.createNativeCoreApi(it)
            }
            // Arguments are read before the renderer and the hook so that pageName and the scheme
            // are ready for them and for the launch report. If a step throws, the later steps are
            // skipped and the error is reported with whatever pageName holds by then.
            readPageArguments()
            createRenderer()
            onPageCreated(savedInstanceState)
            JalderelReporter.instance.reportLaunchInfo(
                pageName,
                renderConfig,
                "pageName=$pageName, pageScheme=$pageScheme"
            )
        } catch (t: Exception) {
            Logger3.error("[JalderelFragment] onCreate error: ${t.message}")
            JalderelReporter.instance.reportLaunchError(pageName, renderConfig, t.message)
        }
    }

    open protected fun onPageCreated(savedInstanceState: Bundle?) {}

    protected open fun readPageArguments() {
        // With no arguments both fields keep their empty defaults. With a bundle that lacks a key,
        // pageName falls back to router and the scheme falls back to a fixed default.
        arguments?.let { bundle ->
            pageName = bundle.getString("pageName") ?: "router"
            pageScheme2 = bundle.getString("page_scheme") ?: "lct://jalderel"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Two separate try blocks let the renderer still be destroyed even when onPageDestroy
        // throws.
        try {
            onPageDestroy()
        } catch (t: Exception) {
            Logger3.error("[JalderelFragment] onDestroy error: ${t.message}")
        }
        try {
            renderer?.destroy()
            // Clearing the field makes any later renderer?. call in pause or resume do nothing.
            renderer = null
        } catch (t: Exception) {
            Logger3.error("[JalderelFragment] onDestroy error: ${t.message}")
        }
    }

    protected open fun onPageDestroy() {}

    override fun onPause() {
        super.onPause()
        try {
            // The renderer pauses before the subclass hook, so if pause throws, onPagePause is
            // skipped.
            renderer?.pause()
            onPagePause()
        } catch (t: Exception) {
            Logger3.error("[JalderelFragment] onPause error: ${t.message}")
        }
    }

    protected open fun onPagePause() {}

    override fun onResume() {
        super.onResume()
        try {
            // The renderer resumes before onPageResume, and a throw from resume likewise skips the
            // hook.
            renderer?.resume()
            onPageResume()
        } catch (t: Exception) {
            Logger3.error("[JalderelFragment] onResume error: ${t.message}")
        }
    }

    protected open fun onPageResume() {}

    protected open fun onPageShow() {}

    protected open fun onPageHide() {}
}
