/*
 * Runs as a foreground service that owns the music notification and reacts to start commands. Each
 * onStartCommand first calls startForeground with a built notification. It then either toggles
 * PlaybackManager for ACTION_PLAY_PAUSE or replaces the stored liveInfo JSON for
 * ACTION_UPDATE_INFO. Finally it pushes the current play and mute state, plus liveInfo, to
 * MusicNotification. The notification object is created lazily on first use and is marked
 * destroyed in onDestroy. Binding returns a binder that adds no methods of its own.
 */
package com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.musiccontrol

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import log.Logger2
import notification.MusicNotification
import org.json.JSONObject

class MusicService : Service() {
    /**
     * Created on first access with setDestroyed(false). onDestroy reads .value, so it creates the
     * object even if no command ever ran.
     */
    private val musicNotification = lazy { MusicNotification(this).apply { setDestroyed(false) } }
    /**
     * Starts empty, so until an ACTION_UPDATE_INFO arrives, every field shown comes from the
     * optString defaults in updateNotification.
     */
    private var liveInfo = JSONObject()
    private val binder = LocalBinder()

    inner class LocalBinder : Binder()

    override fun onBind(intent: Intent?): IBinder {
        Logger2.debug("Morgan MusicService ${hashCode()}  onBind notifyLiveInfo")
        return binder
    }

    companion object{
        const val ACTION_PLAY_PAUSE = "ACTION_PLAY_PAUSE"
        const val ACTION_UPDATE_INFO = "ACTION_UPDATE_INFO"
        const val KEY_LIVE_INFO = "KEY_LIVE_INFO"

    }

    override fun onCreate() {
        super.onCreate()
        Logger2.debug("Morgan MusicService ${hashCode()} onCreate notifyLiveInfo")
    }

    override fun onDestroy(){
        Logger2.debug("Morgan MusicService ${hashCode()} notifyLiveInfo 6 onDestroy")
        super.onDestroy()
        musicNotification.value.setDestroyed(true)
        stopForeground(true)
    }

    private fun updateNotification(){
        Logger2.debug("Morgan MusicService ${hashCode()} notifyLiveInfo 5: ${liveInfo.optString("title", "理财通直播")}")
        // Missing keys fall back to fixed default texts for playType, title and desc, and to an
        // empty string for cover.
        musicNotification.value.updateLiveInfo(PlaybackManager.isPlaying(), PlaybackManager.isMuteable(),
            liveInfo.optString("playType","点播"),
            liveInfo.optString("cover",""),
            liveInfo.optString("title","理财通直播"),
            liveInfo.optString("desc","理财通直播正在播放")
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.debug("Morgan MusicService ${hashCode()}  onStartCommand 1 notifyLiveInfo ${intent?.action}")
        // Called before the action is handled, on every start including a null intent, so the
        // service is in foreground state whichever branch runs.
        startForeground(1024128, musicNotification.value.buildNotification(true))
        when (intent?.action) {
            ACTION_PLAY_PAUSE -> {
                Logger2.info("Morgan MusicService ${hashCode()}  onStartCommand 1: $ACTION_PLAY_PAUSE")
                if (PlaybackManager.isPlaying()){
                    PlaybackManager.pause()
                }else{
                    PlaybackManager.play()
                }
            }
            ACTION_UPDATE_INFO -> {
                Logger2.info("Morgan MusicService ${hashCode()}  onStartCommand 1: $ACTION_UPDATE_INFO")
                val str = intent.getStringExtra(KEY_LIVE_INFO)
                liveInfo = JSONObject(str)
            }
        }
        updateNotification()
        Logger2.debug("Morgan MusicService ${hashCode()}  startForeground notifyLiveInfo")
        // The system does not recreate the service after its process is killed; it runs again only
        // on the next explicit start.
        return START_NOT_STICKY
    }
}
