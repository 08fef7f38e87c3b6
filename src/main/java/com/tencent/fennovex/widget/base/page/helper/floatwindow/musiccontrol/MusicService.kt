/*
 * Foreground service that shows the live-audio notification and turns notification intents into
 * player actions. Each start command is handled by its action: ACTION_PLAY_PAUSE toggles all
 * registered players, ACTION_UPDATE_INFO replaces the stored live-info JSON, and ACTION_STOP runs
 * the shared stop callback and stops the service. Apart from stop, every command then re-enters
 * the foreground with a fresh notification and refreshes it from PlayerRegistry's current state.
 * onDestroy runs the static stopCallback only if no stop command ran it first.
 */
package com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder

import notification.MusicNotificationManager

import logging.Logger3

import org.json.JSONObject

class MusicService : Service() {

    companion object StopCallbacks {
        /**
         * Held in the companion, so every instance shares it and it outlives any single one.
         */
        private var stopCallback: Runnable? = null
        fun setStopCallback(callback: Runnable?) {
            stopCallback = callback
        }
    }

    inner class LocalBinder : Binder()

    private val binder = LocalBinder()

    @get:JvmName("lazyNotificationHelper")
    private val notificationHelper by lazy {
        MusicNotificationManager(this).apply {
            setVisible(false)
        }
    }

    /**
     * Starts empty, so every read falls back to its optString default until an update arrives.
     */
    private var liveInfo = JSONObject()
    private var playing = false
    private var stopHandled = false

    private fun getNotificationHelper(): MusicNotificationManager {
        return notificationHelper
    }

    override fun onBind(intent: Intent?): IBinder {
        Logger3.info("MusicService ${hashCode()}  onBind notifyLiveInfo")
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Logger3.info("MusicService ${hashCode()} onCreate notifyLiveInfo")
    }

    override fun onDestroy() {
        Logger3.info("MusicService ${hashCode()} notifyLiveInfo 6 onDestroy")
        super.onDestroy()
        getNotificationHelper().setVisible(true)
        // Passing true also removes the notification when leaving the foreground state.
        stopForeground(true)
        if (!stopHandled) stopCallback?.run()
    }

    fun refreshNotification() {
        Logger3.info("MusicService ${hashCode()} notifyLiveInfo 5: ${liveInfo.optString("title", "理财通直播")}")
        // Reads playing and operable state from the registry, not from the playing field.
        getNotificationHelper().updateView(
            PlayerRegistry.PlaybackController.isAnyPlaying(),
            PlayerRegistry.PlaybackController.isAnyOperatable(),
            liveInfo.optString("playType", "点播"),
            liveInfo.optString("cover", ""),
            liveInfo.optString("title", "理财通直播"),
            liveInfo.optString("desc", "理财通直播正在播放"),
        )
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger3.info("MusicService ${hashCode()}  onStartCommand 1 notifyLiveInfo ${intent?.action}")
        when (intent?.action) {
            "ACTION_PLAY_PAUSE" -> {
                Logger3.info("MusicService ${hashCode()}  onStartCommand 1: ACTION_PLAY_PAUSE")
                val controller = PlayerRegistry.PlaybackController
                // If any one player is playing, all are paused; all are resumed only when none is
                // playing.
                if (controller.isAnyPlaying()) {
                    controller.pauseAll()
                } else {
                    controller.playAll()
                }
                playing = controller.isAnyPlaying()
            }

            "ACTION_UPDATE_INFO" -> {
                Logger3.info("MusicService ${hashCode()}  onStartCommand 1: ACTION_UPDATE_INFO")
                val json = intent.getStringExtra("KEY_LIVE_INFO")
                // Replaces the whole object, so keys missing from the new JSON revert to their
                // defaults.
                liveInfo = JSONObject(json)
                playing =
                    intent.getBooleanExtra("KEY_IS_PLAYING", PlayerRegistry.PlaybackController.isAnyPlaying())
            }

            "ACTION_STOP" -> {
                // onDestroy skips this callback once it has run here.
                stopCallback?.run()
                stopHandled = true
                stopSelf()
                // Returns before startForeground, so a stop command never posts a new
                // notification.
                return START_NOT_STICKY
            }

            else -> {

            }
        }
        val notification = getNotificationHelper().createNotification(
            false,
            liveInfo.optString("title", "理财通直播"),
            liveInfo.optString("desc", "理财通直播正在播放"),
        )
        // From Q the media-playback type is passed; both paths use the same id, so later commands
        // replace the one notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1024128, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        } else {
            startForeground(1024128, notification)
        }

        refreshNotification()
        Logger3.info("MusicService ${hashCode()}  startForeground notifyLiveInfo")
        // Not sticky: the system will not restart the service after killing it.
        return START_NOT_STICKY
    }

}
