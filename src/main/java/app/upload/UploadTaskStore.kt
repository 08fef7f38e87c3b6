/*
 * Persists UploadTask objects as JSON in one SharedPreferences file keyed by taskKey, and decides
 * retry eligibility, priority and size limits for them. save, delete and loadTasks open the
 * preferences lazily from the first Context they receive. obtainTaskKey must run before save,
 * because loadTasks discards any entry whose stored taskKey differs from its preference key.
 * loadTasks also removes over-retried and surplus tasks and reports every removed key.
 */
package app.upload

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.RequestUtil
import common.Logger2

internal object UploadTaskStore {
    private const val STORE_NAME = "tddiag_upload_task"
    private const val KEEP_MAX_COUNT = 5
    private const val MAX_RETRY = 3
    private const val PRIORITY_SELF_HIGH = 0
    private const val PRIORITY_AUTO_HIGH = 1
    private const val PRIORITY_LOW = 2
    private const val PRIORITY_UNKNOWN = 100
    private const val SIZE_LIMIT_MOBILE = 200L * 1024 * 1024 // 200M
    private const val SIZE_LIMIT_DEFAULT = 500L * 1024 * 1024 // 500M

    private lateinit var sp: SharedPreferences


    @SuppressLint("ApplySharedPref")
    @JvmStatic
    fun save(task: UploadTask, context: Context, immediate: Boolean = false) {
        if (!this::sp.isInitialized) {
            sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
        }
        // immediate picks a synchronous commit instead of an asynchronous apply, for callers that
        // need the write finished before continuing.
        with(sp.edit().putString(task.taskKey, RequestUtil.toJson(task))) {
            if (immediate) {
                commit()
            } else {
                apply()
            }
        }
    }

    @JvmStatic
    fun delete(task: UploadTask, context: Context) {
        if (!this::sp.isInitialized) {
            sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
        }
        sp.edit().remove(task.taskKey).apply()
    }


    @JvmStatic
    fun obtainTaskKey(task: UploadTask) {
        // A second call on the same task throws. Pull keys derive only from taskId, so a repeated
        // id overwrites the earlier entry.
        check(task.taskKey.isNullOrEmpty()) { "UploadTask should not reuse" }
        task.taskKey = when (task.uploadType) {
            1 -> "pull_${task.taskId}"
            else -> "auto_${task.label}_${System.currentTimeMillis()}"
        }
    }


    @JvmStatic
    fun canRetry(task: UploadTask, cosFailCode: Int): Boolean {
        // For example, fail code 4 with retryCount 2 returns true, while retryCount 3 returns
        // false.
        return (cosFailCode == 1 || cosFailCode == 4) && task.retryCount < MAX_RETRY && !task.disableAsyncRetry
    }


    /**
     * [UploadTask]优先级比较规则：
     * * 手动任务 > 自动上传任务
     * * 特定自动上传任务 > 其他自动上传任务
     */
    @JvmStatic
    fun shouldCheckLimit(task: UploadTask, importantLabels: Set<String>): Boolean {
        // Returns false for type 1 tasks and for type 3 tasks with an important label, so every
        // other task is size-checked.
        return task.uploadType != 1 &&
                !(task.uploadType == 3 && importantLabels.contains(task.label))
    }

    /**
     * @see .shouldCheckLimit
     */
    private fun computePriority(task: UploadTask, specUploadTypeSet: Set<String>): Int {
        // A lower number sorts first in loadTasks, so unknown types are the first to be dropped.
        return when (task.uploadType) {
            1 -> PRIORITY_SELF_HIGH
            3 -> {
                if (specUploadTypeSet.contains(task.label))
                    PRIORITY_AUTO_HIGH
                else
                    PRIORITY_LOW
            }

            else -> PRIORITY_UNKNOWN
        }
    }

    /**
     * min(所选大小，manager限制大小)
     */
    @JvmStatic
    fun calculateSizeLimit(task: UploadTask, context: Context): Long {
        val managerLimit =
            if (task.uploadType != 1
                && RequestUtil.isMeteredNetwork(context)
            ) {
                SIZE_LIMIT_MOBILE
            } else {
                SIZE_LIMIT_DEFAULT
            }
        val serverSetLimit = task.sizeLimit
        // A server limit applies only if it is positive and within the local cap. For example, on
        // a metered network a non-type-1 task with 100M gets 100M, while 0 or 300M gets 200M.
        return if (serverSetLimit in 1..managerLimit) serverSetLimit else managerLimit
    }

    @JvmStatic
    fun loadTasks(
        context: Context,
        importantLabels: Set<String>,
    ): LoadTasksResult {
        if (!this::sp.isInitialized) {
            sp = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)
        }
        val tasks = mutableListOf<UploadTask>()
        val pendingRemove = mutableListOf<String>()
        sp.all?.forEach {
            (it.value as? String)?.let { value ->
                try {
                    val task = RequestUtil.fromJson(value, UploadTask::class.java)
                    // Values that are not strings are skipped and stay stored.
                    if (task.taskKey == it.key && task.clientInfo != null) {
                        if (task.retryCount < MAX_RETRY) {
                            tasks.add(task)
                        } else {
                            Logger2.info("tddiag.upMgr", "task ${it.key} reach retry limit")
                            pendingRemove.add(it.key)
                        }

                    } else {
                        Logger2.info("tddiag.upMgr", "invalid task ${it.key}")
                        pendingRemove.add(it.key)
                    }

                } catch (e: JsonSyntaxException) {
                    // Unparseable JSON is logged but neither kept nor removed, so it stays in
                    // storage.
                    Logger2.error("tddiag.upMgr", "load task error", e)
                }
            }
        }
        val size = tasks.size
        if (size > KEEP_MAX_COUNT) {
            // Sorts ascending by priority, and only the first KEEP_MAX_COUNT (5) tasks are kept.
            tasks.sortWith { left, right ->
                computePriority(left, importantLabels) - computePriority(right, importantLabels)
            }
            tasks.subList(KEEP_MAX_COUNT, size).run {
                // taskKey cannot be null here, because every loaded task matched its non-null
                // preference key.
                pendingRemove.addAll(map { it.taskKey!! })
                clear()
            }
        }

        if (pendingRemove.isNotEmpty()) {
            sp.edit {
                pendingRemove.forEach { remove(it) }
            }
        }
        return LoadTasksResult(tasks, pendingRemove)
    }
}
