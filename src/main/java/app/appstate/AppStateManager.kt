/*
 * Bridges host lifecycle events to StateDispatcher and fans its state changes out to registered
 * callbacks. init must run first: it builds a StateConfig with a logger, observer and debug flag,
 * hands it to StateDispatcher, registers this object with MethodMonitor and subscribes to config
 * changes that enable or disable the dispatcher. Lifecycle methods push states into the
 * dispatcher, and stateListener passes reported states 1 and 2 on to every callback.
 */
package app.appstate

import android.app.Activity
import android.content.Intent
import com.tencent.qmethod.monitor.base.util.ProcessForegroundHelper
import com.tencent.qmethod.pandoraex.monitor.MethodMonitor
import config.ConfigChangeListener
import core.Initializer
import core.LifecycleListener
import host.AppHost
import tracker.StateDispatcher
import trackerapi.LogSink
import trackerapi.StateConfig
import trackerapi.StateObserver
import trackermodel.ObserverInfo
import app.util4.Flags
import app.util4.Log2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 应用状态管理
 */
object AppStateManager:Initializer,LifecycleCallbacks,LifecycleListener {
    private var TAG = "BumblebeeAppStateManager"
    /**
     * The copy-on-write list lets callbacks be added while a dispatch is iterating; add does not
     * check for duplicates, so a callback added twice is notified twice.
     */
    private val callbacks = CopyOnWriteArrayList<StateCallback>()

    /**
     * Routes the dispatcher's logging into Log2.
     */
    private val logger = object : LogSink {
        override fun d(tag: String, msg: String) = Log2.debug(tag, msg)
        override fun e(tag: String, msg: String) = Log2.error(tag, msg)
        override fun e(tag: String, msg: String, throwable: Throwable?) = Log2.error(tag, msg, throwable)
    }

    // 状态 1 与 2 分别分发给回调的 onForeground / onBackground
    private val stateListener = object : StateObserver {
        override fun onStateChanged(appState: Int, observer: ObserverInfo) {
            Log2.debug(TAG, "appState=$appState, observer=${observer.name}")
            // Any other state value is only logged.
            when (appState) {
                1 -> {
                    callbacks.forEach { it.onForeground(observer) }
                }
                2 -> {
                    callbacks.forEach { it.onBackground(observer) }
                }
            }
        }
    }

    /**
     * 配置变化监听器
     */
    private fun registerConfigListener() {
        // Each call registers a new watcher; it is called only from init.
        AppHost.instance.registerConfigChangeListener(ConfigWatcher())
    }

   class ConfigWatcher :ConfigChangeListener{
        override fun onConfigChanged(enable: Boolean) {
            StateDispatcher.setEnabled(enable)
            Log2.debug(TAG, "registerConfigChangeListener,value=$enable")
        }
    }


    override fun onAppForeground(activity: Activity ?, requestCode: Int, resultCode: Int, intent: Intent?) {
        // Foreground reports 1; background reports 0, not the 2 that stateListener treats as
        // background.
        StateDispatcher.updateState(activity, 1)
    }

    override fun onAppBackground(activity: Activity ?, intent: Intent?) {
        StateDispatcher.updateState(activity, 0)
    }

    /**
     * 主动同步后台状态
     */
    override fun syncBackgroundState(): Boolean {
        val fgState = StateDispatcher.getProcessState()
        // True only for state 2, the value the observer dispatches as background.
        val isBackground = 2 == fgState.getState()
        // The result and process name are also passed to ProcessForegroundHelper before returning.
        ProcessForegroundHelper.g.k(isBackground, fgState.getProcessName())
        return isBackground
    }



    override fun init() {
        val appHost = AppHost.instance
        val appCtx = appHost.config().application()
        val gateObserver = StateConfig(appHost.config().processName(), true)
        gateObserver.setLogger(logger)
        gateObserver.setStateObserver(stateListener)
        gateObserver.setReporter(null)
        // Debug is on if either the build flag or the host says so.
        gateObserver.setDebug(Flags.isDebug() || appHost.isDebug())
        // All setters run before the config reaches StateDispatcher.init.
        StateDispatcher.init(appCtx, gateObserver)
        //注册
        MethodMonitor.registerImplClass(this)
        registerConfigListener()
        Log2.debug(TAG, "INIT")
    }

    /**
     * A callback hears only dispatches made after it is added; earlier states are not replayed.
     */
    override fun addCallback(callback: StateCallback) {
        callbacks.add(callback)
    }
}
