/*
 * Top-level helpers that fetch shared services and config from ResourceHub.instance on every
 * access, so the hub must be set up before any is used. Request checks pass from isRequestAllowed
 * to isDownloadAllowed and then to the hub's unzip filter.
 */
@file:JvmName("GaldeRelUtils")

package app.galderel

import android.app.Application
import api.HubConfig
import base.ByteRange
import com.tencent.raft.standard.file.IRFile
import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.storage.IRStorage

fun unzip(path: String, destination: String, single: Boolean = true, password: String = ""): Int {
    return file.unzipFileAtPath(path, destination, single, password)
}

val storage: IRStorage get() = ResourceHub.instance.storage
val application: Application get() = ResourceHub.instance.application
val download: IRDownload get() = ResourceHub.instance.download

private val file: IRFile get() = ResourceHub.instance.file

fun checkResource(resId: String, appInfo: AppInfo2): Int {
    val checker = ResourceHub.instance.resourceChecker
    // With no checker registered, the result is 0.
    return checker?.check(appInfo, resId) ?: 0
}

val config: HubConfig get() = ResourceHub.instance.config

/**
 * The parameter config hides the top-level config property inside this function.
 */
fun isDownloadAllowed(appInfo: api.AppInfo2, config: ByteRange): Boolean {
    // Kind 1 is refused before the filter is asked. Otherwise the filter's needsUnzip decides.
    if (config.kind == 1) {
        return false
    }
    return ResourceHub.instance.unzipFilter.needsUnzip(appInfo, config)
}

fun isRequestAllowed(req: HttpRequest): Boolean {
    val _req = req.config
    // A request with no config is refused.
    if (_req != null) {
        return isDownloadAllowed(req.appInfo, _req)
    }
    return false
}
