package com.tencent.fortuneplat.webview.x5core

import android.content.Context
import app.system.ResultCallback
import com.tencent.smtt.sdk.QbSdk
import logging.Logger3
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Installs and starts the web core once per process; callers learn when it is ready. The scene
 * tells who asked (1: the launcher after the terms, 2: the web view service).
 */
object X5CoreManager {
    private val initialized = AtomicBoolean(false)

    @JvmStatic
    fun isInitialized(): AtomicBoolean = initialized

    @JvmStatic
    fun init(context: Context, scene: Int, callback: ResultCallback<Boolean>?) {
        if (initialized.get()) {
            callback?.onResult(true, 0, "", QbSdk.isX5Core())
            return
        }
        Logger3.info("X5CoreManager init, scene: $scene")
        QbSdk.initX5Environment(context.applicationContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {}

            override fun onViewInitFinished(isX5Core: Boolean) {
                initialized.set(true)
                Logger3.info("X5CoreManager ready, x5 core: $isX5Core, tbs: ${QbSdk.getTbsVersion(context)}")
                callback?.onResult(true, 0, "", isX5Core)
            }
        })
    }
}
