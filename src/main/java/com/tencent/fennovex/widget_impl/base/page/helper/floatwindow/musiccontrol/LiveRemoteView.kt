/*
 * Builds the live-playback notification layout as RemoteViews and refreshes it with a debounce.
 * The constructor makes a service PendingIntent that sends ACTION_PLAY_PAUSE to MusicService and
 * sets it as the play button's first click target. updateInfo copies the newest values into the
 * single shared UpdateRunnable and reposts it 300 ms later on the main looper, so only the last
 * call in that window reaches run(). run() writes the texts, picks the square or rectangular cover
 * view, swaps the play/pause icon, points the button at play/pause or at the launch intent, and
 * then reports to the callback.
 */
package com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.musiccontrol

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import callback.ClickCallback
import log.Logger2
import widgetres.DrawableIds
import widgetres.IdRes
import widgetres.LayoutIds

class LiveRemoteView(
    private val context: Context,
    private val launchPendingIntent: PendingIntent,
): RemoteViews(context.packageName, LayoutIds.liveNotification){

    /**
     * Holds the state for the next refresh. updateInfo overwrites these fields on every call, so
     * run() applies whatever was set last before it fires.
     */
    class UpdateRunnable(
        private val remoteView: LiveRemoteView,
        private val launchPendingIntent: PendingIntent,
        private val playPausePendingIntent: PendingIntent,
        var callback: ClickCallback<Any>?
    ): Runnable{
        var playing: Boolean = false
        var muteable: Boolean = false
        var coverBitmap: Bitmap? = null
        var coverUri: Uri? = null
        var playType: String = ""
        var title: String = ""
        var desc:String = ""

        override fun run(){
            Logger2.info("Morgan notifyLiveInfo, ${remoteView.hashCode()} did updateView playState:$playing muteable: $muteable playType: $playType " +
                    "coverBitmap: $coverBitmap coverUri:$coverUri title: $title desc: $desc")
            remoteView.setTextViewText(IdRes.playType, playType)
            remoteView.setTextViewText(IdRes.title, title)
            remoteView.setTextViewText(IdRes.desc, desc)
            // A missing bitmap counts as square. For example, 300x300 goes to coverSquare and
            // 640x360 goes to coverRect. The image itself comes from coverUri; the bitmap only
            // chooses which view shows it. The !! is needed because coverBitmap is a mutable
            // property, so it cannot be smart-cast.
            val isSquare =
                coverBitmap == null || coverBitmap!!.width == coverBitmap!!.height
            // 方形封面与非方形封面使用不同的视图
            val shownCover = if (isSquare) IdRes.coverSquare else IdRes.coverRect
            val hiddenCover = if (isSquare) IdRes.coverRect else IdRes.coverSquare
            remoteView.setImageViewUri(shownCover,coverUri)
            remoteView.setViewVisibility(shownCover,View.VISIBLE)
            remoteView.setViewVisibility(hiddenCover,View.GONE)
            if (playing){
                remoteView.setImageViewResource(IdRes.playButton,DrawableIds.notificationPause)
            }else{
                remoteView.setImageViewResource(IdRes.playButton, DrawableIds.notificationPlay)
            }
            // When not muteable, tapping the button opens the app through launchPendingIntent
            // instead of toggling playback. The icon is also dimmed to alpha 25, which is 255 *
            // 0.1 = 25.5 truncated.
            if (muteable){
                remoteView.setOnClickPendingIntent(IdRes.playButton, playPausePendingIntent)
                remoteView.setInt(IdRes.playButton, "setImageAlpha", 255)
            }else{
                remoteView.setOnClickPendingIntent(IdRes.playButton, launchPendingIntent)
                remoteView.setInt(IdRes.playButton, "setImageAlpha", (255 * 0.1).toInt())
            }
            // Runs on the main thread after all view setters have been applied, and reports
            // success with code 0.
            callback?.onResult(true,0,null,null)
        }
    }


    private val handler = Handler(Looper.getMainLooper())
    lateinit var playPausePendingIntent: PendingIntent
    lateinit var updateRunnable: UpdateRunnable
    init {
        val playPauseIntent = Intent(context, MusicService::class.java).apply {
            action = MusicService.ACTION_PLAY_PAUSE
        }
        // This targets MusicService.onStartCommand, which toggles PlaybackManager when it receives
        // this action.
        playPausePendingIntent = PendingIntent.getService(
            context,
            0,
            playPauseIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        updateRunnable = UpdateRunnable(this, launchPendingIntent, playPausePendingIntent, null)
        setOnClickPendingIntent(IdRes.playButton, playPausePendingIntent)
    }

    /**
     * 延迟 300ms 刷新通知栏视图，期间的重复调用只生效最后一次
     */
    fun updateInfo(playing: Boolean,
            muteable: Boolean,
            playType:String,
            coverBitmap: Bitmap?,
            coverUri: Uri?,
            title: String,
            desc: String,
            callback: ClickCallback<Any>?){
        updateRunnable.playing = playing
        updateRunnable.muteable = muteable
        updateRunnable.playType = playType
        updateRunnable.coverBitmap = coverBitmap
        updateRunnable.coverUri = coverUri
        updateRunnable.title = title
        updateRunnable.desc = desc
        updateRunnable.callback = callback

        // Removing the runnable first cancels any refresh still waiting, so every call pushes the
        // 300 ms deadline back.
        handler.removeCallbacks(updateRunnable)
        handler.postDelayed(updateRunnable, 300)
    }
}
