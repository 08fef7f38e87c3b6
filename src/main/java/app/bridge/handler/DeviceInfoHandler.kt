/*
 * Answers device queries synchronously by funcName, returning the device id from
 * DeviceInfoCollector, the web view service's isX5 flag, or the model from DeviceInfo.helper.
 */
package app.bridge.handler

import app.deviceid.DeviceInfoCollector
import app.sysinfo.DeviceInfo
import bridge.CodeMappingModule
import com.tencent.fennovex.webview.IWebViewService
import router.Router

class DeviceInfoHandler : CodeMappingModule() {
    override fun callModule(
        funcName: String,
        map: Map<String, Any?>?,
        callback: ((Map<String, Any?>) -> Unit)?,
    ): Any? {
        when (funcName) {
            "deviceId" -> return DeviceInfoCollector.getDeviceId()

            // TODO:暂时先mock掉
            "latestVersion" -> return ""

            "isX5" -> return Router.getService(IWebViewService::class.java).isX5()

            "model" -> return DeviceInfo.helper.getModel()

            else -> {
                // Unlike ConfigHandler, unknown names are reported with retcode -1 and a retmsg
                // entry, and null is then returned.
                callback?.invoke(
                    mapOf(
                        "retcode" to -1,
                        "retmsg" to "no function found: $funcName",
                    )
                )
            }
        }
        return null
    }

    companion object
}
