/*
 * Keeps the diagnosis log configuration of one app in step with the server and applies it on the
 * device. Work starts in requestUpdate: it may skip the call based on a stored next-check time,
 * then fetches the config on the executor. On success it applies the color (log level) commands
 * and the log pull commands; on failure it reports the error. Results are stored per guid in
 * private SharedPreferences, so repeated pulls are skipped and the color level survives a restart.
 * At start, loadColorCache restores that level from the same store.
 */
package com.tencent.tddiag.core

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.ColorCmdDetail
import com.tencent.tddiag.protocol.ColorInfo
import com.tencent.tddiag.protocol.ColorLogCmdInfo
import com.tencent.tddiag.protocol.ColorStateLongTerm
import com.tencent.tddiag.protocol.PullLogCmdInfo
import com.tencent.tddiag.protocol.PullLogInfo
import com.tencent.tddiag.protocol.RspGetLogConfig
import com.tencent.tddiag.upload.UploadTask
import com.tencent.tddiag.util.ReportUtil
import com.tencent.tddiag.util.RequestUtil
import com.tencent.tddiag.util.RequestUtil.cutTo
import common.CommonUtil
import common.CrashPolicy
import common.Logger2 as Logger
import java.io.IOException
import java.util.concurrent.Executor
import kotlin.math.min
import app.logconfig.LogConfigClient

internal class ConfigManager(
        private val context: Context,
        private val appId: String,
        private val appKey: String,
        private val executor: Executor
) {

    /**
     * Current short-term color state; only the executor tasks set it. requestUpdate reads it
     * inside its executor task, so it relies on the loadColorCache task queued by init having run
     * first.
     */
    private lateinit var shortTermColorState: ColorState
    /**
     * Holds the version, next-check time and handled log ids per guid, plus the two color entries,
     * which are shared by all guids.
     */
    private val prefs by lazy { context.getSharedPreferences("tddiag_config_record", Context.MODE_PRIVATE) }

    /**
     * Restores the cached color level off the caller's thread as soon as the manager is built.
     */
    init {
        executor.execute {
            try {
                loadColorCache()
            } catch (e: Throwable) {
                // A null result also rethrows; only an explicit false lets the error be printed
                // and dropped.
                if (CrashPolicy.shouldRethrow() != false) {
                    throw e
                }
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies the server's color info and saves it so loadColorCache can restore it later. Returns
     * the acknowledgment that requestUpdate sends back, or null when there is no short-term
     * command. If colorInfo is null, or has neither a reset nor a command, the short-term state
     * stays as it was.
     */
    private fun applyColorInfo(colorInfo: ColorInfo?): ColorLogCmdInfo? {
        val result: ColorLogCmdInfo?
        if (colorInfo?.resetColorLevel == true) {
            Logger.d(TAG, "onUpdate reset color level")
            shortTermColorState = ColorState(false, Log.ASSERT)
            prefs.edit().remove(KEY_COLOR_INFO).apply()
            result = null
        } else if (colorInfo?.colorCmd != null) {
            val colorCmd = colorInfo.colorCmd!!
            if (checkColorCmd(colorCmd)) {
                Logger.d(TAG, "onUpdate colorCmd level=${colorCmd.level}")
                shortTermColorState = ColorState(true, colorCmd.level)
                val json = RequestUtil.toJson(colorCmd)
                prefs.edit().putString(KEY_COLOR_INFO, json).apply()
            } else {
                Logger.d(TAG, "onUpdate colorCmd expired")
                shortTermColorState = ColorState(false, Log.ASSERT)
                prefs.edit().remove(KEY_COLOR_INFO).apply()
            }
            // The taskId is acknowledged even when the command has already expired, so the server
            // still learns it was received.
            result = ColorLogCmdInfo(colorCmd.taskId)
        } else {
            result = null
        }

        val longTermColorState: ColorState
        // Unlike the short-term state, the long-term state is rebuilt on every response: no
        // long-term entry turns it off and removes its saved copy.
        if (checkLongTerm(colorInfo?.colorStateLongTerm)) {
            val level = colorInfo!!.colorStateLongTerm!!.level!!
            Logger.d(TAG, "onUpdate long term colored, level=${level}")
            longTermColorState = ColorState(true, level)
            val json = RequestUtil.toJson(colorInfo.colorStateLongTerm!!)
            prefs.edit().putString(KEY_COLOR_LONG, json).apply()
        } else {
            Logger.d(TAG, "onUpdate not long term colored")
            longTermColorState = ColorState(false, Log.ASSERT)
            prefs.edit().remove(KEY_COLOR_LONG).apply()
        }

        // With neither state enabled, the color level is set back to Log.ASSERT.
        if (shortTermColorState.enabled || longTermColorState.enabled) {
            // A disabled state carries Log.ASSERT, the highest level, so min picks the enabled
            // level. Example: short enabled at Log.DEBUG (3) and long disabled (7) gives 3; both
            // enabled at 4 and 5 gives 4, the more verbose one.
            val level = min(shortTermColorState.level, longTermColorState.level)
            Logger.d(TAG, "set color level=$level")
            TDosDiagnoseCore.setColorLevel(level, true)
        } else {
            Logger.d(TAG, "clear color level")
            TDosDiagnoseCore.setColorLevel(Log.ASSERT, true)
        }

        return result
    }

    /**
     * Starts uploads for log pull commands that this guid has not handled yet, and returns every
     * listed taskId for acknowledgment. Returns null when the list is missing or empty.
     */
    private fun applyPullLogInfo(guid: String, pullLogInfo: PullLogInfo?): List<PullLogCmdInfo>? {
        val cmdInfos = pullLogInfo?.cmdInfos ?: return null
        cmdInfos.takeUnless { it.isEmpty() } ?: return null
        Logger.d(TAG, "onUpdate logCmd size=${cmdInfos.size}")

        val previousCompletedIds = loadHandledLogIds(guid)
        val currentCompletedIds = HashSet<String>()
        val result = mutableListOf<PullLogCmdInfo>()
        cmdInfos.forEachIndexed { index, cmdDetail ->
            val id = cmdDetail.taskId.toString()
            // Only the first five entries may start an upload. Entries from index 5 on are still
            // recorded as handled below, so they never run on a later pull either.
            if (index >= 5) {
                Logger.d(TAG, "out of limit id=$id")
            } else if (previousCompletedIds.contains(id)) {
                // 已处理过的任务只执行一遍
                Logger.d(TAG, "skip handled id=$id")
            } else {
                // 这个taskId还未执行过
                Logger.d(TAG, "upload by pull id=$id")
                // Example: endTimestamp 1000 becomes 4600. The value changes on the command object
                // itself, before the upload task copies it.
                cmdDetail.endTimestamp += 60 * 60 // 结束时间延后一小时，单位秒
                val task = UploadTask().apply {
                    this.uploadType = 1
                    this.taskId = cmdDetail.taskId
                    this.startTimestamp = cmdDetail.startTimestamp
                    this.endTimestamp = cmdDetail.endTimestamp
                    this.extraPathList = cmdDetail.pathList // 指定路径
                    this.includeCache = true
                }
                TDosDiagnoseCore.uploadLogInternal(task, false)
            }
            // 保存下拉回来的log id
            currentCompletedIds.add(id)
            // 将id返回上报
            result.add(PullLogCmdInfo(cmdDetail.taskId))
        }
        // The saved set is replaced rather than merged, so an id that the server no longer lists
        // is forgotten.
        prefs.edit().putStringSet(KEY_LOG_INFO + guid, currentCompletedIds as Set<String>).apply()
        return result
    }

    /**
     * Rebuilds both color states from the saved JSON and sets the resulting level. A missing,
     * unreadable or expired entry counts as disabled.
     */
    private fun loadColorCache() {
        Logger.d(TAG, "load color info")
        val colorCmd = try {
            prefs.getString(KEY_COLOR_INFO, null)
                    ?.let { RequestUtil.fromJson(it, ColorCmdDetail::class.java) }
        } catch (e: ClassCastException) {
            Logger.e(TAG, "parse colorInfo error", e)
            null
        } catch (e: JsonSyntaxException) {
            Logger.e(TAG, "parse colorInfo error", e)
            null
        }
        // The saved command is checked against the current server time, so one that expired while
        // the app was not running is dropped here.
        shortTermColorState = if (checkColorCmd(colorCmd)) {
            ColorState(true, colorCmd!!.level)
        } else {
            ColorState(false, Log.ASSERT)
        }

        val longTerm = try {
            prefs.getString(KEY_COLOR_LONG, null)
                    ?.let { RequestUtil.fromJson(it, ColorStateLongTerm::class.java) }
        } catch (e: ClassCastException) {
            Logger.e(TAG, "parse colorLong error", e)
            null
        } catch (e: JsonSyntaxException) {
            Logger.e(TAG, "parse colorLong error", e)
            null
        }
        val longTermColorState = if (checkLongTerm(longTerm)) {
            ColorState(true, longTerm!!.level!!)
        } else {
            ColorState(false, Log.ASSERT)
        }

        // This repeats the min rule used in applyColorInfo. Report 544 is sent only when a cached
        // level was actually restored.
        if (shortTermColorState.enabled || longTermColorState.enabled) {
            val level = min(shortTermColorState.level, longTermColorState.level)
            Logger.d(TAG, "set color level=$level")
            TDosDiagnoseCore.setColorLevel(level, false)
            if (CommonUtil.isReportEnabled()) {
                ReportUtil.sendReport(544, mapOf(
                        "status" to 1
                ))
            }
        } else {
            Logger.d(TAG, "no valid color info")
            // With nothing valid, both entries are removed so later loads do not parse them again.
            prefs.edit()
                    .remove(KEY_COLOR_INFO)
                    .remove(KEY_COLOR_LONG)
                    .apply()
        }
    }

    private fun loadHandledLogIds(guid: String): Set<String> {
        Logger.d(TAG, "load log infos")
        // The stored set is copied into a new HashSet, because Android does not allow changing the
        // set that getStringSet returns.
        val idSet = HashSet<String>()
        try {
            prefs.getStringSet(KEY_LOG_INFO + guid, null)
                    ?.let { idSet.addAll(it) }
        } catch (e: ClassCastException) {
            Logger.e(TAG, "parse logInfo error", e)
            // A value of the wrong type under this key is removed, so the next load starts from an
            // empty set.
            prefs.edit().remove(KEY_LOG_INFO + guid).apply()
        }
        return idSet
    }


    /**
     * Records a failed fetch: the type is 1 for IO errors, 2 for a nonzero response code and 3 for
     * bad JSON. It then reports report 512 with status 0 and the message cut to 500 characters.
     */
    private fun reportUpdateFailure(type: Int, clientInfo: ClientInfo, cost: Long, source: Int, msg: String) {
        Logger.d(TAG, "update fail")
        // Sets the next check six minutes (360 seconds) after the current server time, so
        // requestUpdate calls without force are held back briefly after a failure.
        prefs.edit().putLong(KEY_NEXT_CHECK + clientInfo.guid, RequestUtil.getServerTime() + 6 * 60).apply()
        ReportUtil.sendReport(512, mapOf(
                "status" to 0,
                "cost" to cost,
                "source" to source,
                "extra1" to type,
                "extra2" to 0,
                "extra3" to 0,
                "extra4" to msg.cutTo(500)
        ))
    }

    /**
     * Saves the returned version and the next-check time first, then applies the color and pull
     * commands.
     */
    private fun handleUpdateSuccess(rsp: RspGetLogConfig, clientInfo: ClientInfo, cost: Long, source: Int) {
        prefs.edit()
                .putString(KEY_VERSION + clientInfo.guid, rsp.version)
                .putLong(KEY_NEXT_CHECK + clientInfo.guid, rsp.serverTime + rsp.reqInterval)
                .apply()
        val colorLogCmdInfo = applyColorInfo(rsp.colorInfo)
        // 只保存taskId用于已执行判断去重
        val pullLogCmdInfo = applyPullLogInfo(clientInfo.guid, rsp.pullLogInfo)
        Logger.d(TAG, "update success color=${colorLogCmdInfo != null} log=${pullLogCmdInfo != null}")
        // The server is acknowledged, and report 512 sent, only when the response carried a color
        // command or a non-empty pull list.
        if (colorLogCmdInfo != null || pullLogCmdInfo != null) {
            LogConfigClient.updateLogConfigStatus(appId, appKey, clientInfo, colorLogCmdInfo, pullLogCmdInfo)
            ReportUtil.sendReport(512, mapOf(
                    "status" to 1,
                    "cost" to cost,
                    "source" to source,
                    "extra1" to 0,
                    "extra2" to if (colorLogCmdInfo != null) 1 else 0,
                    "extra3" to (pullLogCmdInfo?.size ?: 0)
            ))
        }
        // A non-positive serverTime is ignored so the local server clock is not reset to zero.
        val serverTime = rsp.serverTime.takeIf { it > 0L }
        if (serverTime != null) {
            Logger.d(TAG, "setServerTime $serverTime")
            RequestUtil.setServerTime(serverTime)
        }
    }

    /**
     * Returns false only when skipped by the interval check. Returns true once the fetch is
     * queued, even if it later stops for lack of network or fails. With force true, the stored
     * next-check time is ignored.
     */
    fun requestUpdate(clientInfo: ClientInfo, force: Boolean, source: Int): Boolean {
        if (!force) {
            val lastCheck = try {
                prefs.getLong(KEY_NEXT_CHECK + clientInfo.guid, 0)
            } catch (e: ClassCastException) {
                0L
            }
            val now = RequestUtil.getServerTime()
            // Skips only when the next check lies within the coming day. Example: now 1000 and
            // stored 1300 means skip; a stored 100000 is more than 86400 seconds ahead, so it is
            // treated as invalid and the update goes on. The default of 0 never skips.
            if (lastCheck - 24 * 60 * 60 <= now && lastCheck > now) {
                Logger.d(TAG, "skip update due to interval too short")
                return false
            }
        }
        val start = SystemClock.elapsedRealtime()
        // The cost measured from start includes any time the task waited in the executor queue.
        executor.execute {
            try {
                if (!RequestUtil.isNetworkAvailable(context)) {
                    Logger.d(TAG, "skip update due to no network")
                    return@execute
                }
                val lastVersion = try {
                    // "0" is sent as the version when none is stored yet or the stored value has
                    // the wrong type.
                    prefs.getString(KEY_VERSION + clientInfo.guid, "0")!!
                } catch (e: ClassCastException) {
                    "0"
                }
                Logger.d(TAG, "update version=$lastVersion")

                try {
                    val rsp = LogConfigClient.fetchLogConfig(
                            appId,
                            appKey,
                            clientInfo,
                            shortTermColorState.enabled,
                            lastVersion
                    )
                    val cost = SystemClock.elapsedRealtime() - start
                    if (rsp.code == 0) { // success
                        handleUpdateSuccess(rsp, clientInfo, cost, source)
                    } else {
                        // A response that arrives but has a nonzero code is reported as type 2,
                        // with the code and message.
                        reportUpdateFailure(
                                2,
                                clientInfo,
                                cost,
                                source,
                                "${rsp.code} ${rsp.msg}"
                        )
                    }
                } catch (e: IOException) {
                    // Only IO and JSON syntax errors are reported as update failures; any other
                    // error reaches the outer handler below.
                    Logger.e(TAG, "getLogConfig error", e)
                    val cost = SystemClock.elapsedRealtime() - start
                    reportUpdateFailure(1, clientInfo, cost, source, e.toString())
                } catch (e: JsonSyntaxException) {
                    Logger.e(TAG, "getLogConfig error", e)
                    val cost = SystemClock.elapsedRealtime() - start
                    reportUpdateFailure(3, clientInfo, cost, source, e.toString())
                }
            } catch (e: Throwable) {
                if (CrashPolicy.shouldRethrow() != false) {
                    throw e
                }
                e.printStackTrace()
            }
        }
        return true
    }

    /**
     * Whether a color level is active and which Log priority it uses; disabled states always carry
     * Log.ASSERT.
     */
    private class ColorState(val enabled: Boolean, val level: Int)

    /**
     * The keys ending in "_" are used with the client's guid appended.
     */
    companion object ColorValidator {
        private const val KEY_VERSION = "version_"
        private const val KEY_COLOR_INFO = "colorInfo"
        private const val KEY_COLOR_LONG = "colorLong"
        private const val KEY_LOG_INFO = "logInfo_"
        private const val KEY_NEXT_CHECK = "next_check_"
        private const val TAG = "tddiag.cfgMgr"

        /**
         * A command is valid only while its endTimestamp is strictly after the current server
         * time, in seconds.
         */
        private fun checkColorCmd(cmd: ColorCmdDetail?) =
                cmd != null && cmd.endTimestamp > RequestUtil.getServerTime()

        /**
         * A null enabled flag counts as enabled; only an explicit false turns the long-term state
         * off.
         */
        private fun checkLongTerm(cmd: ColorStateLongTerm?) = cmd != null && cmd.enabled != false
    }
}
