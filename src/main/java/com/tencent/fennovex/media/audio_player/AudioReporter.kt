/*
 * Turns audio playback and podcast API events into quality reports. Each public method packs its
 * arguments into a map payload, writes one log line whose bracketed tag matches the event name,
 * and then sends the same payload to ReporterHub under module "audio" with that event name.
 * Severity is fixed per method, except for first-frame and play-ended events, which choose error
 * or info from their inputs. The object keeps no state, so calls can come in any order.
 */
package com.tencent.fennovex.media.audio_player

import logging.Logger3
import analytics.ReporterHub

/**
 * 音频质量数据上报工具。
 *
 * 每条 report 同时产出两份：
 * - 日志 Tag：`[podcast_xxx]`
 * - ReporterHub：module="audio"，按 info / error 分发
 */
object AudioReporter {

    /** 播放开始上报（info）。 */
    fun reportPlayStart(src: String, title: String, protocol: String, audioType: String) {
        // mapOf keeps insertion order, so the logged payload lists keys in the order written here.
        // The same map instance goes to both the log line and the dispatch.
        val payload = mapOf<String, Any?>(
            "src" to src,
            "title" to title,
            "protocol" to protocol,
            "audioType" to audioType,
        )
        // Every method logs before it dispatches, so the log line is already written even if the
        // dispatch call throws.
        Logger3.info("AudioReporter [podcast_play_start] $payload")
        ReporterHub.dispatchInfo("audio", "podcast_play_start", payload)
    }

    /** 首帧加载上报。带耗时、协议、音频类型；耗时超过 5000ms 时按 error 上报。 */
    fun reportFirstFrame(src: String, latencyMs: Long, protocol: String, audioType: String) {
        val payload = mapOf<String, Any?>(
            "src" to src,
            "latencyMs" to latencyMs,
            "protocol" to protocol,
            "audioType" to audioType,
        )
        // The threshold is strict: 5000 ms is logged and dispatched as info, while 5001 ms is an
        // error with a "slow:" prefix in the log.
        if (latencyMs > 5000) {
            Logger3.error("AudioReporter [podcast_first_frame] slow: $payload")
            ReporterHub.dispatchError("audio", "podcast_first_frame", payload)
        } else {
            Logger3.info("AudioReporter [podcast_first_frame] $payload")
            ReporterHub.dispatchInfo("audio", "podcast_first_frame", payload)
        }
    }

    /** 播放结束上报；异常结束时按 error 上报，否则按 info 上报。 */
    fun reportPlayEnded(src: String, durationMs: Long, playDurationMs: Long, isAbnormal: Boolean) {
        val payload = mapOf<String, Any?>(
            "src" to src,
            "durationMs" to durationMs,
            "playDurationMs" to playDurationMs,
            "isAbnormal" to isAbnormal,
        )
        // Only the caller's flag chooses severity. durationMs and playDurationMs are reported as
        // given and are not compared here.
        if (isAbnormal) {
            Logger3.error("AudioReporter [podcast_play_ended] abnormal: $payload")
            ReporterHub.dispatchError("audio", "podcast_play_ended", payload)
        } else {
            Logger3.info("AudioReporter [podcast_play_ended] $payload")
            ReporterHub.dispatchInfo("audio", "podcast_play_ended", payload)
        }
    }

    /** 缓冲超时上报（error）。 */
    fun reportBufferingTimeout(src: String, positionMs: Long, bufferingMs: Long, seekInProgress: Boolean) {
        val payload = mapOf<String, Any?>(
            "src" to src,
            "positionMs" to positionMs,
            "bufferingMs" to bufferingMs,
            "seekInProgress" to seekInProgress,
        )
        Logger3.error("AudioReporter [podcast_buffering_timeout] $payload")
        ReporterHub.dispatchError("audio", "podcast_buffering_timeout", payload)
    }

    /** 播放错误上报（error），携带错误码。 */
    fun reportPlayError(errCode: Int, errMsg: String, src: String, positionMs: Long, durationMs: Long) {
        val payload = mapOf<String, Any?>(
            "errCode" to errCode,
            "errMsg" to errMsg,
            "src" to src,
            "positionMs" to positionMs,
            "durationMs" to durationMs,
        )
        Logger3.error("AudioReporter [podcast_play_error] $payload")
        ReporterHub.dispatchError("audio", "podcast_play_error", payload)
    }

    /** Seek 漂移上报（error）。 */
    fun reportSeekDrift(src: String, requestedMs: Long, actualMs: Long, driftMs: Long) {
        val payload = mapOf<String, Any?>(
            "src" to src,
            "requestedMs" to requestedMs,
            "actualMs" to actualMs,
            "driftMs" to driftMs,
        )
        Logger3.error("AudioReporter [podcast_seek_drift] $payload")
        ReporterHub.dispatchError("audio", "podcast_seek_drift", payload)
    }

    /** 播客 API 调用失败上报。携带接口名、错误信息和参数，方便问题追踪。 */
    fun reportApiError(api: String, errMsg: String, params: String = "") {
        // The params key is present in every payload, even when the caller omits it and the
        // default is used.
        val payload = mapOf<String, Any?>(
            "api" to api,
            "errMsg" to errMsg,
            "params" to params,
        )
        Logger3.error("AudioReporter [podcast_api_error] $payload")
        ReporterHub.dispatchError("audio", "podcast_api_error", payload)
    }

    /** JSB 调用失败上报；errMsg 为空时记为 unknown。 */
    fun reportJsbError(method: String, errMsg: String?) {
        // Only a null errMsg is replaced by "unknown". An empty or blank string is kept as it is.
        val payload = mapOf<String, Any?>(
            "method" to method,
            "errMsg" to (errMsg ?: "unknown"),
        )
        Logger3.error("AudioReporter [podcast_jsb_error] $payload")
        ReporterHub.dispatchError("audio", "podcast_jsb_error", payload)
    }
}
