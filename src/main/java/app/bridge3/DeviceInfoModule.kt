package app.bridge3

import app.attrs2.TermConfirmManager
import app.device.DeviceModelProvider
import app.deviceid.DeviceInfo
import callbacks.ResultCallback
import com.tencent.fennovex.webview.IWebViewService
import logging.Logger3
import module.ErrorMappedModule
import router2.ServiceLocator

class DeviceInfoModule : ErrorMappedModule() {
    companion object
    
    override fun call(
        funcName: String,
        map: Map<String, Any>?,
        callback: ResultCallback<Any>?
    ): Any? {
        return if (funcName == "isX5") {
            val service = ServiceLocator.get(IWebViewService::class.java)
            service.isX5()
        } else if (funcName == "deviceId") {
            // The device ID is handed out only after the terms are confirmed. Before that, the
            // early return gives the caller an empty string.
            if (!TermConfirmManager.isConfirmed()) {
                Logger3.warn("term not confirmed")
                return ""
            }
            DeviceInfo.getDeviceId()
        } else if (funcName == "latestVersion") {
            ""
        } else if (funcName == "model") {
            DeviceModelProvider.getModel()
        } else {

            // Unknown names report retcode -1 through the callback and return null.
            callback?.invoke(mapOf("retcode" to -1, "retmsg" to "no function found: $funcName"))
            null

        }
    }
}
