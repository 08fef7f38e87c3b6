/*
 * Answers an SDK's host-info service for this app: version code, version name and app name are
 * fixed strings, the update version code and channel come from KmmSystemInfoImpl, the app id is
 * the package name, device and install ids are empty and there is no extra info.
 */
package app.share3

import android.util.SparseArray
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService
import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl
import app.common2.AppContext

class AppHostInfo : OpenHostInfoService {

    private val application = AppContext.application
    /**
     * AppContext.application must be set before construction, or the !! throws.
     */
    private val kmmSystemInfo = KmmSystemInfoImpl(application!!)

    override fun getVersionCode(): String {
        return "30700501"
    }

    override fun getUpdateVersionCode(): String {
        return kmmSystemInfo.getVersion()
    }

    override fun getVersionName(): String {
        return "3.7.5"
    }

    override fun getDeviceId(): String {
        return ""
    }

    override fun getInstallId(): String {
        return ""
    }

    override fun getAppName(): String {
        return "示例应用"
    }

    override fun getAppId(): String {
        return application.packageName
    }

    override fun getChannel(): String {
        return kmmSystemInfo.getChannel()
    }

    override fun extraInfo(): SparseArray<Any>? {
        return null
    }
}
