package common

import android.app.Application
import android.content.Context
import android.os.Build
import java.io.File

/** Process facts of the diagnose core: which process hosts it, and this process's name. */
object CommonUtil {
    @Volatile
    private var hostProcess = false

    /** Decides whether the calling process hosts the diagnose core: the app's main process does. */
    val policy = HostPolicy()

    @JvmStatic
    fun setHostProcess(host: Boolean) {
        hostProcess = host
    }

    @JvmStatic
    fun isHostProcess(): Boolean = hostProcess

    /** Only the host process sends the SDK's own reports, so other processes do not repeat them. */
    @JvmStatic
    fun isReportEnabled(): Boolean = hostProcess

    @JvmStatic
    fun getProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        return try {
            File("/proc/self/cmdline").readText().trim { it <= ' ' || it == '\u0000' }
        } catch (e: Exception) {
            null
        }
    }

    class HostPolicy {
        fun shouldEnable(context: Context): Boolean {
            val name = getProcessName()
            return name.isNullOrEmpty() || name == context.packageName
        }
    }
}
