/*
 * Keeps one player for a room module and drives it through visibility and teardown. Hiding the
 * module pauses the player, and onDestroy hands it to the ILiveService release method that matches
 * its type, then drops the reference.
 */
package com.tencent.fennovex.pageentity_impl.liveroom.logic.module

import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.ExoPlayerBean
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.entity.LivePlayerBean
import com.fennovex.live_impl.room.BaseRoomModule
import logging.LogUtil
import router2.ServiceLocator

class AVModule(moduleType: Int) : BaseRoomModule(moduleType) {

    //音视频播放器
    private var currentPlayer: IPlayerBean? = null

    override fun onRoomEnter(isFirstStart: Boolean) {
        super.onRoomEnter(isFirstStart)
    }

    override fun setInactive(isVisibleToUser: Boolean) {
        super.setInactive(isVisibleToUser)
        // Only hiding pauses the player; becoming visible does not resume it here.
        if (!isVisibleToUser) {
            currentPlayer?.playerContext?.pause()
        }
        LogUtil.debug("AVModule onFragmentVisibleChanged isVisibleToUser:$isVisibleToUser moduleIndex:$moduleType hashCode:${currentPlayer?.hashCode() ?: 0}")
    }

    override fun onRoomExit(isRoomExit: Boolean) {
        super.onRoomExit(isRoomExit)
    }

    override fun onPlayOver() {
        super.onPlayOver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The type decides which release call is made and which cast is used; a null player or any
        // other type releases nothing.
        when (currentPlayer?.type) {
            IPlayerBean.PLAYER_TYPE.EXOPLAYER -> {
                ServiceLocator.getService(ILiveService::class.java)
                    .releaseExoPlayer(currentPlayer as ExoPlayerBean)
            }

            IPlayerBean.PLAYER_TYPE.LIVEPLAYER -> {
                ServiceLocator.getService(ILiveService::class.java)
                    .releaseLivePlayer(currentPlayer as LivePlayerBean)
            }

            else -> {}
        }
        LogUtil.debug("AVModule onDestroy moduleIndex:$moduleType hashCode:${currentPlayer?.hashCode() ?: 0}")
        // The reference is cleared so that later visibility changes or destroy calls do nothing.
        currentPlayer = null
    }
}
