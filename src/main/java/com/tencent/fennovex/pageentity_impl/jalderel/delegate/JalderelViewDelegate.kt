/*
 * Keeps a page renderer supplied by the host in step with a bundle. loadBundleAndAttach loads the
 * bundle through JalderelBundleLoader and, if the host is still active, stores it and attaches the
 * renderer to the host container. Update events for the same page are held as a pending bundle: a
 * hidden page reloads at once, and a visible one waits for onShow. A reload detaches the old
 * renderer, clears the container, gets a new render context and renderer from the host, then
 * applies and attaches the pending bundle; the shown code puts no locking around the bundle,
 * pendingBundle and hasPendingUpdate fields these paths share.
 */
package com.tencent.fennovex.pageentity_impl.jalderel.delegate

import android.content.Context
import android.widget.FrameLayout
import analytics.ReporterHub
import render.PageRenderer
import render.RenderContext
import bundle.JalderelBundleUpdateEvent
import bundle.JalderelBundle
import com.tencent.fennovex.pageentity_impl.jalderel.loaders.JalderelBundleLoader
import jalderel.JalderelPageData
import jalderel.JalderelReporter
import logging.Logger3

/**
 * Jalderel 视图委托
 *
 * 负责 Jalderel 视图的生命周期管理、bundle 加载、热更新处理。
 * 使用者需要实现 [DelegateCallback] 接口来提供宿主能力。
 */
class JalderelViewDelegate(
    private val delegateCallback: DelegateCallback
) {

    /**
     * 委托回调接口
     */
    interface DelegateCallback {
        /**
         * 获取 Context（用于创建页面数据）
         */
        val context: Context

        /**
         * 获取页面名称
         */
        fun getPageName(): String

        /**
         * 获取页面参数
         */
        fun getPageData(): String

        /**
         * 获取额外数据（可选）
         */
        fun getExtraData(): Map<String, Any>? = null

        /**
         * 获取宿主容器视图（Jalderel 视图将附加到此容器）
         */
        fun getContainer(): FrameLayout?

        /**
         * 获取当前的 Jalderel 视图
         */
        fun getJalderelView(): PageRenderer?

        /**
         * 设置 Jalderel 视图
         */
        fun setJalderelView(view: PageRenderer?)

        /**
         * 获取 bundle 名称（JalderelBundleLoader 使用）
         */
        fun getBundleName(): String

        /**
         * 应用加载的 bundle 结果
         */
        fun applyBundle(bundle: JalderelBundle)

        /**
         * 检查宿主是否处于活跃状态
         */
        fun isHostActive(): Boolean

        /**
         * 创建渲染上下文（用于重新创建 Jalderel 视图）
         */
        fun createRenderContext(): RenderContext
    }

    companion object

    /** 当前使用的 Bundle（null 表示使用内置 bundle） */
    private var bundle: JalderelBundle? = null

    /** 待应用的新 Bundle（热更新后保存） */
    private var pendingBundle: JalderelBundle? = null

    /** 是否有待应用的更新 */
    private var hasPendingUpdate = false

    /** Bundle 加载器 */
    private val bundleLoader = JalderelBundleLoader()

    /**
     * 获取当前的 Bundle
     */
    @JvmName("currentBundle")
    fun getBundle(): JalderelBundle? = bundle

    /**
     * 附加 Jalderel 视图到容器
     */
    private fun attachJalderelView() {
        // Read before the try so the catch block reports under the same page name.
        val pageName = delegateCallback.getPageName()
        try {
            // Copied to a local so the non-null smart cast holds for the whole method, since
            // reloadWithNewBundle reassigns the field.
            val currentBundle = bundle
            if (currentBundle == null) {
                Logger3.error("[JalderelViewDelegate] Bundle is null, cannot attach")
                return
            }

            val pageDataString = delegateCallback.getPageData()
            // An empty page data string selects the constructor without it instead of passing an
            // empty string through.
            val pageData = if (pageDataString.isNotEmpty()) {
                JalderelPageData(delegateCallback.context, currentBundle, pageDataString)
            } else {
                JalderelPageData(delegateCallback.context, currentBundle)
            }
            
            // Extra data is merged only when the host returns a non-null map, after the page data
            // is built.
            delegateCallback.getExtraData()?.let { extraData ->
                pageData.mergeExtra(extraData)
            }

            val container = delegateCallback.getContainer()
            if (container == null) {
                Logger3.error("[JalderelViewDelegate] Container is null, cannot attach Jalderel view")
                JalderelReporter.instance.reportLaunchError(pageName, bundle, "containerView is null")
                return
            }

            // 根据 bundle 类型决定 apkPath 和 libPath:
            // - assets 模式: apkPath 和 libPath 均为空
            // - 非 assets 模式: apkPath 为 bundle 文件路径, libPath 为 assets 路径
            val isAssetsMode = currentBundle.isAssets
            // Example: a downloaded bundle with isAssets false passes its path as apkPath and its
            // assetsPath as libPath, while an assets bundle passes two empty strings.
            val apkPath = if (isAssetsMode) {
                "" // assets 模式下 apkPath 为空
            } else {
                currentBundle.path // 非 assets 模式使用 bundle 文件路径
            }
            val libPath = if (currentBundle.isAssets) {
                "" // assets 模式下 libPath 为空
            } else {
                currentBundle.assetsPath // 非 assets 模式使用 assets 路径
            }

            // The trailing null fills the view data slot; if the host holds no renderer, the safe
            // call skips attach.
            delegateCallback.getJalderelView()?.attach(
                container,
                apkPath,
                pageName,
                pageData,
                null, // viewData
                libPath
            )

            Logger3.info("[JalderelViewDelegate] Attached Jalderel view: pageName=$pageName, isAssets=${currentBundle.isAssets}, apkPath=$apkPath, assetsPrefix=$libPath")
            JalderelReporter.instance.reportLaunchInfo(pageName, bundle, "pageData=$pageData")
        } catch (e: Exception) {
            // Exceptions from building page data or attaching are logged and reported here instead
            // of propagating to loadBundleAndAttach or reloadWithNewBundle.
            Logger3.error("[JalderelViewDelegate] Failed to attach Jalderel view: ${e.message}")
            JalderelReporter.instance.reportLaunchError(pageName, bundle, "Failed to attach Jalderel view: ${e.message}")
        }
    }

    /**
     * 加载 bundle 并附加视图
     */
    fun loadBundleAndAttach() {
        val pageName = delegateCallback.getPageName()
        // The callback gets null when no bundle is available, and that case leaves the delegate
        // unchanged with nothing attached.
        bundleLoader.loadModule(pageName, delegateCallback.getBundleName()) { bundle ->
            if (bundle == null) return@loadModule
            if (!delegateCallback.isHostActive()) {
                Logger3.info("[JalderelViewDelegate] Host inactive after bundle load, skip attach")
                return@loadModule
            }
            // The host is checked first, so an inactive host keeps its old bundle. The field is
            // set before attachJalderelView because attachJalderelView reads the field, not the
            // callback argument.
            this.bundle = bundle
            delegateCallback.applyBundle(bundle)
            Logger3.info(
                "[JalderelViewDelegate] Bundle loaded: pageName=$pageName, bundle=${getBundle()}, isAssets=${bundle.isAssets}"
            )
            JalderelReporter.instance.reportLaunchInfo(
                pageName,
                getBundle(),
                "Bundle loaded, isAssets=${bundle.isAssets}"
            )
            attachJalderelView()
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Only the loader's work is cancelled; the bundle fields and the renderer keep their
        // values.
        bundleLoader.cancel()
        Logger3.info("[JalderelViewDelegate] Released, pending coroutines cancelled")
    }

    /**
     * 触发 bundle 更新检查
     */
    fun checkForUpdate() {
        val pageName = delegateCallback.getPageName()
        // A null bundle is passed as is, and the log below names that case built-in.
        bundleLoader.triggerUpdateCheck(pageName, bundle)
        val currentVersion = bundle?.version ?: "null(built-in)"
        Logger3.info("[JalderelViewDelegate] Triggered update check, currentVersion=$currentVersion")
    }

    /**
     * 处理 bundle 更新事件
     * 
     * @param event 更新事件
     * @param isPageVisible 页面是否可见
     */
    fun onBundleUpdate(event: JalderelBundleUpdateEvent, isPageVisible: Boolean) {
        val currentPageName = delegateCallback.getPageName()

        // 过滤非当前页面的更新
        if (event.pageName != currentPageName) {
            // Events for another page return here without touching the pending fields.
            return
        }

        Logger3.info("[JalderelViewDelegate] Received bundle update: newBundle=${event.newBundle}, isVisible=$isPageVisible")

        // 保存待应用的更新
        pendingBundle = event.newBundle
        hasPendingUpdate = true

        // Example: an update that arrives while the page is visible only sets the two pending
        // fields, and the next onShow calls reloadWithNewBundle; on a hidden page the reload runs
        // now.
        if (!isPageVisible) {
            // 页面不可见，立即重新加载
            Logger3.info("[JalderelViewDelegate] Page hidden, reloading immediately")
            reloadWithNewBundle()
        } else {
            Logger3.info("[JalderelViewDelegate] Page visible, defer reload to next show")
        }
    }

    /**
     * onShow 生命周期回调（检查待更新）
     */
    fun onShow() {
        // 检查待更新并自动刷新
        if (hasPendingUpdate && pendingBundle != null) {
            Logger3.info("[JalderelViewDelegate] Found pending update on show, reloading...")
            ReporterHub.dispatchInfo("jalderel", "checkPendingUpdate", "update bundle=${pendingBundle}")
            reloadWithNewBundle()
        }
    }

    /**
     * 使用新 Bundle 重新创建渲染上下文（热更新）
     */
    private fun reloadWithNewBundle() {
        val currentPageName = delegateCallback.getPageName()
        // 宿主不活跃时不重新加载
        if (!delegateCallback.isHostActive()) {
            Logger3.info("[JalderelViewDelegate] Host inactive, skip reload")
            hasPendingUpdate = false
            pendingBundle = null
            return
        }

        try {
            Logger3.info("[JalderelViewDelegate] Reloading with new bundle")

            // 1. 清理旧视图
            delegateCallback.getJalderelView()?.detach()

            // 2. 清理容器
            delegateCallback.getContainer()?.removeAllViews()

            // 3. 重新创建渲染上下文和 Jalderel 视图（创建时不传入 bundle）
            val context = delegateCallback.createRenderContext()
            // The new renderer is handed to the host before attachJalderelView runs, because
            // attachJalderelView fetches it back through getJalderelView.
            delegateCallback.setJalderelView(PageRenderer(context))

            // 4. 应用新 bundle
            hasPendingUpdate = false
            // The pending state is cleared before attaching; if attach fails, it reports on its
            // own and the pending bundle is not restored.
            val newBundle = pendingBundle
            bundle = newBundle
            pendingBundle = null

            if (newBundle != null) {
                delegateCallback.applyBundle(newBundle)
                // 5. 重新附加到容器（attach 时传入 bundle）
                attachJalderelView()
                JalderelReporter.instance.reportLaunchInfo(
                    currentPageName,
                    newBundle,
                    "Reloaded successfully"
                )
            } else {
                // In this branch the bundle field is now null and the new renderer stays
                // unattached, so a later checkForUpdate passes null.
                Logger3.error("[JalderelViewDelegate] Reload failed: newBundle is null")
                JalderelReporter.instance.reportLaunchError(
                    currentPageName,
                    bundle,
                    "Reload failed: newBundle is null"
                )
            }
        } catch (e: Exception) {
            Logger3.error("[JalderelViewDelegate] Reload error: ${e.message}")
            JalderelReporter.instance.reportLaunchError(
                currentPageName,
                bundle,
                "Reload error: ${e.message}"
            )
            // A failure in detaching, clearing the container or creating the renderer discards the
            // pending update, the same as an inactive host.
            hasPendingUpdate = false
            pendingBundle = null
        }
    }
}
