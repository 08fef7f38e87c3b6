/*
 * Top-level helpers that route through the AppComponents.instance registry for storage,
 * application, downloads, file handling and stats. They also decide whether a request may
 * download: allowsRequest first needs a resource config, and allowsDownload then applies its own
 * check before deferring to the registered filter.
 */
package tallanor

import android.app.Application
import com.tencent.raft.standard.file.IRFile
import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.storage.IRStorage
import hi.AppInfo2
import hi.ResInfo
import galderel.ResConfig

fun allowsRequest(req: AppContext): Boolean {
    // A request without a resource config is refused before the filter is consulted.
    val config = req.resConfig() ?: return false
    return allowsDownload(req.appInfo(), config)
}

fun allowsDownload(appInfo: AppInfo2, config: ResConfig): Boolean {
    // Mode 1 is refused without asking the filter, and every other mode is left to the filter.
    if (config.mode == 1) return false
    return AppComponents.instance.downloadFilter().shouldDownload(appInfo, config)
}

fun unzipFile(
    path: String,
    destination: String,
    overwrite : Boolean = true,
    password: String = ""
): Int {
    return getFileManager().unzipFileAtPath(path, destination, overwrite, password)
}

fun getStorage() : IRStorage  {
    return AppComponents.instance.storage();
}


fun getApplication() : Application {
    return AppComponents.instance.application();
}

fun getDownload() : IRDownload {
    return AppComponents.instance.download();
}

private fun getFileManager() : IRFile {
    return AppComponents.instance.fileManager();
}

fun getResVersion(resId : String, appInfo: AppInfoImpl) : Int {
    val res = AppComponents.instance.resolver()
    // When no resolver is registered, or the resolver returns null, the version is 0.
    return res?.resolve(appInfo, resId) ?: 0
}

fun getStats(): ResInfo {
    return AppComponents.instance.stats()
}
