/*
 * Builds the live-audio notification layout and keeps its play button, texts and cover in step
 * with playback. The constructor points the play button at a service intent that MusicService
 * handles as a play/pause toggle. updateLiveInfo copies new values into one shared UpdateRunnable
 * and reschedules it on the main thread, so a burst of updates collapses into one. run then writes
 * the texts, cover, icon and click target into this RemoteViews and reports back through the
 * callback. updatePlayState changes only the icon, and any pending run overwrites it.
 */
package com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews

import com.tencent.fennovex.R
import app.system.ResultCallback

import logging.Logger3

class LiveRemoteView(private val context: Context, private val launchPendingIntent: PendingIntent) :
    RemoteViews(context.packageName, R.layout.notification_live_audio) {

    /**
     * Main-looper handler, so every deferred view update runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    lateinit var updateRunnable: UpdateRunnable
    lateinit var playPausePendingIntent: PendingIntent

    init {
        // 点击播放按钮时通知服务切换播放/暂停
        val intent = Intent(context, MusicService::class.java)
        intent.action = "ACTION_PLAY_PAUSE"
        // The action must match the branch in MusicService.onStartCommand that toggles all
        // players.
        playPausePendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        // Starts with a null callback; each updateLiveInfo call replaces it.
        updateRunnable = UpdateRunnable(this, launchPendingIntent, playPausePendingIntent, null)
        setOnClickPendingIntent(R.id.ivPlay, playPausePendingIntent)
    }

    /**
     * 更新播放状态图标（播放/暂停）
     */
    fun updatePlayState(isPlaying: Boolean) {
        val iconRes = if (isPlaying) {
            // 显示“暂停”按钮
            R.drawable.app_float_window_icon_audio_control_pause
        } else {
            // 显示“播放”按钮
            R.drawable.app_float_window_icon_audio_control_play
        }
        setImageViewResource(R.id.ivPlay, iconRes)
    }

    fun updateLiveInfo(
        isPlaying: Boolean,
        isMuteable: Boolean,
        playType: String,
        coverBitmap: Bitmap?,
        coverUri: Uri?,
        title: String,
        desc: String,
        callback: ResultCallback<Any?>?
    ) {
        updateRunnable.playing = isPlaying
        updateRunnable.muteable = isMuteable
        updateRunnable.playType = playType
        updateRunnable.coverBitmap = coverBitmap
        updateRunnable.coverUri = coverUri
        updateRunnable.title = title
        updateRunnable.desc = desc
        updateRunnable.callback = callback

        // Removing the pending run first means calls made 100 ms apart keep restarting the 300 ms
        // wait, and only the last values are drawn.
        handler.removeCallbacks(updateRunnable)
        handler.postDelayed(updateRunnable, 300L)
    }

    class UpdateRunnable(
        private val remoteView: LiveRemoteView,
        private val launchPendingIntent: PendingIntent,
        private val playPausePendingIntent: PendingIntent,
        var callback: ResultCallback<Any?>?
    ) : Runnable {

        var playing = false
        var muteable = false
        var coverBitmap: Bitmap? = null
        var coverUri: Uri? = null
        var playType = ""
        var title = ""
        var desc = ""

        override fun run() {
            // The locals below only feed the log line; the view updates read the fields directly.
            val hashCode = remoteView.hashCode()
            var playState = playing
            var showScaleCover = muteable
            var playTypeStr = playType
            var coverBitmapObj = coverBitmap
            var coverUriObj = coverUri
            var titleStr = title
            var descStr = desc
            val logStr =
                "notifyLiveInfo, $hashCode did updateView playState:$playState muteable: $showScaleCover playType: $playTypeStr " + "coverBitmap: $coverBitmapObj coverUri:$coverUriObj title: $titleStr desc: $descStr"
            Logger3.info(logStr)
            remoteView.setTextViewText(R.id.tv_live_status, playType)
            remoteView.setTextViewText(R.id.tv_live_title, title)
            remoteView.setTextViewText(R.id.tv_author_desc, desc)

            // A square bitmap such as 300x300 gives true and shows albumArt, while 400x300 gives
            // false and shows albumArtCircle. A null bitmap compares null with null, so it also
            // counts as square.
            val showFullCover = coverBitmap?.width == coverBitmap?.height
            val squareCoverId = if (showFullCover) R.id.albumArt else R.id.albumArtCircle

            val circleCoverId = if (showFullCover) R.id.albumArtCircle else R.id.albumArt


            // The image comes from coverUri, not coverBitmap; the bitmap only decides which shape
            // is used.
            remoteView.setImageViewUri(squareCoverId, coverUri)
            remoteView.setViewVisibility(squareCoverId, View.VISIBLE)
            remoteView.setViewVisibility(circleCoverId, View.GONE)

            if (playing) {
                remoteView.setImageViewResource(
                    R.id.ivPlay,
                    R.drawable.app_float_window_icon_audio_control_pause
                )
            } else {
                remoteView.setImageViewResource(
                    R.id.ivPlay,
                    R.drawable.app_float_window_icon_audio_control_play
                )
            }

            // When operable, the button toggles playback at full alpha; otherwise it fires the
            // launch intent and is dimmed to alpha 25 (255 * 0.1 = 25.5, truncated).
            if (muteable) {
                remoteView.setOnClickPendingIntent(R.id.ivPlay, playPausePendingIntent)
                remoteView.setInt(R.id.ivPlay, "setImageAlpha", 255)
            } else {
                remoteView.setOnClickPendingIntent(R.id.ivPlay, launchPendingIntent)
                remoteView.setInt(R.id.ivPlay, "setImageAlpha", (255 * 0.1).toInt())
            }
            // Reports success unconditionally once all view changes are set.
            callback?.onResult(true, 0, null, null)
        }
    }
}
