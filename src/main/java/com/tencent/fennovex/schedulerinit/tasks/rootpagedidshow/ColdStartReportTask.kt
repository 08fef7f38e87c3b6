/*
 * Sends one "cold" launch report with the app version, build number, device model, network type
 * and, when one exists, the push token. The values are gathered into an ordered map and passed to
 * ReporterHub under the launch module.
 */
package com.tencent.fennovex.schedulerinit.tasks.rootpagedidshow

import android.content.Context
import android.text.TextUtils
import analytics.ReporterHub
import app.device2.AppInfoFacade
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.push_impl.IPushService
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask
import app.device.DeviceInfo
import router2.ServiceLocator
import app.device2.NetworkInfo as NetworkHelper

class ColdStartReportTask: BaseTask() {
    override suspend fun doOnCreate(context: Context): Any? {
        // LinkedHashMap keeps keys in insertion order, so the report lists them in the order they
        // are added below.
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["appVersion"] = AppInfoFacade.getVersionName(context)
        params["buildNo"] = AppInfoFacade.getVersionCode(context)
        params["model"] = DeviceInfo.model
        // The key is "carrier", but the value comes from getNetworkType.
        params["carrier"] = NetworkHelper.getNetworkType(context)

        val pushService = ServiceLocator.getService(IPushService::class.java)
        val pushToken = pushService.getToken()
        // TextUtils.isEmpty is true for null, so the !! is only reached with a non-null token.
        // With no token, the report simply has no "token" key.
        if (!TextUtils.isEmpty(pushToken)) {
            params["token"] = pushToken!!
        }

        ReporterHub.reportInfo(KModule.launch, "cold", params)
        return null
    }

    override fun getTaskName(): String {
        return "ColdStartReportTask"
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun runProcess(): List<String> {
        return listOf("com.tencent.fennovex")
    }

    override fun isCoreTask(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

}
