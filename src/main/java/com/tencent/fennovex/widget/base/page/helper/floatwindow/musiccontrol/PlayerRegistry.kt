/*
 * Holds a process-wide list of players and drives MusicService from EventBus events. Callers add
 * and remove PlayerControl objects. The aggregate queries and playAll/pauseAll fan out over that
 * list, and MusicService uses them for its toggle and notification state. After register has been
 * called, a MusicChangeEvent starts or stops the service according to its playing flag. A
 * LiveInfoChangeEvent sends the new info to the service as an ACTION_UPDATE_INFO start command.
 */
package com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol

import android.content.Context
import android.content.Intent
import android.os.Build

import app.common2.AppContext
import app.live2.LiveInfoChangeEvent
import app.live2.MusicChangeEvent

import logging.Logger3

import org.greenrobot.eventbus.ThreadMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class PlayerRegistry {

    // 伴生对象：管理播放器注册表和控制器
    companion object PlaybackController {

        interface PlayerControl {
            fun play()
            fun pause()
            fun isPlaying(): Boolean

            fun isOperatable(): Boolean
        }

        /**
         * addPlayer keeps duplicates, and removePlayer drops only the first equal entry.
         */
        val players = ArrayList<PlayerControl>()


        /**
         * Combines all players with OR, and an empty list gives false. Because || short-circuits,
         * once one player returns true the rest are not asked.
         */
        fun isAnyOperatable(): Boolean {
            var result = false
            for (i in players.indices) {
                result = result || players[i].isOperatable()
            }
            return result
        }

        fun isAnyPlaying(): Boolean {
            var result = false
            for (i in players.indices) {
                result = result || players[i].isPlaying()
            }
            return result
        }

        /**
         * Calls pause on every player, whatever its current state.
         */
        fun pauseAll() {
            for (i in players.indices) {
                players[i].pause()
            }
        }

        fun playAll() {
            for (i in players.indices) {
                players[i].play()
            }
        }

        fun addPlayer(player: PlayerControl) {
            players.add(player)
        }

        private fun startService(context: Context) {
            val intent = Intent(context, MusicService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O the service must be started as a foreground service; MusicService does
                // this in onStartCommand.
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        // 私有辅助方法：停止服务
        private fun stopService(context: Context) {
            context.stopService(Intent(context, MusicService::class.java))
        }

        fun toggleService(context: Context, toggle: Boolean) {
            if (toggle) {
                startService(context)
            } else {
                stopService(context)
            }
        }

        fun register () {
            // Returns early when already registered, so repeated calls do not register again.
            if (EventBus.getDefault().isRegistered(this)) {
                return
            }
            // Registers the companion itself, whose @Subscribe methods then receive events on the
            // main thread.
            EventBus.getDefault().register(this)
        }

        fun removePlayer(player: PlayerControl) {
            players.remove(player)
        }

        fun stop(context: Context) {
            // Stops only the service; registered players stay in the list.
            stopService(context)
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: MusicChangeEvent) {
            val context = AppContext.getApplication()
            // A playing flag of true starts the service, and false stops it.
            toggleService(context, event.isPlaying())
            Logger3.info("notifyLiveInfo MusicChangeEvent")
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(event: LiveInfoChangeEvent) {
            val context = AppContext.getApplication()
            // Started even when the service is already running, so the update reaches
            // onStartCommand, which stores the info and reposts the notification.
            val intent = Intent(context, MusicService::class.java).apply {
                action = "ACTION_UPDATE_INFO"
                putExtra("KEY_LIVE_INFO", event.liveParams)
                putExtra("KEY_IS_PLAYING",
                    event.isPlaying)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
                Logger3.info("notifyLiveInfo 3.1")
            } else {
                context.startService(intent)
                Logger3.info("notifyLiveInfo 3.2")
            }
        }
    }

}
