/*
 * Exposes starting and stopping speech recognition to the JS bridge. Each function reads its
 * options from the Data map, calls VoiceRecognitionService, and answers the callback once with a
 * JsResponse made of a code, a message and an empty map. Exceptions from the service are caught
 * and answered with code -1 and the exception message, or "fail" if it has none.
 */
package app.bridge2

import android.content.Context
import com.tencent.fennovex.media.voice_recognition.VoiceRecognitionService
import jsbridge.JsResponse
import logging.Logger3

/**
 * JSB 层：语音识别桥接分发
 *
 *  - startVoiceRecognition   params: {"language":"zh-CN","partialResults":true}
 *  - stopVoiceRecognition    params: {"cancel":false}
 */
object VoiceRecognitionBridge {

    @JvmStatic
    fun startVoiceRecognition(
        Data: Map<String, Any>?,
        context: Context,
        callback: (Any?) -> Unit
    ) {
        // A missing language falls back to zh-CN, and a non-string value is used through toString.
        // A missing or non-Boolean partialResults counts as true.
        val language = Data?.get("language")?.toString() ?: "zh-CN"
        val partial  = Data?.get("partialResults") as? Boolean ?: true

        Logger3.info("[ASR][JSB] startVoiceRecognition language=$language partial=$partial")

        try {
            val rc = VoiceRecognitionService.start(context, language, partial)
            // 错误码：1001 = 录音权限被拒；-2 = 音频焦点请求失败；其他 = 引擎启动失败
            val msg = when (rc) {
                1001 ->
                    "录音权限被拒绝"
                -2 ->
                    "音频焦点请求失败"
                0 -> "success"
                else -> "ASR 引擎启动失败"
            }
            if (rc != 0) {
                Logger3.error("[ASR][JSB] startVoiceRecognition failed errCode=$rc errMsg=$msg")
            } else {
                Logger3.info("[ASR][JSB] startVoiceRecognition success")
            }
            callback.invoke(JsResponse.createResponse(rc, msg, emptyMap<String, Any>()))
        } catch (e: Exception) {
            Logger3.error("[ASR][JSB] startVoiceRecognition exception: ${e.message}")
            callback.invoke(JsResponse.createResponse(-1, e.message ?: "fail", emptyMap<String, Any>()))
        }
    }

    @JvmStatic
    fun stopVoiceRecognition(Data: Map<String, Any>?, callback: (Any?) -> Unit) {
        // A missing or non-Boolean cancel counts as true, so a call with no options cancels
        // instead of stopping.
        val cancel = Data?.get("cancel") as? Boolean ?: true

        Logger3.info("[ASR][JSB] stopVoiceRecognition cancel=$cancel")

        try {
            if (cancel) {
                VoiceRecognitionService.cancel()
            } else {
                VoiceRecognitionService.stop()
            }
            callback.invoke(JsResponse.createResponse(0, "success", emptyMap<String, Any>()))
        } catch (e: Exception) {
            Logger3.error("[ASR][JSB] stopVoiceRecognition exception: ${e.message}")
            callback.invoke(JsResponse.createResponse(-1, e.message ?: "fail", emptyMap<String, Any>()))
        }
    }
}
