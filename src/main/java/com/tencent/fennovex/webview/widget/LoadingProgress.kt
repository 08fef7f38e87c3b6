/*
 * A thin loading bar whose show and hide are delayed through a main-looper Handler. `showProgress`
 * and `hideProgress` each cancel the other's pending message and post their own, using delays read
 * once from the "WebProgressConfig" JSON. `updateProgress` fades the bar and schedules a hide at
 * 100. Every instance shares the config and the enable flag, and pending messages are dropped on
 * detach.
 */
package com.tencent.fennovex.webview.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.Keep
import com.tencent.fennovex.config_impl.IConfigService
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger3
import res.DefaultValues
import router2.ServiceLocator
import app.system.DensityUtils

class LoadingProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ProgressBar(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Bound to the main looper, so visibility changes run on the UI thread whichever thread posted
     * the message.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                HIDE_PROGRESS -> {
                    Logger3.log("hideProgress >>>>")
                    // 隐藏进度条
                    visibility = GONE
                }

                SHOW_PROGRESS -> {
                    if (!enableProgress) {
                        return
                    }
                    Logger3.log("showProgress >>>>")
                    // 显示进度条
                    visibility = VISIBLE
                }

                else -> {}
            }
        }
    }

    fun cancelPendingMessages() {
        handler.removeMessages(SHOW_PROGRESS)
        handler.removeMessages(HIDE_PROGRESS)
    }

    // 延迟指定毫秒后隐藏进度
    fun hideProgress() {
        // A pending show is dropped, so a load that ends before the show delay never makes the bar
        // appear. A hide already pending is kept, not restarted, so repeated calls don't push it
        // later.
        handler.removeMessages(SHOW_PROGRESS)
        if (handler.hasMessages(HIDE_PROGRESS)) {
            return
        }

        Logger3.log("hideProgress called")
        handler.sendMessageDelayed(
            handler.obtainMessage(HIDE_PROGRESS),
            config.hideDelay.toLong()
        )
    }

    fun attachTo(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) {
        visibility = GONE
        // The height is forced to 2 dp, and the bar stays GONE until a posted show runs.
        layoutParams.height = DensityUtils.dp2px(getContext(), 2f)
        parent.addView(this, layoutParams)
    }

    fun showProgress() {
        if (!enableProgress) {
            return
        }
        // Repeated calls while a show is pending keep the first delay instead of restarting it.
        if (handler.hasMessages(SHOW_PROGRESS)) {
            return
        }

        handler.removeMessages(HIDE_PROGRESS)
        Logger3.log("showProgress called")
        handler.sendMessageDelayed(
            handler.obtainMessage(SHOW_PROGRESS),
            config.showDelay.toLong()
        )
    }

    fun updateProgress(percent: Int) {
        Logger3.log("updateProgress percent[$percent]")

        setProgress(percent, true)
        // Alpha falls linearly from 1 at 0% to 0.5 at 100%; for example, 40% gives 1 - 0.4 * 0.5 =
        // 0.8.
        alpha = 1f - percent / 100f * 0.5f

        // Any value of 100 or more schedules the hide.
        if (percent >= 100) {
            hideProgress()
        }
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops delayed show or hide messages from changing the view after it has left the window.
        cancelPendingMessages()
    }

    @Serializable
    @Keep
    data class ProgressConfig(
        val enable: Boolean = true,
        val showDelay: Int = 0,
        val hideDelay: Int = 500
    )

    companion object {
        private const val SHOW_PROGRESS = 1

        private const val HIDE_PROGRESS = 0

        private val json: Json by lazy {
            Json {
                // Extra fields in the config JSON are ignored, and coerceInputValues puts defaults
                // in place of nulls for non-null fields.
                ignoreUnknownKeys = true
                coerceInputValues = true
            }
        }

        /**
         * The config is read once per process. A missing or malformed value makes decoding throw,
         * including the NullPointerException from `!!`, so the defaults apply: enabled, show delay
         * 0 ms, hide delay 500 ms.
         */
        private val config: ProgressConfig by lazy {
            val configStr =
                ServiceLocator.getService(IConfigService::class.java)
                    .getString("WebProgressConfig", "")
            try {
                json.decodeFromString<ProgressConfig>(configStr!!)
            } catch (t: Exception) {
                // 如果拉到了垃圾，就真的没法，只能用默认了
                ProgressConfig()
            }
        }

        /**
         * Fixed after its first read, so a config change only takes effect in a new process.
         */
        private val enableProgress: Boolean by lazy { config.enable }

        @JvmStatic
        fun obtain(context: Context): LoadingProgress {
            return LoadingProgress(context, defStyleRes = DefaultValues.progressStyle)
        }
    }
}
