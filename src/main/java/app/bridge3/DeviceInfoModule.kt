/*
 * Answers device and app information queries by funcName, with one branch per name, and never
 * reads the argument map. Most values come straight from static helpers and are returned
 * synchronously.
 */
package app.bridge3

import app.attrs2.TermConfirmManager
import app.common2.AppContext
import app.config.LaunchStore
import app.device2.AppVersion
import app.device2.BuildInfo
import app.device2.SystemInfo
import app.deviceid.DeviceInfo
import attribution.AttributionQuery
import com.tencent.fennovex.operating_impl.IOperatingService
import com.tencent.fennovex.webview.IWebViewService
import logging.Logger3
import module.ErrorMappedModule
import router2.ServiceLocator

class DeviceInfoModule : ErrorMappedModule() {
    companion object {}
    
    override fun handle(
        funcName: String,
        map: Map<Any, Any?>?,
        callback: ((Map<String, Any>) -> Unit)?
    ): Any? {
        return if (funcName == "isX5") {
            val service = ServiceLocator.get(IWebViewService::class.java)
            service.isX5()
        } else if (funcName == "deviceId") {
            // Without confirmed terms no device id is read and an empty string is returned;
            // isMTAReportAllowed reports this same confirmation flag.
            if (!TermConfirmManager.isConfirmed()) {
                Logger3.warn("term not confirmed")
                return ""
            }
            DeviceInfo.getDeviceId()
        } else if (funcName == "latestVersion") {
            ""
        } else if (funcName == "versionName") {
            // A null version name becomes an empty string; latestVersion above always returns an
            // empty string.
            AppVersion.helper.getVersionName(AppContext.getApplication()) ?: ""
        } else if (funcName == "model") {
            BuildInfo.getModel()
        } else if (funcName == "isMTAReportAllowed") {
            TermConfirmManager.isConfirmed()
        } else if (funcName == "brand") {
            BuildInfo.getBrand()
        } else if (funcName == "systemVersion") {
            SystemInfo.getOsVersion()
        } else if (funcName == "channel") {
            AppVersion.getChannel(AppContext.getApplication())
        } else if (funcName == "ffrom") {
            LaunchStore.getFrom()
        } else if (funcName == "attribution") {
            // Reads the cached attribution through IOperatingService, parses it with
            // AttributionQuery and returns its "attribution" parameter, or an empty string when
            // that parameter is absent.
            AttributionQuery(ServiceLocator.get(IOperatingService::class.java).attribution().loadCachedAttribution()).getParam("attribution") ?: ""
        } else {

            // Unknown names answer through callback with retcode -1 and return null.
            callback?.invoke(mapOf("retcode" to -1, "retmsg" to "no function found: $funcName"))
            null

        }
    }
}
