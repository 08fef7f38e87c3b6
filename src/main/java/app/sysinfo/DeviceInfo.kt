/*
 * Exposes the device brand straight from Build.BRAND and the model through DeviceInfoMonitor.
 */
package app.sysinfo

import android.os.Build
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor

class DeviceInfo {
    companion object helper {
        fun getBrand(): String? = Build.BRAND
        @JvmStatic
        fun getModel(): String? = DeviceInfoMonitor.getModel()
    }
}
