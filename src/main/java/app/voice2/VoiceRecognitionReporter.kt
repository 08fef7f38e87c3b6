/*
 * Logs an ASR error's code, message and stage as one map, then dispatches that same map to
 * ReporterHub as voiceRecognition/podcast_asr_error.
 */
package app.voice2

import analytics.ReporterHub
import logging.Logger3

object VoiceRecognitionReporter {

    fun reportAsrError(errCode: Int, errMsg: String, stage: String) {
        val eventData = mapOf(
            "errCode" to errCode,
            "errMsg" to errMsg,
            "stage" to stage
        )
        Logger3.error("VoiceRecognitionReporter [podcast_asr_error] $eventData")
        ReporterHub.dispatchError("voiceRecognition", "podcast_asr_error", eventData)
    }
}
