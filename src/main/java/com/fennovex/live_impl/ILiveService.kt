/*
 * Declares an ARouter provider service for two kinds of player, ExoPlayerBean and LivePlayerBean.
 * Each player is created, looked up and released by a reUseKey string, and several players can be
 * paused, stopped or seeked together. The service also covers full-screen switching, live page
 * info, web-view embedding and floating windows.
 */
package com.fennovex.live_impl

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.fennovex.live_impl.entity.ExoPlayerBean
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.entity.LivePlayerBean
import com.fennovex.live_impl.entity.embed.floatviewprovider.PlayerFloatViewProvider
import com.fennovex.live_impl.entity.handler.IPlayerContext
import com.tencent.fennovex.webview.widget.cwebview.LctWebView

import java.util.ArrayList

import app.navigation2.StackTransition
import page.PageHost

interface ILiveService : IProvider {

    /**
     * reUseKey defaults to an empty string and withUI to false, and getExoPlayer and
     * releaseExoPlayer take the same key.
     */
    fun createExoPlayer(
        context: Context?,
        reUseKey: String = "",
        withUI : Boolean = false
    ): ExoPlayerBean
    /**
     * The nullable result lets callers handle a key that holds no player.
     */
    fun getLivePlayer(reUseKey: String): LivePlayerBean?
    fun getExoPlayer(reUseKey: String): ExoPlayerBean?

    fun initialize()

    fun postPlayerChangeEvent()

    fun releasePlayer(playerBean: IPlayerBean?)

    fun releaseLivePlayer(reUseKey: String)
    /**
     * The overloads let a caller release a player either by key or by the bean it already holds.
     */
    fun releaseLivePlayer(livePlayerBean: LivePlayerBean)


    fun releaseExoPlayer(reUseKey: String)

    fun releaseExoPlayer(exoPlayerBean: ExoPlayerBean)


    fun releaseAllVideos()

    /**
     * The list is nullable and holds IPlayerBean items, so live and Exo players can be mixed in
     * one call.
     */
    fun pauseAllVideos(livePlayerBeans: ArrayList<IPlayerBean>?)
    fun stopAllVideos(livePlayerBeans: ArrayList<IPlayerBean>?)

    fun seekAllVideos(position: Float, livePlayerBeans: ArrayList<IPlayerBean>?)

    fun requestFullScreen(activity: Activity, fullScreenParams: IPlayerContext.FullScreenParams)
    fun exitFullScreen(activity: Activity)

    /**
     * Unlike createExoPlayer, this suspends, takes a nullable key and may return null.
     */
    suspend fun createLivePlayer(
        context: Context?,
        reUseKey: String? = "",
        withUI: Boolean = false,
    ): LivePlayerBean?
    suspend fun createPlayer(context: Context?, playerBean: IPlayerBean): IPlayerBean?
    fun notifyLiveInfo(pageId : String, pageTransition : StackTransition?, param: IPlayerContext.LiveInfoParams?)

    fun bindEmbededClient(webView: LctWebView)

    fun handleFloatWindow(
        pageHost: PageHost?,
        pageTransition: StackTransition,
        float: PlayerFloatViewProvider
    )
}
