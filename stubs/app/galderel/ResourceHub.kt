/* Stand-in for the remote-resource SDK ResHub's entry (the maker's; its resource server is outside, reached at the config server address, a setting). Called members only. */
package app.galderel

import android.content.Context
import com.tencent.rdelivery.dependency.AbsLog
import com.tencent.rdelivery.reshub.api.TargetType
import shiplyres.AppInfo
import shiplyres.ResFilter
import shiplyres.ResourceConfig
import shiplyres.ResourceHandle
import java.io.File

/** Holds the set-up and hands out one resource handle per app and environment. */
object ResourceHub {
    private lateinit var root: File
    private var config: ResourceConfig? = null
    private var filter: ResFilter? = null
    private var processors: List<Any> = emptyList()
    private var log: AbsLog? = null
    private val handles = HashMap<String, ResourceHandle>()

    fun initialize(context: Context, config: ResourceConfig, downloader: Any?, dependency: Any? = null) {
        root = File(context.filesDir, "reshub")
        this.config = config
    }

    fun setTestMode(test: Boolean) {}

    fun setReleaseEnv(release: Boolean) {}

    fun setReportEnabled(enabled: Boolean) {}

    fun setLogDelegate(log: AbsLog) {
        this.log = log
    }

    fun setProcessors(processors: List<Any>) {
        this.processors = processors
    }

    fun setResFilter(filter: ResFilter) {
        this.filter = filter
    }

    @Synchronized
    fun obtainHandle(appId: String, appKey: String, target: TargetType, env: String): ResourceHandle =
        handles.getOrPut("$appId/$env") { ResourceHandle(AppInfo(appId, env), File(root, "$appId/$env")) { filter } }
}
