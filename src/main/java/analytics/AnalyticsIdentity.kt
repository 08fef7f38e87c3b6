package analytics

import app.deviceid.DeviceInfo

/** The id analytics and remote config know this install by: the device id. */
object AnalyticsIdentity {
    @JvmStatic
    fun getId(): String = DeviceInfo.getDeviceId()
}
