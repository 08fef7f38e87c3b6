/*
 * Collects the options for one log upload under a label and converts them into an UploadTask for
 * the facade. Setters return the same instance for chaining. toUploadTask copies every field into
 * a new task with upload type 3, and the facade reads isSilent separately to pass alongside the
 * task.
 */
package diag.core

import com.tencent.tddiag.protocol.UploadListener
import com.tencent.tddiag.upload.UploadTask

class UploadParams(private val label: String) {

    /**
     * Both timestamps stay 0 unless setTimeRange is called. They are passed through unchanged,
     * with no check that the start precedes the end.
     */
    private var startTimestamp: Long = 0
    private var endTimestamp: Long = 0
    private var extraPathList: List<String>? = null
    private var summary: String? = null
    private var extraInfo: String? = null
    private var listener: UploadListener? = null
    private var disableAsyncRetry = false
    private var silent = false
    /**
     * Defaults to Long.MAX_VALUE. It has no setter, and neither do extraPathList, summary,
     * extraInfo, includeCache or queryInfoList, so every task gets these defaults.
     */
    private var sizeLimit = Long.MAX_VALUE
    private var includeCache = false
    private var queryInfoList: List<Map<String, Any>>? = null


    val isSilent: Boolean
        get() = this.silent

    /**
     * Each call replaces the listener and the retry flag together, so a later call overwrites
     * both.
     */
    fun setListener(listener: UploadListener?, disableAsyncRetry: Boolean): UploadParams {
        this.listener = listener
        this.disableAsyncRetry = disableAsyncRetry

        return this
    }

    fun setSilent(silent: Boolean): UploadParams {
        this.silent = silent
        return this
    }

    fun setTimeRange(timestampFrom: Long, timestampTo: Long): UploadParams {
        this.startTimestamp = timestampFrom
        this.endTimestamp = timestampTo
        return this
    }

    internal fun toUploadTask(): UploadTask {
        return UploadTask().apply {
            uploadType = 3
            this.label = this@UploadParams.label
            this.startTimestamp = this@UploadParams.startTimestamp
            this.endTimestamp = this@UploadParams.endTimestamp
            this.extraPathList = this@UploadParams.extraPathList
            this.summary = this@UploadParams.summary
            this.extraInfo = this@UploadParams.extraInfo
            this.setListener(this@UploadParams.listener)
            this.setDisableAsyncRetry(this@UploadParams.disableAsyncRetry)
            this.sizeLimit = this@UploadParams.sizeLimit
            this.includeCache = this@UploadParams.includeCache
            this.queryInfoList = this@UploadParams.queryInfoList
        }
    }
}
