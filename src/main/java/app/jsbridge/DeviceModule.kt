/*
 * Exposes device and app facts by calling native methods of the "DeviceModule" bridge. Each getter
 * passes only a method name, with no parameters or callback, and turns the returned value into a
 * String or Boolean. showToast is the only call here that sends arguments.
 */
package app.jsbridge

import module.NativeModuleBase

class DeviceModule : NativeModuleBase() {

    fun showToast(message: String) {
        // The message travels under the key "msg"; no callback is registered, so nothing comes
        // back to the caller.
        callNative("showToastView", mapOf("msg" to message), null)
    }

    override val moduleName: String
        get() = "DeviceModule"

    /**
     * 是否允许 mta 上报
     */
    fun isMTAReportAllowed(): Boolean = callNative("isMTAReportAllowed", null, null).toString().toBoolean()

    /**
     * 获取模型
     */
    fun getModel(): String = callNative("model", null, null).toString()

    /**
     * 获取is X5
     */
    fun isX5(): Boolean = callNative("isX5", null, null)?.toString()?.toBoolean() ?: false

    /**
     * 获取厂商
     */
    fun getBrand() = callNative("brand", null, null).toString()

    /**
     * 获取版本名称
     */
    fun getVersionName() = callNative("versionName", null, null).toString()

    /**
     * 获取from
     */
    fun getFrom() = callNative("ffrom", null, null).toString()

    /**
     * 获取归因
     */
    fun getAttribution() = callNative("attribution", null, null).toString()

    /**
     * 获取channel
     */
    fun getChannel(): String {
        // With no null check, an absent native value comes back as the string "null" rather than
        // failing. The same holds for getDeviceId and the other String getters, and since
        // "null".toBoolean() is false, the Boolean getters read a missing answer as false.
        return callNative("channel", null, null).toString()
    }

    /**
     * 获取设备id
     */
    fun getDeviceId(): String {
        return callNative("deviceId", null, null).toString()
    }

    /**
     * 获取是否越狱
     */
    fun isRooted() = callNative("isRooted", null, null).toString().toBoolean()

    /**
     * 获取最新的版本
     */
    fun getLatestVersion() = callNative("latestVersion", null, null).toString()

    /**
     * 获取系统版本
     */
    fun getSystemVersion() = callNative("systemVersion", null, null).toString()

    companion object
}
