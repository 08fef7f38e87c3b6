/*
 * Routes a rendering page's load result and its uncaught runtime errors into logging, error
 * reporting and a per-version blacklist, and picks an execution mode for a bundle. A failed load
 * that comes with a reason is reported as a launch error and, if the bundle has a version, that
 * page and version are blacklisted. Every other load outcome goes to the native core object
 * instead. Unhandled exceptions go both to the native core object and to ReporterHub. The object
 * keeps no state between calls.
 */
package app.jalderel

import bundle.JalderelBundle
import analytics.ReporterHub
import com.tencent.kuikly.core.render.android.context.KuiklyRenderCoreExecuteMode
import com.tencent.kuikly.core.render.android.context.d_2
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import com.tencent.shiplycs.nativeaegis.NativeCoreApiImpl
import jalderel.JalderelBlacklistManager
import jalderel.JalderelReporter
import logging.Logger3

object JalderelDelegateHelper {

    /**
     * 页面加载结果处理
     * @param pageName 页面名
     * @param bundle JalderelBundle
     * @param nativeImpl NativeCoreApi 实现类
     * @param isSuccess 是否加载成功
     * @param errorReason 错误原因
     * @param executeMode 执行模式
     */
    fun onPageLoadComplete(
        pageName: String,
        bundle: JalderelBundle?,
        nativeImpl: NativeCoreApiImpl?,
        isSuccess: Boolean,
        errorReason: ErrorReason?,
        executeMode: d_2
    ) {
        Logger3.info("[JalderelDelegateHelper] onPageLoadComplete: success=$isSuccess, errorReason=$errorReason")

        // Only a failure with a non-null reason counts as a launch error; a failure with a null
        // reason falls into the else branch and reaches nativeImpl with isSuccess=false.
        if (!isSuccess && errorReason != null) {
            JalderelReporter.instance.reportLaunchError(
                pageName,
                bundle,
                "isSucceed=$isSuccess, errReason=$errorReason, executeMode=$executeMode"
            )
            // A bundle without a version, or a null bundle, is still reported but is not
            // blacklisted.
            bundle?.version?.let {
                JalderelBlacklistManager.addToBlacklist(pageName, it)
            }
        } else {
            nativeImpl?.l(isSuccess, "pageName=$pageName")
        }
    }

    /**
     * 异常处理
     * @param pageName 页面名
     * @param bundle JalderelBundle
     * @param nativeImpl NativeCoreApi 实现类
     * @param throwable 异常
     * @param errorReason 错误原因
     * @param executeMode 执行模式
     */
    fun onUnhandledException(
        pageName: String,
        bundle: JalderelBundle?,
        nativeImpl: NativeCoreApiImpl?,
        throwable: Throwable,
        errorReason: ErrorReason,
        executeMode: d_2
    ) {
        Logger3.error("[JalderelDelegateHelper] onUnhandledException: ${throwable.message}")
        nativeImpl?.k(errorReason.toString())
        // When bundle is null, version, md5 and isAssets go into the map as null values.
        ReporterHub.dispatchError("jalderel","runtime_onUnhandledException",mapOf("pageName" to pageName,
            "version" to bundle?.version,
            "md5" to bundle?.md5,
            "isAssets" to bundle?.isAssets,
            "errMsg" to "throwable=${throwable.message}, errorReason=$errorReason, executeMode=$executeMode",
        ))
    }

    fun getExecuteMode(bundle: JalderelBundle?): KuiklyRenderCoreExecuteMode {
        // Example: a downloaded bundle with isAssets=false gives DEX, while a null bundle or one
        // loaded from assets gives JVM.
        return if (bundle != null && !bundle.isAssets) KuiklyRenderCoreExecuteMode.DEX else KuiklyRenderCoreExecuteMode.JVM
    }
}
