/*
 * Bridges JS recorder calls to the shared audio recorder manager and pushes its recording events
 * back to the page. Start, stop, pause and resume reply through the given callback with a
 * JsResponse built from the manager's success or error callback. startRecorder must succeed first:
 * once permission is granted it stores the current fragment as the event target and registers this
 * object as listener. Later events reach that fragment as recorder.* JS calls and are dropped once
 * it is gone.
 */
package com.tencent.fennovex.sdk_impl.bridge.impl

import codec.BufferEncoder
import app.permission.PermissionConfig
import com.tencent.fennovex.media.audio_recorder.config.AudioRecorderConfig
import com.tencent.fennovex.media.audio_recorder.core.AudioRecorder
import com.tencent.fennovex.media.audio_recorder.core.AudioRecorderManager
import com.tencent.fennovex.page.InvokeAction
import com.tencent.fennovex.sdk_impl.bridge.PageBridgeHost
import com.tencent.fennovex.widget.widget.permission.LCTPermission
import page.state.CallInvoker
import jsbridge.JsResponse
import logging.Logger3
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * Being an object, it holds one event target shared by all pages, and as listener it turns manager
 * events into JS calls.
 */
object JSAudioRecorder : AudioRecorder.AudioRecorderListener {

    /**
     * Weak so the recorder does not keep a page alive; each granted start replaces it, so events
     * follow the most recent page that started recording.
     */
    private var callbackRef: WeakReference<CallInvoker?> = WeakReference(null)

    /**
     * Replies 0 once started, the manager's code and reason on failure, or 1001 if the audio
     * permission is denied; nothing starts until the permission answer arrives.
     */
    @JvmStatic
    fun startRecorder(
        holder: PageBridgeHost,
        msg: Map<String, Any?>,
        callback: (Any?) -> Unit
    ) {
        Logger3.log("startRecorder called: $msg")
        //需要权限才能开启
        LCTPermission().requestWithDesc(
            holder.context,
            permissions = listOf(PermissionConfig.recordAudioPermission),
            permissionDesc = PermissionConfig.voiceRationale,
        ) { _, allGrant ->
            if (allGrant) {
                AudioRecorderManager.instance.apply {
                    // A fragment that is not a CallInvoker stores null, so recording still runs
                    // but no events reach JS.
                    callbackRef = WeakReference(holder.curFragment as? CallInvoker)
                    // Inside apply, bare this is the manager, so the qualified this is needed to
                    // register this object.
                    addListener(this@JSAudioRecorder)
                    // Target and listener are set before starting, so events raised while starting
                    // can already reach the page.
                    startRecording(holder.context, AudioRecorderConfig.fromMap(msg), onStarted = {
                        callback.invoke(
                            JsResponse.createResponse(
                                0,
                                "success",
                                Collections.emptyMap<String, String>()
                            )
                        )
                    }, onError = { code, reason ->
                        callback.invoke(
                            JsResponse.createResponse(
                                code,
                                reason,
                                Collections.emptyMap<String, String>()
                            )
                        )
                    })
                }

            } else {
                // Denial replies 1001 without touching the manager or the stored event target.
                callback.invoke(
                    JsResponse.createResponse(
                        1001,
                        "录音权限被拒绝",
                        Collections.emptyMap<String, String>()
                    )
                )
            }
        }
    }

    /**
     * On success JS gets tempFilePath plus the manager's second value; failures pass the manager's
     * code and message unchanged.
     */
    @JvmStatic
    fun stopRecorder(
        msg: Map<String, Any?>,
        callback: (Any?) -> Unit
    ) {
        Logger3.log("stopRecorder called")
        AudioRecorderManager.instance.stopRecording({ filePath, duration ->
            callback.invoke(
                JsResponse.createResponse(
                    0,
                    "success",
                    mapOf(
                        "tempFilePath" to filePath,
                        "fileSize" to duration
                    )
                )
            )
        }, { code, message ->
            callback.invoke(
                JsResponse.createResponse(
                    code,
                    message,
                    Collections.emptyMap<String, String>()
                )
            )
        })

    }

    /**
     * Same reply pattern as stopRecorder, but with an empty success payload.
     */
    @JvmStatic
    fun pauseRecorder(
        msg: Map<String, Any?>,
        callback: (Any?) -> Unit
    ) {
        Logger3.log("pauseRecorder called")
        AudioRecorderManager.instance.pauseRecording({
            callback.invoke(
                JsResponse.createResponse(
                    0,
                    "success",
                    Collections.emptyMap<String, String>()
                )
            )
        }, { code, message ->
            callback.invoke(
                JsResponse.createResponse(
                    code,
                    message,
                    Collections.emptyMap<String, String>()
                )
            )
        })
    }

    /**
     * Same reply shape as pauseRecorder, driven by the manager's resume callbacks.
     */
    @JvmStatic
    fun resumeRecorder(
        msg: Map<String, Any?>,
        callback: (Any?) -> Unit
    ) {
        Logger3.log("resumeRecorder called")
        AudioRecorderManager.instance.resumeRecording({
            callback.invoke(
                JsResponse.createResponse(
                    0,
                    "success",
                    Collections.emptyMap<String, String>()
                )
            )
        }, { code, message ->
            callback.invoke(
                JsResponse.createResponse(
                    code,
                    message,
                    Collections.emptyMap<String, String>()
                )
            )
        })

    }

    override fun onRecordingError(errorCode: Int, errorMsg: String) {
        Logger3.log("onRecordingError [$errorCode] >> $errorMsg")
        // Each event reaches JS only while the stored page is alive; otherwise it is silently
        // dropped.
        callbackRef.get()?.invokeCall(
            InvokeAction.JS,
            "recorder.onError",
            JSONObject(mapOf("errCode" to errorCode, "errMsg" to errorMsg)), null
        )
    }

    override fun onRecordingStop(filePath: String, duration: Long, fileSize: Long) {
        Logger3.log("onRecordingStop")
        // Only duration is forwarded; filePath and fileSize stay on the native side.
        callbackRef.get()?.invokeCall(
            InvokeAction.JS,
            "recorder.onStop",
            JSONObject(mapOf("duration" to duration)), null
        )
    }

    /**
     * Pause, start and resume send no payload.
     */
    override fun onRecordingPause() {
        callbackRef.get()?.invokeCall(InvokeAction.JS, "recorder.onPause", null, null)
    }

    override fun onRecordingStart() {
        callbackRef.get()?.invokeCall(InvokeAction.JS, "recorder.onStart", null, null)
    }

    override fun onRecordingResume() {
        callbackRef.get()?.invokeCall(InvokeAction.JS, "recorder.onResume", null, null)
    }

    override fun onInterruptionEnd() {
        Logger3.log("onInterruptionEnd called")
        callbackRef.get()?.invokeCall(InvokeAction.JS, "recorder.onInterruptionEnd", null, null)
    }

    override fun onInterruptionBegin() {
        Logger3.log("onInterruptionBegin called")
        callbackRef.get()?.invokeCall(InvokeAction.JS, "recorder.onInterruptionBegin", null, null)
    }

    override fun onFrameRecorded(frameData: ByteArray, isLastFrame: Boolean) {
        Logger3.log("onFrameRecorded called [$isLastFrame]")
        // Frame bytes go through BufferEncoder before entering the JSON payload, alongside the
        // last-frame flag.
        callbackRef.get()?.invokeCall(
            InvokeAction.JS, "recorder.onFrameRecorded", JSONObject(
                mapOf(
                    "frameBuffer" to BufferEncoder.encode(frameData),
                    "isLastFrame" to isLastFrame
                )
            ), null
        )
    }


}
