package com.cybelio.appupgrader

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import app.download2.DownloadListener
import com.cybelio.downloader.UrlDownloader
import installer.DefaultInstallMode
import java.io.File

/**
 * The in-app update of the APK: downloads it (md5 checked) into the save path and, when the install
 * condition holds, hands it to the install mode. The listener hears of it on the main thread.
 */
class AppUpgrader private constructor(private val b: Builder) {

    fun start(activity: Activity) {
        val main = Handler(Looper.getMainLooper())
        // Wifi-only updates wait for wifi unless the download is forced (the user asked for it).
        if (b.wifiOnly && !b.forceDownload && !onWifi(activity)) {
            main.post { b.listener?.onError(true, "wifi only") }
            return
        }
        UrlDownloader.createBuilder(activity, b.fileName).setMd5(b.md5).setDirectory(b.savePath)
            .start(b.url, object : DownloadListener {
                override fun onStart() {
                    main.post { b.listener?.onStart() }
                }

                override fun onProgress(progress: Int, total: Int) {
                    main.post { b.listener?.onProgress(progress, total) }
                }

                override fun onComplete(file: File) {
                    val apk = File(b.savePath, b.fileName)
                    main.post {
                        b.listener?.onComplete(apk)
                        if (b.installCondition()) b.installMode.install(activity, apk)
                    }
                }

                override fun onError(retry: Boolean, error: String) {
                    main.post { b.listener?.onError(retry, error) }
                }
            })
    }

    private fun onWifi(activity: Activity): Boolean {
        val cm = activity.getSystemService(ConnectivityManager::class.java) ?: return false
        return cm.getNetworkCapabilities(cm.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    class Builder(activity: Activity) {
        internal var url = ""
        internal var fileName = ""
        internal var installMode = DefaultInstallMode
        internal var wifiOnly = false
        internal var forceDownload = false
        internal var savePath: String = activity.cacheDir.path
        internal var md5 = ""
        /** Whether the update guide was shown before this download (kept with the settings). */
        internal var showGuide = false
        internal var installCondition: () -> Boolean = { true }
        internal var listener: DownloadListener? = null

        fun setUrl(url: String) = apply { this.url = url }
        fun setFileName(fileName: String) = apply { this.fileName = fileName }
        fun setInstallMode(mode: DefaultInstallMode) = apply { installMode = mode }
        fun setWifiOnly(wifiOnly: Boolean) = apply { this.wifiOnly = wifiOnly }
        fun setForceDownload(force: Boolean) = apply { forceDownload = force }
        fun setSavePath(path: String) = apply { savePath = path }
        fun setMd5(md5: String) = apply { this.md5 = md5 }
        fun setShowGuide(shown: Boolean) = apply { showGuide = shown }
        fun setInstallCondition(condition: () -> Boolean) = apply { installCondition = condition }
        fun setListener(listener: DownloadListener) = apply { this.listener = listener }
        fun build() = AppUpgrader(this)
    }
}
