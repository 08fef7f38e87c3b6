/* Stand-in for the remote-resource SDK ResHub's types (shrunk package shiplyres, the maker's; its resource server is outside, reached at the config server address, a setting). Called members only. */
package shiplyres

import android.util.Base64
import app.garlaria.callbacks.ResultCallback
import com.tencent.rdelivery.net.ServerUrlGenerator
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.zip.ZipInputStream

data class ResourceConfig(
    val appVersion: String?,
    val userId: String?,
    val isDebug: Boolean,
    val isEnableDynamicResource: Boolean,
)

class AppInfo(val appId: String, val env: String)

/** One loaded resource: its version and the file that holds its content (for a packaged one, the folder it unpacked to). */
class ResInfo(private val id: String, private val version: Long, private val filePath: String) {
    fun getVersion(): Long = version
    fun getFilePath(): String = filePath
    override fun toString() = "ResInfo($id, v$version, $filePath)"
}

class ResError(private val code: Int, val message: String? = null) {
    fun getCode(): Int = code
}

interface ProgressListener {
    fun onComplete(success: Boolean, res: ResInfo?, error: ResError)
    fun onProgress(progress: Float) {}
}

interface ResStatusListener {
    fun onResFirstLoaded(resId: String, res: ResInfo)
    fun onResRefreshed(resId: String, res: ResInfo)
}

interface ResFilter {
    fun check(appInfo: AppInfo, resId: String): Int
}

/**
 * Resources of one app and environment. load asks the resource server for
 * {"version":N,"content":"..."} at v1/res?appid=..&env=..&id=.., keeps the content in a file under
 * dir (a packaged one, {"version":N,"zip":base64}, unpacked into a folder there) and answers from there; a resource the filter refuses (non-zero) is not fetched.
 */
class ResourceHandle(private val appInfo: AppInfo, private val dir: File, private val filter: () -> ResFilter?) {
    private val listeners = CopyOnWriteArrayList<ResStatusListener>()
    private val loaded = HashMap<String, ResInfo>()

    fun addStatusListener(listener: ResStatusListener) {
        listeners.add(listener)
    }

    @Synchronized
    fun getResSync(resId: String): ResInfo? = loaded[resId] ?: File(dir, resId).listFiles()
        ?.maxByOrNull { it.name.toLong() }?.let { ResInfo(resId, it.name.toLong(), it.path) }

    fun getLatestResSync(resId: String): ResInfo? = getResSync(resId)

    fun getPresetRes(resId: String): ResInfo? = null

    fun load(resId: String, listener: ProgressListener?) {
        executor.execute { fetch(resId, null, listener) }
    }

    fun loadLatest(resId: String, listener: ProgressListener?) = load(resId, listener)

    fun loadSpecific(resId: String, version: Long, listener: ProgressListener?) {
        executor.execute { fetch(resId, version, listener) }
    }

    private fun fetch(resId: String, version: Long?, listener: ProgressListener?) {
        val refused = filter()?.check(appInfo, resId) ?: 0
        if (refused != 0) return listener?.onComplete(false, null, ResError(refused, "filtered")) ?: Unit
        val res = try {
            val url = ServerUrlGenerator.baseUrl + "v1/res?appid=" + appInfo.appId + "&env=" + appInfo.env + "&id=" + resId +
                (version?.let { "&version=$it" } ?: "")
            val conn = URL(url).openConnection() as HttpURLConnection
            if (conn.responseCode != 200) throw IllegalStateException("HTTP " + conn.responseCode)
            val json = JSONObject(conn.inputStream.bufferedReader().readText())
            val file = File(File(dir, resId).apply { mkdirs() }, json.getLong("version").toString())
            if (!json.has("zip")) file.writeText(json.getString("content"))
            else ZipInputStream(Base64.decode(json.getString("zip"), Base64.DEFAULT).inputStream()).use { zip ->
                generateSequence { zip.nextEntry }.filterNot { it.isDirectory }.forEach {
                    File(file, it.name).apply { parentFile?.mkdirs() }.outputStream().use { out -> zip.copyTo(out) }
                }
            }
            ResInfo(resId, json.getLong("version"), file.path)
        } catch (e: Exception) {
            return listener?.onComplete(false, getResSync(resId), ResError(-2, e.toString())) ?: Unit
        }
        val old = synchronized(this) { getResSync(resId).also { loaded[resId] = res } }
        listener?.onProgress(1f)
        listener?.onComplete(true, res, ResError(0))
        if (old == null) listeners.forEach { it.onResFirstLoaded(resId, res) }
        else if (old.getVersion() != res.getVersion()) listeners.forEach { it.onResRefreshed(resId, res) }
    }

    @Synchronized
    fun deleteRes(resId: String) {
        loaded.remove(resId)
        File(dir, resId).deleteRecursively()
    }

    @Synchronized
    fun deleteAll() {
        loaded.clear()
        dir.deleteRecursively()
    }

    fun handleQrCode(content: String, extra1: String?, extra2: String?, callback: ResultCallback?) {
        callback?.onFail(-1, "QR-code debugging needs the resource console")
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}
