/*
 * Hosts a Flutter route inside an Activity. createView builds a TRouterView for getRouteUrl() with
 * the container params, and observeLifecycle attaches one observer that forwards activity events
 * to the router view, the helpers and the open onPage* hooks. On ON_CREATE the router's engine
 * goes to attachEngine, which registers every helper and the crash channel on it. Teardown runs
 * only through the callback that init gives to navigationHelper. createView must come before any
 * pause or dispose, because both read the lateinit activityRef.
 */
package com.tencent.fortuneplat.pageentity_impl.flutter

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import c7.TransitionFlag
import com.tencent.fortuneplat.pageentity_impl.flutter.channels.BuglyChannel
import com.tencent.fortuneplat.sdk_impl.bridge.jsframework.JsFuncProvider
import com.tencent.trouter.TRouter
import com.tencent.trouter.container.TRouterView
import d7.RouterInitializer
import e7.ChannelHelper
import e7.EngineHelper
import e7.LifecycleHelper
import e7.NavigationHelper
import e7.StorageHelper
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import java.lang.ref.WeakReference

typealias PageDisposeCallback = () -> Unit

/**
 * 基于 [FlutterPage] 抽象，可以实现 flutter 独立页面
 */
abstract class FlutterPage {

    /**
     * Null before createView and after dispose; lifecycle code uses safe calls, so events after
     * teardown reach only the onPage* hooks.
     */
    protected var routerView: TRouterView? = null
    protected val lifecycleHelper = LifecycleHelper()
    /**
     * Weak, so the page does not keep the activity reachable; reading it before createView throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var activityRef: WeakReference<Activity>
    private val engineHelper = EngineHelper()
    private val channelHelper = ChannelHelper()
    private val storageHelper = StorageHelper()
    private val buglyChannel = BuglyChannel()
    protected val navigationHelper = NavigationHelper()

    /**
     * All teardown goes through navigationHelper.dispose(), from ON_PAUSE when finishing and not
     * transitioning, or from ON_DESTROY. The activity is cleared and the helpers released before the router view
     * is destroyed.
     */
    init {
        navigationHelper.setOnDispose {
            activityRef.clear()
            releaseHelpers()
            routerView?.onDestroy()
            routerView = null
        }
    }

    /**
     * Flutter 页面的路由地址
     */
    abstract fun getRouteUrl(): String

    /**
     * Flutter 页面初始化附加参数
     */
    abstract fun getContainerParams(params: Bundle?): Map<String, Any?>

    open fun onPageCreated() {}

    open fun onPageStarted() {}

    open fun onPageResumed() {}

    open fun onPagePaused() {}

    open fun onPageStopped() {}

    fun createView(
        activity: Activity,
        params: Bundle?,
    ): View {
        this.activityRef = WeakReference(activity)
        // Router initialisation runs on every createView call, using the activity's application.
        RouterInitializer.getInstance().init(activity.application)
        val routerItem = getRouteUrl()
        routerView = TRouter.b_2(activity, null)
            .f(routerItem)
            .c(getContainerParams(params))
            .d(RenderMode.surface)
            .e(TransparencyMode.transparent)
            .g(true)
            .a()
        // Safe to force here because routerView was assigned on the line above.
        return routerView!!
    }

    /**
     * Subclasses that override this must call super, or no helper and no crash channel gets the
     * engine.
     */
    @CallSuper
    open fun attachEngine(engine: FlutterEngine) {
        engineHelper.register(engine)
        channelHelper.register(engine)
        storageHelper.register(engine)
        buglyChannel.registerChannel(engine)
        lifecycleHelper.register(engine)
        navigationHelper.register(engine)
    }

    private val lifecycleListener = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // Without a router view only onPageCreated runs. With one, the engine is
                    // attached and the router and lifecycleHelper are resumed here, so
                    // lifecycleHelper gets onPageResume again on ON_RESUME through resumeHelpers.
                    this@FlutterPage.routerView?.let { router ->
                        this@FlutterPage.attachEngine(router.N())
                        router.onResume()
                        this@FlutterPage.lifecycleHelper.onPageResume()
                    }
                    this@FlutterPage.onPageCreated()
                }

                Lifecycle.Event.ON_START -> {
                    this@FlutterPage.onPageStarted()
                }

                Lifecycle.Event.ON_RESUME -> {
                    this@FlutterPage.routerView?.onResume()
                    this@FlutterPage.onPageResumed()
                    this@FlutterPage.resumeHelpers()
                }

                // When finishing outside a transition, the observer removes itself here. ON_STOP and
                // ON_DESTROY then never reach it, so stopHelpers and onPageStopped do not run for that pause.
                Lifecycle.Event.ON_PAUSE -> {
                    this@FlutterPage.onPagePaused()
                    this@FlutterPage.routerView?.onPause()
                    // 如果是跳转的话，现在不销毁
                    val activity = this@FlutterPage.activityRef.get()
                    // A null activity makes isFinishing null, which counts as finishing;
                    // isFinishing false keeps the page until ON_DESTROY, and so does an active
                    // transition.
                    if (activity?.isFinishing != false && !TransitionFlag.isTransitioning(activity)) {
                        // The observer is removed before dispose, so a later ON_DESTROY cannot run
                        // dispose a second time.
                        source.lifecycle.removeObserver(this)
                        navigationHelper.dispose()
                    }
                }

                Lifecycle.Event.ON_STOP -> {
                    this@FlutterPage.stopHelpers()
                    this@FlutterPage.onPageStopped()
                    this@FlutterPage.routerView?.onStop()
                }

                // Reached when an earlier ON_PAUSE kept the page alive, or when the page was never
                // paused.
                Lifecycle.Event.ON_DESTROY -> {
                    // Removal comes first here too, matching ON_PAUSE, so dispose runs once per
                    // observer.
                    source.lifecycle.removeObserver(this)
                    navigationHelper.dispose()
                }

                else -> {}
            }
        }
    }

    private fun stopHelpers() {
        lifecycleHelper.onPageStop()
    }

    fun whenStopped(cb: PageDisposeCallback) {
        lifecycleHelper.whenStopped(cb)
    }

    private fun resumeHelpers() {
        lifecycleHelper.onPageResume()
    }

    fun bindJsProvider(provider: JsFuncProvider) {
        engineHelper.bindJsProvider(provider)
    }

    /**
     * Called from the dispose callback before the router view is destroyed; navigationHelper is
     * released last, from inside its own dispose callback.
     */
    open fun releaseHelpers() {
        lifecycleHelper.release()
        engineHelper.release()
        channelHelper.release()
        storageHelper.release()
        buglyChannel.release()
        navigationHelper.release()
    }

    fun whenReady(cb: PageDisposeCallback) {
        lifecycleHelper.whenReady(cb)
    }

    /**
     * Needs createView to have run first, since ON_PAUSE and dispose read activityRef.
     */
    fun observeLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(lifecycleListener)
    }
}
