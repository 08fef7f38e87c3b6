/*
 * Watches, by long polling, whether a QR code identified by a uuid has been scanned and answered,
 * and reports the outcome through a ConnectCallback. Each tick of a main-looper timer calls
 * startPolling, which runs one blocking HTTP pull on a background task and dispatches on the
 * window.wx_errcode value parsed from the reply. A Connecting/Idle state flag stops a new pull
 * from starting while one is in flight. A final outcome, an error or dead() stops the timer and
 * clears the held references, so later ticks make no further callback calls.
 */
package com.tencent.luggage.opensdk

import android.os.Looper
import android.text.TextUtils
import com.tencent.luggage.wxa.functional.PipelineFunction
import com.tencent.luggage.wxa.json.JsonObject
import com.tencent.luggage.wxa.lifecycle.Keepable
import com.tencent.luggage.wxa.network.HttpClients
import com.tencent.luggage.wxa.pipeline.PipelineStage
import com.tencent.luggage.wxa.pipeline.TokenPipeline
import com.tencent.luggage.wxa.runtime.RuntimeEnv
import com.tencent.luggage.wxa.schedule.Schedulers
import com.tencent.luggage.wxa.task.TaskRunner
import com.tencent.luggage.wxa.util.ConvertUtil
import com.tencent.luggage.wxa.util.Log2
import com.tencent.luggage.wxa.util.TimerHandler
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import httpclient.HttpRequest

object QRCodeTransferConnect {

    /**
     * At most one final method (onConfirmed, onExpired, onCancelled or onError) is called on the
     * callback, because each one is followed by clearing the callback reference; onScanned may
     * come before it.
     */
    interface ConnectCallback {
        fun onScanned()
        fun onConfirmed(xmlEncodedData: String)
        fun onCancelled()
        fun onExpired()
        fun onError(e: Exception)
    }

    /**
     * The returned Keepable has already been registered with the env's keeper and its timer
     * started, so polling begins without further calls.
     */
    @JvmStatic
    fun connect(env: RuntimeEnv, uuid: String, callback: ConnectCallback): Keepable {
        return PullingConnection(env, uuid, callback).apply { startTimer() }
    }

    // Only one connecting task is allowed to run at a time.
    private enum class ConnectState {
        Idle,
        Connecting,
    }

    private class PullingConnection(
        env: RuntimeEnv,
        val uuid: String,
        callback: ConnectCallback
    ) : TimerHandler.Callback, Keepable {

        /**
         * Set to null by clearReferences.
         */
        private val envRef = AtomicReference(env)

        private val timer = TimerHandler(Looper.getMainLooper(), this, true)

        /**
         * A null value means the connection is finished; startPolling and every dispatch branch
         * check it.
         */
        val callbackRef: AtomicReference<ConnectCallback> = AtomicReference(callback)

        val stateRef = AtomicReference(ConnectState.Idle)

        // Set once the code has been scanned; later pulls then ask with last=404
        val scanned = AtomicBoolean(false)

        /**
         * Registers with the keeper so that dead() can end the connection.
         */
        init {
            env.getKeeper().keep(this)
        }

        // Returns false once the callback has been cleared
        private fun startPolling(): Boolean {
            // Once clearReferences has run, no further pull is started.
            if (callbackRef.get() == null) {
                return false
            } else if (stateRef.get() == ConnectState.Connecting) {
                return true
            }
            // Set before the pipeline is built; only the terminate callback sets it back to Idle.
            stateRef.set(ConnectState.Connecting)
            return TokenPipeline.create().next(
                PipelineFunction<Void?, Void?> {
                    // The background task completes this when it finishes, which lets the pipeline
                    // terminate and reset the state.
                    val completer = TokenPipeline.newCompleter()
                    TaskRunner.DEFAULT.execute {
                        try {
                            // After a 404 reply has been seen, every later pull appends last=404.
                            val url = "https://long.open.weixin.qq.com/wxaruntime/qrconnect?uuid=$uuid${if (scanned.get()) "&last=404" else ""}"
                            Log2.debug("Luggage.QRCodeTransferLongPullingConnect", "long pulling url = $url")
                            val req = HttpRequest.Builder().url(url).build()
                            val call = HttpClients.longConnectClient().newCall(req)
                            val resp = call.execute()
                            val respBody = resp.body()
                            val respData = respBody!!.string()
                            Log2.info("Luggage.QRCodeTransferLongPullingConnect", "long pulling uuid = $uuid, resp = $respData")
                            val paramMap = parseParams(respData)
                            // A missing or non-numeric code becomes -1, which takes the else
                            // branch, then the catch and onError.
                            val errcode = ConvertUtil.safeParseInt(paramMap["window.wx_errcode"], -1)
                            Log2.info("Luggage.QRCodeTransferLongPullingConnect", "long pulling uuid = $uuid, errcode = $errcode")
                            // 408 changes nothing, so a later tick pulls again; 404 marks the code
                            // scanned; 405, 402 and 403 are final and clear the references.
                            when (errcode) {
                                408 -> {
                                    // No result yet; the next timer tick pulls again
                                }
                                404 -> {
                                    Log2.info("Luggage.QRCodeTransferLongPullingConnect", "long pulling uuid = $uuid, scanned")
                                    scanned.set(true)
                                    callbackRef.get()?.onScanned()
                                }
                                405 -> {
                                    var respData = paramMap["window.resp_data"]
                                    if (!respData.isNullOrEmpty()) {
                                        // For example, '{"data":"x"}' becomes {"data":"x"}, so
                                        // onConfirmed receives x. An empty resp_data skips
                                        // onConfirmed but still clears the references.
                                        respData = respData.replace("'{", "{")
                                        respData = respData.replaceFirst("}'", "}")
                                        callbackRef.get()?.onConfirmed(JsonObject(respData).optString("data") ?: "fail")
                                    }
                                    clearReferences()
                                }
                                402 -> {
                                    callbackRef.get()?.onExpired()
                                    clearReferences()
                                }
                                403 -> {
                                    callbackRef.get()?.onCancelled()
                                    clearReferences()
                                }
                                else -> throw IllegalArgumentException("Unknown wx_errcode $errcode")
                            }
                        } catch (e: Exception) {
                            Log2.error("Luggage.QRCodeTransferLongPullingConnect", "keepPulling uuid = $uuid, connect e = $e")
                            // An unknown errcode, a null body or a network failure all end up here
                            // and end the connection.
                            callbackRef.get()?.onError(e)
                            clearReferences()
                        }
                        // Runs after both success and failure, so the state always returns to
                        // Idle.
                        completer.complete(null)
                    }
                    null
                }
            ).whenTerminated(Schedulers.DEFAULT, object : PipelineStage.TerminateCallback<Void> {
                override fun onTerminate(value: Void?) {
                    // Reset connection state
                    stateRef.set(ConnectState.Idle)
                }
            }).let { return true }
        }

        /**
         * The timer is stopped first, so no later tick starts a pull with the cleared references.
         */
        private fun clearReferences() {
            timer.stopTimer()
            envRef.set(null)
            callbackRef.set(null)
        }

        /**
         * Calls onCancelled only if no final callback has already cleared the reference.
         */
        override fun dead() {
            // While connection dead, fire onCancelled
            callbackRef.get()?.onCancelled()
            clearReferences()
        }

        override fun onTimerExpired(): Boolean = startPolling()

        fun startTimer() {
            timer.startTimer(1000L, 3000L)
        }
    }

    /**
     * Splits the reply into key=value pairs on ';' and on the first '='. For example,
     * "window.wx_errcode=408;" gives {window.wx_errcode=408}. Keys are not trimmed, and a later
     * duplicate key overwrites an earlier one.
     */
    private fun parseParams(respData: String): Map<String, String> {
        if (TextUtils.isEmpty(respData)) {
            return emptyMap()
        }
        val paramMap = HashMap<String, String>()
        respData.split(";").dropLastWhile { it.isEmpty() }.forEach { kvPair ->
            if (!TextUtils.isEmpty(kvPair)) {
                val index = kvPair.indexOf('=')
                try {
                    // When a pair has no '=', index is -1 and substring throws; the pair is logged
                    // and skipped.
                    val key = kvPair.substring(0, index)
                    val value = kvPair.substring(index + 1)
                    paramMap[key] = value
                } catch (e: Exception) {
                    Log2.error("Luggage.QRCodeTransferLongPullingConnect", "extractKeyValue kv-pair=$kvPair, e=$e")
                }
            }
        }
        return paramMap
    }

    /**
     * Replaces only the first occurrence and returns the string unchanged when oldValue is absent.
     */
    private fun String.replaceFirst(oldValue: String, newValue: String): String {
        val index = this.indexOf(oldValue)
        if (index < 0) return this
        return this.replaceRange(index, index + oldValue.length, newValue)
    }
}
