/*
 * Starts WeChat-related init work from a ContentProvider whose data methods all return null or 0.
 * onCreate sets up method protection and AppContext, then links the androidLogSwitch flag to a
 * reporting callback. Only in processes accepted by isSupportedProcess does it run a
 * WXMiniProgramTask through Initer. Any Exception is logged and swallowed.
 */
package com.tencent.fennovex.schedulerinit.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

import app.common2.AppContext as ApplicationHolder

import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.methodprotection.MethodProtectionV2
import com.tencent.fennovex.scheduler_impl.init.Initer
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask as TaskGroup
import com.tencent.fennovex.schedulerinit.tasks.agreeprivacy.WXMiniProgramTask

import core.LogSwitchRegistry
import core.ReportCallback

import analytics.ReporterHub as ModuleReporter

import app.common2.AppContext as AppRuntime

class WechatProvider : ContentProvider() {
    override fun insert(uri:Uri, values:ContentValues?):Uri? {
        return null
    }

    override fun query(
        uri:Uri,
        projection:Array<out String>?,
        selection:String?,
        selectionArgs:Array<out String>?,
        sortOrder:String?,
    ):Cursor? {
        return null
    }

    override fun update(
        uri:Uri,
        values:ContentValues?,
        selection:String?,
        selectionArgs:Array<out String>?,
    ):Int {
        return 0
    }

    override fun delete(uri:Uri, selection:String?, selectionArgs:Array<out String>?):Int {
        return 0
    }

    override fun getType(uri:Uri):String? {
        return null
    }

    override fun onCreate():Boolean {
        try {
            MethodProtectionV2.init()
            Log.e("Morgan", "WechatProvider onCreate")
            // AppRuntime and ApplicationHolder both alias AppContext. This call initialises
            // AppContext with its own application before the later getContext, getSwitch and
            // getProcessName calls.
            AppRuntime.init(ApplicationHolder.getApplication())
            registerLogSwitchListener()
            val processName = AppRuntime.getProcessName()
            Log.e("Morgan", "WechatProvider onCreate: $processName")
            // A null process name makes !! throw a NullPointerException. The catch below logs it,
            // and no tasks start.
            if (isSupportedProcess(processName!!)) {
                Log.e("Morgan", "WechatProvider start")
                // WXMiniProgramTask starts the WX base service ahead of the mini program.
                val pluginTasks:MutableList<TaskGroup> = ArrayList()
                pluginTasks.add(WXMiniProgramTask())
                val initer = Initer(AppRuntime.getContext())
                initer.start(pluginTasks)
            }
        } catch (e:Exception) {
            Log.e("Morgan", "$e", e)
        }
        // Returns true even after a caught failure, so the provider still counts as loaded.
        return true
    }

    private fun registerLogSwitchListener() {
        LogSwitchRegistry.register(
            AppRuntime.getContext(),
            AppRuntime.getSwitch("androidLogSwitch"),
            LogSwitchListener(),
        )
    }

    /**
     * Sends each switch report to ModuleReporter under KModule.base. An Exception from reporting
     * is printed, not passed back to the caller.
     */
    private class LogSwitchListener : ReportCallback {
        override fun report(business:String, info:Any) {
            try {
                ModuleReporter.report(KModule.base, business, info)
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
    }

    // 仅在小程序容器进程和 ilink 服务进程中启动微信相关任务
    fun isSupportedProcess(processName:String):Boolean {
        return processName.contains(":wxa_container") || processName.contains("com.tencent.ilink.ServiceProcess")
    }
}
