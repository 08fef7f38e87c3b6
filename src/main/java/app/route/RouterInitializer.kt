/*
 * Builds one instance of each routing processor and registers it with ProcessorRegistry under a
 * scene, guarded so that it completes only once. initialize first creates every processor into the
 * lateinit properties, then registers them, and only then sets the guard flag. The properties
 * expose those same instances to other code, and their setters stay private.
 */
package app.route

import android.content.Context
import applinks.AppLinksProcessor
import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import com.tencent.fennovex.scheduler_impl.routing.processors.common.LoginProcessor
import logging.Logger3
import routing.processors.ExternalLinkProcessor
import routing.processors.FoldScreenProcessor
import routing.processors.HomeTabProcessor
import routing.processors.LiveRoomProcessor
import routing.processors.NewPageDecisionProcessor
import routing.processors.UrlConvertProcessor
import routing.processors.UrlParameterAppendProcessor
import routing.processors.WebViewUrlProcessor
import routing.ProcessorRegistry

object RouterInitializer {
    /**
     * Set only after creation and registration have both completed, so if either step throws, a
     * later initialize call runs both steps again.
     */
    private var initialized = false

    /**
     * Reading any of these lateinit properties before initialize has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var urlConvertProcessor: UrlConvertProcessor
        private set

    lateinit var webViewURLProcessor: WebViewUrlProcessor
        private set
    lateinit var loginProcessor: LoginProcessor
        private set
    lateinit var safeCenterProcessor: com.tencent.fennovex.scheduler_impl.routing.processors.common.SafeCenterProcessor
        private set
    lateinit var appLinksProcessor: AppLinksProcessor
        private set
    lateinit var externalLinkProcessor: ExternalLinkProcessor
        private set
    lateinit var foldScreenProcessor: FoldScreenProcessor
        private set
    lateinit var newPageDecisionProcessor: NewPageDecisionProcessor
        private set
    lateinit var liveRoomProcessor: LiveRoomProcessor
        private set
    lateinit var homeTabContextProcessor: HomeTabProcessor
        private set
    lateinit var urlParameterAppendProcessor:UrlParameterAppendProcessor
        private set

    /**
     * 创建处理器实例
     */
    private fun createProcessors() {
        log("Creating processors")


        // Each call creates new instances; only initialize calls this method, and only behind the
        // guard.
        urlConvertProcessor = UrlConvertProcessor()
        webViewURLProcessor = WebViewUrlProcessor()
        loginProcessor = LoginProcessor()
        safeCenterProcessor = com.tencent.fennovex.scheduler_impl.routing.processors.common.SafeCenterProcessor()
        appLinksProcessor = AppLinksProcessor()
        externalLinkProcessor = ExternalLinkProcessor()
        foldScreenProcessor = FoldScreenProcessor()
        newPageDecisionProcessor = NewPageDecisionProcessor()
        liveRoomProcessor = LiveRoomProcessor()
        homeTabContextProcessor = HomeTabProcessor()
        urlParameterAppendProcessor = UrlParameterAppendProcessor()

    }

    /**
     * 初始化路由系统
     */
    @JvmStatic
    fun initialize(context: Context) {
        // Once initialization has completed, repeat calls do nothing, so this path does not
        // register the processors twice.
        if (initialized) {
            log("Already initialized, skipping")
            return
        }
        log("Initializing routing system")

        // 1. 创建处理器实例
        createProcessors()

        // 2. 注册处理器
        registerProcessors()

        initialized = true
        log("Routing system initialized")
    }

    /**
     * 注册所有处理器到对应的场景
     */
    private fun registerProcessors() {
        log("Registering processors")


        // Common 场景处理器
        val commonScenario = ProcessorScene.COMMON
        // This code registers ten processors for COMMON, in the order of these calls, in two
        // groups on either side of the NATIVE registration.
        ProcessorRegistry.register(commonScenario, urlConvertProcessor)
        ProcessorRegistry.register(commonScenario, externalLinkProcessor)
        ProcessorRegistry.register(commonScenario, webViewURLProcessor)
        ProcessorRegistry.register(commonScenario, loginProcessor)
        ProcessorRegistry.register(commonScenario, safeCenterProcessor)
        ProcessorRegistry.register(commonScenario, liveRoomProcessor)
        ProcessorRegistry.register(commonScenario, homeTabContextProcessor)


        // Native 场景处理器
        val nativeScenario = ProcessorScene.NATIVE
        // appLinksProcessor is the only processor registered for NATIVE here, and nothing here
        // registers for WEB_VIEW.
        ProcessorRegistry.register(nativeScenario, appLinksProcessor)

        // Common 场景处理器
        ProcessorRegistry.register(commonScenario, foldScreenProcessor)
        ProcessorRegistry.register(commonScenario, newPageDecisionProcessor)
        ProcessorRegistry.register(commonScenario, urlParameterAppendProcessor)

        // The sizes come from the registry itself, so they reflect whatever it holds for each
        // scene, not just what this method added.
        log("Processors registered: Common=${ProcessorRegistry.getProcessors(commonScenario).size}, Native=${ProcessorRegistry.getProcessors(nativeScenario).size}, WebView=${ProcessorRegistry.getProcessors(ProcessorScene.WEB_VIEW).size}")
    }

    private fun log(message: String) {
        Logger3.info(message)
    }
}
