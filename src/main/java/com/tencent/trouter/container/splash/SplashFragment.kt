/*
 * Hosts a Flutter page on an engine taken from EngineManager and reports a snapshot of it through
 * a callback that fires at most once. On create it sends "openPage" over the engine's channel, and
 * on pause it sends "removePage". Every path that uses the callback sets it to null afterwards, so
 * only the first path to run delivers a result. A snapshot is taken once the Flutter UI is
 * displayed, or 300 ms after resume. Pausing, or the UI disappearing, delivers false and null
 * instead.
 */
package com.tencent.trouter.container.splash

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.engine.EngineManager
import cg.BaseFlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine

class SplashFragment(
    private val url: String,
    private val params: Map<*, *>?,
    private val quality: Int,
    private var callback: ((isSuccessed: Boolean, result: Bitmap?) -> Unit)?,
) :
    BaseFlutterFragment() {

    private companion object {

        /**
         * Shared by all SplashFragment instances and bound to the looper of the thread that first
         * reads it; `!!` throws if that thread has no looper.
         */
        private val handler: Handler by lazy { Handler(Looper.myLooper()!!) }

    }

    private var engine: FlutterEngine? = null
    private var channel: RouterChannel? = null

    override fun getRenderMode(): RenderMode {
        return RenderMode.texture
    }

    override fun onAttach(context: Context) {

        // Engine and channel are read before super.onAttach, so provideFlutterEngine already
        // returns the obtained engine if the base class asks for it during attach.
        val engineHolder = EngineManager.obtainEngineHolder()

        engine = engineHolder.engine
        channel = engineHolder.channel

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendPageEvent("openPage")
    }

    /**
     * uniqueId comes from this instance's hashCode, so the openPage and removePage events of one
     * fragment carry the same id.
     */
    private fun sendPageEvent(event: String, params: Map<*, *>? = this.params) {
        channel?.invokeMethod(
            event,
            hashMapOf("url" to url, "params" to params, "uniqueId" to "splash_${hashCode()}")
        )
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        // Posted rather than run inline, so the snapshot is taken on a later loop turn, and only
        // if no other path has consumed the callback yet.
        handler.post {
            callback?.let {
                val result = loadSplashBitmap(quality)
                it.invoke(result != null, result)
            }
            callback = null
        }
    }

    override fun onFlutterUiNoLongerDisplayed() {
        super.onFlutterUiNoLongerDisplayed()
        Log.d("SplashFragment", "onFlutterUiNoLongerDisplayed: ")
        callback?.invoke(false, null)
        callback = null
    }

    override fun onPause() {
        super.onPause()
        Log.d("SplashFragment", "onPause: ")
        sendPageEvent("removePage")
        callback?.invoke(false, null)
        callback = null
    }

    override fun onResume() {
        super.onResume()
        // Fallback in case the display event does not arrive within 300 ms: a snapshot is taken
        // anyway. A null result is reported as failure.
        handler.postDelayed({
            callback?.let {
                val result = loadSplashBitmap(quality)
                Log.e("SplashFragment", "loadSplashBitmap time out: $result")
                it.invoke(result != null, result)
            }
            callback = null
        }, 300L)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engine
    }

    /**
     * The engine comes from EngineManager, so it is kept alive after this fragment is destroyed.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        return false
    }

}
