/*
 * Keeps a shared list of Player objects and answers whether any of them is prepared or playing,
 * and pauses or plays them all in the order they were added. It also starts or stops MusicService:
 * a MusicChangeEvent starts the service when its playing flag is true and stops it otherwise, and
 * a LiveInfoEvent sends the service its JSON string under ACTION_UPDATE_INFO. Both handlers run on
 * the main thread and only get events after register() has put the companion object on the default
 * EventBus, so all callers share one list and one subscriber.
 */
package com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.musiccontrol

import android.content.Context
import android.content.Intent
import android.os.Build
import org.greenrobot.eventbus.EventBus as EventBusHolder
import org.greenrobot.eventbus.Subscribe
import events.LiveInfoEvent
import events.MusicChangeEvent
import log.Logger
import org.greenrobot.eventbus.ThreadMode
import app.common2.AppContext

/**
 * 需要注冊到 EventBus 中
 */
class MusicPlayerHub {
    companion object {
        interface Player {
            fun isPrepared(): Boolean
            fun isPlaying(): Boolean
            fun pause()
            fun play()
        }

        /**
         * There is no duplicate check or removal here, so a player added twice is paused and
         * played twice.
         */
        val players = ArrayList<Player>()

        fun addPlayer(player: Player) {
            players.add(player)
        }

        private fun startMusicService(context: Context) {
            val intent = Intent(context, MusicService::class.java)
            // On API 26 and up the service is started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        private fun stopMusicService(context: Context) {
            context.stopService(Intent(context, MusicService::class.java))
        }

        fun isAnyReady(): Boolean {
            var anyReady = false
            for (i in 0 until players.size) {
                // Once a player reports true, || skips isPrepared on the rest, and an empty list
                // gives false.
                anyReady = anyReady || players[i].isPrepared()
            }
            return anyReady
        }

        fun isAnyPlaying(): Boolean {
            var anyPlaying = false
            for (i in 0 until players.size) {
                anyPlaying = anyPlaying || players[i].isPlaying()
            }
            return anyPlaying
        }

        fun pauseAll() {
            for (i in 0 until players.size) {
                players[i].pause()
            }
        }

        fun playAll() {
            for (i in 0 until players.size) {
                players[i].play()
            }
        }

        fun updateService(context: Context, playing: Boolean) {
            if (playing) {
                startMusicService(context)
            } else {
                stopMusicService(context)
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(ev: MusicChangeEvent) {
            val context = AppContext.getApplication()
            updateService(context, ev.playing)
            Logger.info("Mira notifyLiveInfo MusicChangeEvent")
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(ev: LiveInfoEvent) {
            val context = AppContext.getApplication()
            val intent = Intent(context, MusicService::class.java)
            intent.action = MusicService.ACTION_UPDATE_INFO
            intent.putExtra(MusicService.KEY_LIVE_INFO, ev.liveInfoJSONString)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
                Logger.info("Mira notifyLiveInfo 3.1")
            } else {
                context.startService(intent)
                Logger.info("Mira notifyLiveInfo 3.2")
            }
        }

        fun register() {
            // This registers the companion object, which holds the @Subscribe handlers, not a
            // MusicPlayerHub instance.
            EventBusHolder.getDefault().register(MusicPlayerHub)
        }
    }
}
