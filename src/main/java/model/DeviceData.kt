/*
 * Mutable holder of device facts; every field starts as an empty string except imei, which starts
 * null.
 */
package model

/**
 * The device facts that app.deviceid.DeviceInfo.updateDeviceData collects.
 */
class DeviceData {
    var brand: String = ""
    var imei: String? = null
    var deviceId: String = ""
    var networkAddress: String = ""
    var macAddress: String = ""
    var userAgent: String = ""
    var cachedUserAgent: String = ""
}
