package com.tencent.fennovex.media.voice_recognition

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.tencent.fennovex.media.audio_recorder.config.AudioFormatType
import com.tencent.fennovex.media.audio_recorder.config.AudioRecorderConfig
import com.tencent.fennovex.media.audio_recorder.core.AudioRecorder
import com.tencent.fennovex.media.audio_recorder.core.AudioRecorderManager
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger3
import okio.ByteString.Companion.toByteString
import app.voice2.VoiceRecognitionReporter

/**
 * WebSocket-based ASR engine.
 *
 * Audio is captured via AudioRecorderManager (PCM 16kHz mono) and sent
 * as binary frames to the ASR WebSocket. Partial and final results are
 * received asynchronously.
 *
 * ## Threading contract
 *
 * ### start
 * - Must be called on main thread. Throws IllegalStateException otherwise.
 * - Sets up session state and connects or sends the start command; recording
 *   begins once the server reports that recognition has started.
 *
 * ### stop
 * - Stops recording, sends the stop command and schedules a result timeout.
 * - Callback listener.onFinalResult() result always arrives back on main thread.
 *
 * ### cancel
 * - Releases resources on calling thread.
 * - Does NOT deliver any callback. Caller must reset its own state.
 *
 * @see VoiceRecognizer for the interface contract
 */
class WebSocketAsrEngine : VoiceRecognizer {
  companion object {
    // ---- Singleton OkHttpClient ----

    private val sharedClient: okhttp3.OkHttpClient by lazy {
      // A single client is shared by every engine instance, so sockets reuse one connection pool
      // and dispatcher.
      okhttp3.OkHttpClient.Builder()
          .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
          .readTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
          .writeTimeout(30, java.util.concurrent.TimeUnit.SECONDS)
          .retryOnConnectionFailure(true)
          .build()
    }

    private val client: okhttp3.OkHttpClient
      get() = sharedClient

    /** The ASR server's address; the "fennovex.asr" setting points it elsewhere (e.g. at a server on this machine). */
    private val serverUrl: String
      get() = System.getProperty("fennovex.asr", "wss://asr.example/chatapi-prod/ws/asr")
  }

  // ---- Fields ----

  @Volatile private var listener: VoiceRecognizer.RecognitionListener? = null

  /** WebSocket connection state, shared between the caller's thread and OkHttp callbacks. */
  @Volatile private var connectionState = ConnectionState.DISCONNECTED

  enum class ConnectionState { DISCONNECTED, CONNECTING, CONNECTED }

  private var webSocket: okhttp3.WebSocket? = null
  private val mainHandler = Handler(Looper.getMainLooper())
  /** Set true when stop() is called, reset false on start, close, error/cancel or timeout. */
  private val stopRequested = AtomicBoolean(false)
  private var appContext: Context? = null
  private var lastLevelTime = 0L
  private var partialResultsEnabled = false
  private var timeoutRunnable: Runnable? = null

  // ---- Private: Audio send ----

  private fun sendAudioFrame(bytes: ByteArray) {
    try {
      // With no socket, the frame is dropped without any error.
      webSocket?.send(bytes.toByteString(0, bytes.size))
    } catch (e: Exception) {
      Logger3.error("[AudioTest] Failed to send audio frame: ${e.message}")
    }
  }

  // ---- Private: Session management ----

  private fun sendStartCommand() {
    try {
      val startMsg = org.json.JSONObject()
      startMsg.put("type", "start")
      startMsg.put("engineModelType", "16k_zh_large")
      startMsg.put("voiceFormat", 1)
      startMsg.put("needVad", 0)
      startMsg.put("filterEmptyResult", 1)
      webSocket?.send(startMsg.toString())
      Logger3.info("[AudioTest] Start command sent")
    } catch (e: Exception) {
      Logger3.error("[AudioTest] Failed to send start command: ${e.message}")
      VoiceRecognitionReporter.reportAsrError(
        -24, "发送start失败: ${e.message}", "wss_start"
      )
      reportError(-24, "发送 start 命令失败: ${e.message}")
    }
  }

  /**
   * Start recording via [AudioRecorderManager].
   *
   * Process:
   * 1. Get [AudioRecorderManager] instance (singleton)
   * 2. Register the recorder callback via AudioRecorderManager
   * 3. Start recording via [AudioRecorderManager.startRecording]
   */
  private fun startRecording() {
    // appContext is null after a reset, so a late "status" message arriving after cancel() or an
    // error starts no recording.
    val ctx = appContext ?: return
    val manager = AudioRecorderManager.instance

    // Register listener BEFORE starting.

    manager.addListener(recorderCallback)

    val config =
        AudioRecorderConfig(
            format = AudioFormatType.PCM,
            sampleRate = 16000,
            numberOfChannels = 1,
            encodeBitRate = 48000,
            // Frames reach onFrameRecorded only with a frame size (KB): 1 KB is 32 ms of 16 kHz mono PCM.
            frameSize = 1,
        )
    manager.startRecording(ctx, config,
        onStarted = {
          Logger3.info("[AudioTest] Recording started via AudioRecorderManager, PCM 16kHz mono")
        },
        onError = { code, errorMsg ->
          Logger3.error("[AudioTest] AudioRecorderManager startRecording failed: $code - $errorMsg")
          VoiceRecognitionReporter.reportAsrError(
            -25, "录音启动失败: $errorMsg", "wss_record"
          )
          reportError(-25, "录音启动失败: $errorMsg")
        }
    )
  }

  /**
   * Stop recording via [AudioRecorderManager].
   *
   * Stops recording if active and removes the listener callback.
   */
  private fun stopRecording() {
    val manager = AudioRecorderManager.instance
    if (manager.isRecording) {
      manager.stopRecording(
          onStopped = { _, _ ->
            Logger3.info("[AudioTest] Recording stopped via AudioRecorderManager")
          },
          onError = { code, errorMsg ->
            Logger3.error("[AudioTest] AudioRecorderManager stopRecording error: $code - $errorMsg")
          },
      )
    }
    // The callback is removed even when the recorder is no longer running, so no more frames reach
    // this engine.
    manager.removeListener(recorderCallback)
  }

  private fun computeAudioLevel(bytes: ByteArray) {
    val now = System.currentTimeMillis()
    // At most one level update per 100 ms. Frames arriving sooner are not measured at all.
    if (now - lastLevelTime < 100L) return
    lastLevelTime = now

    // The samples are 16-bit little-endian PCM. A trailing odd byte is ignored, and a frame
    // shorter than 2 bytes yields no update.
    val numSamples = bytes.size / 2
    if (numSamples == 0) return

    var sumSquares = 0.0
    for (i in 0 until numSamples) {
      val lo = bytes[i * 2].toInt() and 0xFF
      val hi = bytes[i * 2 + 1].toInt() shl 8
      // For example, bytes 0x00, 0x40 give 0x4000 = 16384, and 16384 / 32767 ≈ 0.5. The low byte
      // is masked so its sign does not spread; toShort() restores the sign of the high byte.
      val sample = (hi or lo).toShort().toDouble() / Short.MAX_VALUE.toDouble()
      sumSquares += sample * sample
    }

    // RMS over the frame. A full-scale -32768 sample gives slightly more than 1.0, which the next
    // line clamps.
    val rms = Math.sqrt(sumSquares / numSamples).toFloat()
    val level = rms.coerceIn(0f, 1f)

    val currentListener = listener ?: return
    mainHandler.post { notifyAudioLevel(currentListener, level) }
  }

  // ---- Private: Timer management ----

  private fun cancelStopTimer() {
    timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
    timeoutRunnable = null
  }

  /** True when [socket] has been replaced by another socket of this engine. */
  private fun isStale(socket: okhttp3.WebSocket): Boolean {
    val current = webSocket
    return current != null && current !== socket
  }

  /**
   * Reset all session state to idle, including the connection state.
   * Called from cancel() and reportError().
   */
  private fun resetSession() {
    // The timer is cancelled first, so a pending stop timeout cannot fire after the reset. The
    // listener is cleared before the socket closes, so onClosed delivers nothing.
    cancelStopTimer()
    listener = null
    stopRecording()
    closeWebSocket()
    connectionState = ConnectionState.DISCONNECTED
    stopRequested.set(false)
    appContext = null
  }

  private fun closeWebSocket() {
    try {
      // 1000 is the WebSocket normal-closure code. Failures here are ignored because the reference
      // is dropped anyway.
      webSocket?.close(1000, "ASR completed")
    } catch (e: Exception) {
      // ignore
    }
    webSocket = null
  }

  // ---- Callbacks ----

  private val recorderCallback = object : AudioRecorder.AudioRecorderListener {
    override fun onFrameRecorded(frameData: ByteArray, flag: Boolean) {
      // Empty frames are neither sent nor measured.
      if (frameData.isNotEmpty()) {
        sendAudioFrame(frameData)
        computeAudioLevel(frameData)
      }
    }
    override fun onInterruptionBegin() {
      Logger3.error("[AudioTest] Recording interrupted (audio focus lost)")
    }
    override fun onInterruptionEnd() {
      Logger3.info("[AudioTest] Recording interruption ended")
    }
    override fun onRecordingStart() {
      Logger3.info("[AudioTest] AudioRecorderManager started")
    }
    override fun onRecordingPause() { /* no-op */ }
    override fun onRecordingResume() { /* no-op */ }
    override fun onRecordingStop(filePath: String, durationMs: Long, sizeBytes: Long) {
      Logger3.info("[AudioTest] AudioRecorderManager stopped, duration=${durationMs}ms")
    }
    override fun onRecordingError(code: Int, errorMsg: String) {
      Logger3.error("[AudioTest] AudioRecorderManager error: $code - $errorMsg")
      // Recorder errors share code -25 with failures to start recording.
      reportError(-25, "录音错误: $errorMsg")
    }
  }

  /** Handle incoming JSON messages from the ASR server. */
  private fun processServerMessage(json: org.json.JSONObject) {
    val type = json.optString("type", "")
    when (type) {
      "status" -> {
        val content = json.optString("content", "")
        Logger3.info("[AudioTest] Status: $content")
        // Recording starts only when a status message carries this marker text. Until then, no
        // audio is captured or sent, even though the socket is open.
        if (content.contains("开始语音识别")) {
          startRecording()
          val readyListener = listener
          if (readyListener != null) {
            mainHandler.post { notifyReady(readyListener) }
          }
        }
      }
      "connected" -> {
        // A "connected" message with no listener means a preconnect finished while idle. start()
        // in the CONNECTING state relies on this branch to send the start command once the server
        // is ready.
        connectionState = ConnectionState.CONNECTED
        if (listener != null) {
          Logger3.info("[AudioTest] Server connected (active session), sending start command")
          sendStartCommand()
        } else {
          Logger3.info("[AudioTest] Server connected (preconnect idle)")
        }
      }
      "result" -> {
        val content = json.optString("content", "")
        val isFinal = json.optBoolean("final", false)
        if (isFinal) {
          Logger3.info("[AudioTest] Final result: $content")
          cancelStopTimer()
          // Capture the listener, then clear it before closing. The close leads to onClosed, which
          // finds no listener and so does not deliver a second, empty final result.
          val finalListener = listener
          listener = null
          closeWebSocket()
          connectionState = ConnectionState.DISCONNECTED
          mainHandler.post { notifyFinalResult(finalListener, content) }
        } else {
          // Partial results go out only when the caller asked for them and the text is not blank.
          if (partialResultsEnabled && content.isNotBlank()) {
            Logger3.debug("[AudioTest] Partial result: $content")
            val partialListener = listener
            if (partialListener != null) {
              mainHandler.post { notifyPartialResult(partialListener, content) }
            }
          }
        }
      }
      "error" -> {
        // The message is taken from "error", then from "content", then from the default text.
        val errorMsg = json.optString("error", json.optString("content", "未知错误"))
        Logger3.error("[AudioTest] Server error: $errorMsg")
        VoiceRecognitionReporter.reportAsrError(
          -23, "服务端错误: $errorMsg", "wss_server"
        )
        // Recording stops before the error is reported. resetSession() stops it again, which only
        // removes the callback once the recorder has stopped.
        stopRecording()
        reportError(-23, "服务端错误: $errorMsg")
      }
    }
  }

  private fun notifyReady(listener: VoiceRecognizer.RecognitionListener) {
    listener.onReady()
  }

  private fun reportError(code: Int, msg: String) {
    // resetSession() clears the listener, so it is captured first. The error is still posted to
    // the caller, on the main thread.
    val errorListener = listener
    listener = null
    resetSession()
    mainHandler.post { notifyError(errorListener, code, msg) }
  }
  private fun notifyFinalResult(
    listener: VoiceRecognizer.RecognitionListener?,
    text: String,
  ) {
    listener?.onFinalResult(text)
  }

  private fun notifyPartialResult(
    listener: VoiceRecognizer.RecognitionListener,
    text: String,
  ) {
    listener.onPartialResult(text)
  }

  private fun notifyError(
    listener: VoiceRecognizer.RecognitionListener?,
    code: Int,
    msg: String,
  ) {
    listener?.onError(code, msg)
  }

  private fun notifyAudioLevel(
    listener: VoiceRecognizer.RecognitionListener,
    level: Float,
  ) {
    listener.onVolumeChanged(level)
  }

  private fun finishWithEmpty(pending: VoiceRecognizer.RecognitionListener) {
    pending.onFinalResult("")
  }

  private fun createSocketListener() =
      object : okhttp3.WebSocketListener() {
        override fun onOpen(webSocket: okhttp3.WebSocket, response: okhttp3.Response) {
          Logger3.info("[AudioTest] WebSocket onOpen")
        }

        override fun onMessage(webSocket: okhttp3.WebSocket, text: String) {
          Logger3.debug("[AudioTest] WS message: $text")
          if (isStale(webSocket)) return
          try {
            val json = org.json.JSONObject(text)
            processServerMessage(json)
          } catch (e: Exception) {
            Logger3.error("[AudioTest] Failed to parse WS message: ${e.message}")
          }
        }

        override fun onClosing(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
          Logger3.info("[AudioTest] WebSocket closing: code=$code, reason=$reason")
          // Echoing the peer's close completes the close handshake, which leads to onClosed.
          webSocket.close(code, reason)
        }

        override fun onClosed(webSocket: okhttp3.WebSocket, code: Int, reason: String) {
          Logger3.info("[AudioTest] WebSocket closed: code=$code, reason=$reason")
          if (isStale(webSocket)) return
          connectionState = ConnectionState.DISCONNECTED
          cancelStopTimer()
          // If the socket closes while a session is still waiting, the caller gets an empty final
          // result. A session never ends without a callback.
          val pending = listener
          if (pending != null) {
            listener = null
            mainHandler.post { pending.onFinalResult("") }
          }
          stopRequested.set(false)
        }

        override fun onFailure(
          webSocket: okhttp3.WebSocket,
          t: Throwable,
          response: okhttp3.Response?,
        ) {
          Logger3.error("[AudioTest] WebSocket failure: ${t.message}")
          if (isStale(webSocket)) return
          connectionState = ConnectionState.DISCONNECTED
          // With no active session (for example, a failed preconnect), the socket is only dropped.
          // The next start() or preconnect() then opens a new one, because the state is already
          // DISCONNECTED.
          if (listener != null) {
            VoiceRecognitionReporter.reportAsrError(
              -22, "WS连接失败: ${t.message}", "wss_receive"
            )
            stopRecording()
            reportError(-22, "WebSocket 连接失败: ${t.message}")
          } else {
            this@WebSocketAsrEngine.webSocket = null
          }
        }
      }

  /**
   * Pre-establish WebSocket connection before recording starts.
   * Call proactively to minimize latency between button press and recording start.
   * Idempotent: if already DISCONNECTED, initiates connection asynchronously.
   * If already CONNECTED/CONNECTING, no-op.
   */
  fun preconnect() {
    // A session already connecting or connected is reused rather than replaced.
    if (connectionState != ConnectionState.DISCONNECTED) {
      Logger3.debug("[AudioTest] preconnect: already $connectionState, skip")
      return
    }
    connectionState = ConnectionState.CONNECTING
    val request =
        okhttp3.Request.Builder()
            .url(serverUrl)
            .build()
    // Each socket gets its own listener object, but all of them write to this engine's shared
    // state.
    webSocket = client.newWebSocket(request, createSocketListener())
    Logger3.info("[AudioTest] preconnect: connecting to $serverUrl")
  }

  /**
   * Check RECORD_AUDIO permission, store the session state, and either send the start
   * command on an existing connection or initiate a WebSocket connection.
   *
   * Must be called on main thread.
   */
  override fun start(
      context: Context,
      language: String,
      partialResults: Boolean,
      listener: VoiceRecognizer.RecognitionListener,
  ): Boolean {
    // Session fields other than the listener and the connection state are not volatile, so start()
    // is confined to the main thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      throw IllegalStateException("WebSocketAsrEngine.start() must be called on main thread")
    }

    // If the permission is denied, no session state is touched and no callback is delivered; only
    // false is returned.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
        PackageManager.PERMISSION_GRANTED) {
      Logger3.error("[AudioTest] RECORD_AUDIO permission denied")
      return false
    }

    cancelStopTimer()
    if (stopRequested.get()) {
      // The previous session still awaits its final result on the open socket, so that socket is
      // closed and this session opens its own.
      closeWebSocket()
      connectionState = ConnectionState.DISCONNECTED
    }
    appContext = context.applicationContext
    this.listener = listener
    partialResultsEnabled = partialResults
    lastLevelTime = 0L
    stopRequested.set(false)

    // CONNECTED sends start at once. CONNECTING waits for the server's "connected" message.
    // DISCONNECTED opens a socket, and its "connected" message then triggers the start command.
    when (connectionState) {
      ConnectionState.CONNECTED -> {
        Logger3.info("[AudioTest] start: preconnected, sending start command directly")
        sendStartCommand()
      }
      ConnectionState.CONNECTING -> {
        Logger3.info("[AudioTest] start: connection in progress, will send start on connected")
      }
      ConnectionState.DISCONNECTED -> {
        // No preconnection, initiate connection now
        connectionState = ConnectionState.CONNECTING
        val request =
          okhttp3.Request.Builder()
            .url(serverUrl)
            .build()
        Logger3.info("[AudioTest] start: no preconnection, connecting to $serverUrl")
        webSocket = client.newWebSocket(request, createSocketListener())
      }
    }

    return true
  }

  /**
   * Release the current recording session, closing the WebSocket and releasing all state.
   */
  override fun cancel() {
    Logger3.info("[AudioTest] cancel() called")
    resetSession()
  }

  /**
   * Signal end of audio recording and start timeout watchdog.
   *
   * Flow:
   * 1. Mark the stop as requested and stop recording.
   * 2. Send {"type":"stop"} to server, start timeout timer.
   * 3. On final result: deliver to listener (handled by processServerMessage).
   * 4. On timeout: deliver empty result to user; close previous session.
   * If sending the stop command fails, the error is reported instead.
   *
   * The [RecognitionListener.onFinalResult] callback is ALWAYS delivered on the
   * main thread.
   */
  override fun stop() {
    Logger3.info("[AudioTest] stop() called, sending stop command")
    // Set before recording stops and before the stop message goes out. It is cleared again by
    // start(), reset, close or timeout.
    stopRequested.set(true)

    // Stop recording first
    stopRecording()

    try {
      val stopMsg = org.json.JSONObject()
      stopMsg.put("type", "stop")
      // If no socket exists, nothing is sent, but the timeout is still scheduled, so the caller
      // still gets an empty final result.
      webSocket?.send(stopMsg.toString())
    } catch (e: Exception) {
      Logger3.error("[AudioTest] Failed to send stop: ${e.message}")
      VoiceRecognitionReporter.reportAsrError(
        -21, "发送stop失败: ${e.message}", "wss_stop"
      )
      reportError(-21, "发送 stop 失败: ${e.message}")
      return
    }

    // Schedule timeout AFTER sending stop command
    scheduleStopTimeout()
  }

  fun cooldown() {
    Logger3.info("[AudioTest] cooldown() called")
    // Closes an idle or preconnected socket. The early return avoids closing when nothing is open.
    if (connectionState == ConnectionState.DISCONNECTED) return
    cancelStopTimer()
    closeWebSocket()
    connectionState = ConnectionState.DISCONNECTED
  }

  /** Deliver an empty final result if the server does not answer the stop command within 3 s. */
  private fun scheduleStopTimeout() {
    cancelStopTimer()
    timeoutRunnable = Runnable { onStopTimeout() }
    // The server has 3000 ms after stop() to send a final result before an empty one is delivered.
    mainHandler.postDelayed(timeoutRunnable!!, 3000L)
  }

  private fun onStopTimeout() {
    timeoutRunnable = null
    // If a final result or an error has already taken the listener, the timeout does nothing.
    val pending = listener ?: return
    listener = null
    Logger3.error(
        "[AudioTest] stop result timeout (3000ms), " +
            "synthetic onFinalResult(\"\")"
    )
    VoiceRecognitionReporter.reportAsrError(
      -26, "stop result timeout 3000ms", "wss_stop_timeout"
    )
    mainHandler.post { finishWithEmpty(pending) }
    closeWebSocket()
    connectionState = ConnectionState.DISCONNECTED
    stopRequested.set(false)
  }


}
