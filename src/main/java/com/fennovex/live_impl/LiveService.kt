/*
 * Keeps a registry of embedded video players, keyed by reuse id, with a use count per player so
 * several callers can share one instance until the last of them lets go. The create methods add or
 * reuse an entry and raise its count. The release methods lower it and free the player at zero,
 * and each change posts an event saying whether any player is still held. Live players first need
 * native libraries, which prepareLibs downloads when the stored md5 differs and then loads once
 * per process. initialize plugs both maps into a global playback controller, bindEmbededClient
 * turns web page video tags into player widgets, and notifyLiveInfo waits until an id has both a
 * float window flag and live info before posting one event.
 */
package com.fennovex.live_impl

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.fennovex.live_impl.entity.ExoPlayerBean
import com.fennovex.live_impl.entity.IPlayerBean
import com.fennovex.live_impl.entity.IPlayerBean.PLAYER_TYPE
import com.fennovex.live_impl.entity.LivePlayerBean
import com.fennovex.live_impl.entity.embed.LivePlayerEmbeddedWidgetClient
import com.fennovex.live_impl.entity.embed.floatviewprovider.PlayerFloatViewProvider
import com.fennovex.live_impl.entity.handler.IPlayerContext
import com.google.gson.Gson
import com.tencent.baseservice_impl.BaseService
import com.tencent.fennovex.objectpool_impl.viewpool.ViewContext
import com.tencent.fennovex.webview.IWebViewService
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import page.WidgetHost
import app.navigation2.StackTransition as FloatWindowFlag
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.PlayerRegistry
import com.tencent.fennovex.wxmininprogram.WxDynamicLibsManager
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidget
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClient
import com.tencent.smtt.export.external.embeddedwidget.interfaces.IEmbeddedWidgetClientFactory
import app.common2.AppContext
import app.live2.LiveInfoChangeEvent
import app.live2.MusicChangeEvent as LivePlayingEvent
import dalrovel.VodPlayerWidget
import logging.Logger3
import page.PageHost
import router2.ServiceLocator
import storage.ResultFactory as KvStorage
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Registered under this route path so other modules can look the service up by path instead of by
 * class.
 */
@Route(path = "/live/service/live")
class LiveService: BaseService(), ILiveService {

    companion object {
        /**
         * Set only after every library in RELAY_LIBS has loaded without throwing. Once true,
         * prepareLibs returns true without touching storage or the download.
         */
        private var libLoaded = false
        /**
         * Storage key for the md5 of the last package that downloaded successfully. When it
         * matches WxDynamicLibsManager.getMd5(), the download is skipped.
         */
        private const val LAST_LOAD_LIBS_MD5 = "last_load_libs_md5"

        /**
         * Loaded in this order from WxDynamicLibsManager.getLibDir(). If any load throws, the loop
         * stops and libLoaded stays false.
         */
        private val RELAY_LIBS = arrayOf(
            "libtxffmpeg.so",
            "libtxsoundtouch.so",
            "libliteavsdk.so"
        )
    }

    private var localDebug = false
    /**
     * Maps an activity's hashCode to the toolbar flag it had before requestFullScreen hid the
     * toolbar. exitFullScreen removes the entry and restores that flag.
     */
    private val activityToolbarFlagMap = ConcurrentHashMap<Int, String>()

    /**
     * player is cast to the bean type of the map it sits in. useCount is the number of create
     * calls for that key minus the number of release calls.
     */
    private data class PlayerRef(
        val player:Any?,            // 可能是 [ExoPlayerBean] / [LivePlayerBean]
        var useCount: Int
    )

    // 支持多播放器下的引用计数
    private var usingExoPlayer = ConcurrentHashMap<String, PlayerRef>()
    /**
     * Keys come from genVideoKey, so a blank reuse key always makes a fresh entry while a repeated
     * key shares the same player. Each map holds only its own bean type, which every cast below
     * relies on.
     */
    private var usingLivePlayer = ConcurrentHashMap<String, PlayerRef>()

    // 按id缓存浮窗标记和直播信息，两者都到齐后再发送
    private var cacheMap = HashMap<String, HashMap<Int, Any>>()

    override fun init(context: Context?) {
        super.init(context)
    }

    /**
     * A null or empty key becomes the current millis, an underscore and a random double. For
     * example, millis 123 gives "123_0.57…", a key nothing else will ask for again.
     */
    private fun genVideoKey(reUseKey: String?): String {
        return if (TextUtils.isEmpty(reUseKey)) {
            System.currentTimeMillis().toString() + "_" + Math.random()
        } else {
            reUseKey!!
        }
    }

    /**
     * Returns true only once the native libs are loaded in this process. If the stored md5 equals
     * the current one, the package on disk is used as is; otherwise the package is downloaded and
     * unzipped. The new md5 is stored only when the download succeeds, so a failed download is
     * tried again on the next call.
     */
    private suspend fun prepareLibs(): Boolean {
        if (!libLoaded) {
            val prepareResult = when(KvStorage.getInstance().getString(LAST_LOAD_LIBS_MD5, "") ) {
                WxDynamicLibsManager.getMd5() -> {
                    // 如果md5跟当前的md5相同，则统一
                    Pair(true, "")
                }
                else -> {
                    // 否则，下载最新
                    val result = WxDynamicLibsManager.downloadWxDynamicPkgAndUnzip()
                    if (result.first) {
                        KvStorage.getInstance().putString(LAST_LOAD_LIBS_MD5, WxDynamicLibsManager.getMd5())
                    }
                    result
                }
            }
            if (prepareResult.first) {
                if (!libLoaded) {
                    try {
                        RELAY_LIBS.forEach {
                            System.load(File(WxDynamicLibsManager.getLibDir(), it).path)
                        }
                        libLoaded = true
                        return true
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
        } else {
            return true
        }
        return false
    }

    /**
     * The three tag names are registered only when isX5() is true and the web view has an x5
     * extension. In every other case the method just logs the url, and those tags get no player
     * client from here.
     */
    override fun bindEmbededClient(webView: LctWebView) {
        if (ServiceLocator.get(IWebViewService::class.java).isX5() && null != webView.x5WebViewExtension) {
            val registerEmbeddedWidget = webView.x5WebViewExtension.registerEmbeddedWidget(
                arrayOf("vod-video", "v-uni-live-player", "live-puller"),
                object : IEmbeddedWidgetClientFactory {
                    // Runs once per embedded tag. It builds the flag from
                    // "picture-in-picture-mode" (empty when absent) and "enableAudioOnBackground",
                    // then picks a client by type.
                    override fun createWidgetClient(type: String, params: MutableMap<*, *>, widget: IEmbeddedWidget): IEmbeddedWidgetClient? {
                        val activity = ViewContext.findActivity(webView.context)
                        val page = (activity as? PageHost)
                        val flag = FloatWindowFlag((params["picture-in-picture-mode"] as String?) ?: "", params["enableAudioOnBackground"] as String?)
                        Logger3.log("create live bean: " + type)
                        return when (type) {
                            "VIDEO", "VOD-VIDEO" -> VodPlayerWidget(context, (params["playerid"] as String?) ?: "default", params as Map<String, Any?>, webView, flag).apply {
                                // A missing playerid falls back to "default", so two such tags
                                // share one notifyLiveInfo cache entry. Only the flag is passed
                                // here; the live info half must arrive in a later notifyLiveInfo
                                // call before any event is posted.
                                handleFloatWindow(page, flag, PlayerFloatViewProvider(page, webView, this))
                                notifyLiveInfo((params["playerid"] as String?) ?: "default", flag, null)
                            }
                            "LIVE-PULLER", "V-UNI-LIVE-PLAYER" -> LivePlayerEmbeddedWidgetClient(context, (params["id"] as String?) ?: "default", params as Map<String, Any?>, webView, flag).apply {
                                // Live tags read their id from "id" instead of "playerid", with
                                // the same "default" fallback.
                                handleFloatWindow(page, flag, PlayerFloatViewProvider(page, webView, this))
                                notifyLiveInfo((params["id"] as String?) ?: "default", flag, null)
                            }
                            else -> {
                                // 兜底
                                page?.setFloatWindowFlag(FloatWindowFlag.active())
                                // An unknown type still sets the page's float window flag to
                                // active, and returns no client for the tag.
                                null
                            }
                        }
                    }
                })
            Logger3.log("bindEmbededClient:${webView.hashCode()} registerEmbeddedWidget:$registerEmbeddedWidget")
        } else {
            Logger3.log("bindEmbededClient not X5: ${webView.url}")
        }
    }

    /**
     * The first call for a key creates the bean with count 0, and every call then adds one. Two
     * calls with key "a" return the same bean with count 2, and it needs two releases. A non-null
     * context always replaces the bean's context; with a null context, the application context is
     * set only when the bean's referenced context is gone.
     */
    override fun createExoPlayer(context: Context?, reUseKey: String, withUI: Boolean): ExoPlayerBean {
        val reUseId = genVideoKey(reUseKey)
        val ctx = context?:AppContext.getApplication()
        if (!usingExoPlayer.containsKey(reUseId)) {
            usingExoPlayer[reUseId] = PlayerRef(ExoPlayerBean(ViewContext(ctx), reUseId, withUI), 0)
        }
        val rtn = usingExoPlayer[reUseId]?.player as ExoPlayerBean
        usingExoPlayer[reUseId]?.useCount = usingExoPlayer[reUseId]?.let {
            it.useCount + 1
        }!!
        if (null != context) {
            rtn.updateContext(context)
        } else {
            if (rtn.context.getReferencedContext() == null) {
                rtn.updateContext(ctx!!)
            }
        }
        // Posted after the count change, so listeners already see the map holding this player.
        postPlayerChangeEvent()
        Logger3.log("LiveService.createExoPlayer:" + reUseKey + ", currentCount:" + usingExoPlayer?.get(reUseId)?.useCount)
        return rtn
    }

    /**
     * Returns null without touching the map when the libs cannot be prepared. Otherwise it follows
     * the same create-or-reuse and counting steps as createExoPlayer, and a null reUseKey gets a
     * generated key.
     */
    override suspend fun createLivePlayer(context: Context?, reUseKey: String?, withUI: Boolean): LivePlayerBean? {
        // 首先确保当前的libs环境是一致的md5
        val prepareResult = prepareLibs()
        Logger3.log("prepareResult: $prepareResult")
        if (!prepareResult) {
            return null
        }

        val reUseId = genVideoKey(reUseKey)
        val ctx = context?:AppContext.getApplication()
        if (!usingLivePlayer.containsKey(reUseId)) {
            usingLivePlayer[reUseId] = PlayerRef(LivePlayerBean(ViewContext(ctx), reUseId, withUI), 0)
        }

        val rtn = usingLivePlayer[reUseId]?.player as LivePlayerBean
        usingLivePlayer[reUseId]?.useCount = usingLivePlayer[reUseId]?.let {
            it.useCount + 1
        }!!
        if (null != context) {
            rtn.updateContext(context)
        } else {
            if (rtn.context.getReferencedContext() == null) {
                rtn.updateContext(ctx!!)
            }
        }
        postPlayerChangeEvent()
        Logger3.log("LiveService.createLivePlayer:" + reUseKey + ", currentCount:" + usingLivePlayer?.get(reUseId)?.useCount)
        return rtn
    }

    /**
     * Dispatches on the bean's type and uses its id as the reuse key. No withUI argument is
     * passed.
     */
    override suspend fun createPlayer(context: Context?, playerBean: IPlayerBean): IPlayerBean? {
        return when (playerBean.type) {
            PLAYER_TYPE.EXOPLAYER -> createExoPlayer(context, playerBean.id)
            PLAYER_TYPE.LIVEPLAYER -> createLivePlayer(context, playerBean.id)
        }
    }

    /**
     * Undoes requestFullScreen. It clears the fullscreen and no-limits flags and forces portrait,
     * whatever the orientation was before. A WidgetHost gets back its saved toolbar flag, or
     * "none" when nothing was saved.
     */
    override fun exitFullScreen(activity: Activity) {
        val lp = activity.window.attributes
        // Cleared with an inverted mask, so all other window flags stay as they were.
        lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        activity.window.attributes = lp
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        if (activity is WidgetHost) {
            // 退出时还原toolbar状态
            val state = activityToolbarFlagMap.remove(activity.hashCode()) ?: "none"
            activity.currentPageContext.pageState.holder.toolbarFlag.value = state
        }
    }

    /**
     * Lookup only. It does not add to the use count or post an event, so it needs no matching
     * release.
     */
    override fun getExoPlayer(reUseKey: String): ExoPlayerBean? {
        return usingExoPlayer?.get(reUseKey)?.player as ExoPlayerBean?
    }

    override fun getLivePlayer(reUseKey: String): LivePlayerBean? {
        return usingLivePlayer?.get(reUseKey)?.player as LivePlayerBean?
    }

    /**
     * The flag is always set on the page. The provider is attached only when the flag reports
     * isPushOrPop and page is not null.
     */
    override fun handleFloatWindow(page: PageHost?, floatWindowFlag: FloatWindowFlag, provider: PlayerFloatViewProvider) {
        page?.setFloatWindowFlag(floatWindowFlag)
        if (floatWindowFlag.isPushOrPop() && null != page){
            page?.setFloatViewProvider(provider)
        }
    }

    /**
     * The registered controller acts on whatever players are in both maps at the moment it is
     * called. Live players are paused and resumed by muting, while exo players use pause and play.
     */
    override fun initialize() {
        // 将能力添加到全局控制器中
        PlayerRegistry.addPlayer(object : PlayerRegistry.PlaybackController.PlayerControl {
            override fun pause() {
                usingLivePlayer.forEach {
                    (it.value.player as LivePlayerBean).playerContext.setMuted(true)
                }
                usingExoPlayer.forEach {
                    (it.value.player as ExoPlayerBean).playerContext.pause()
                }
            }
            override fun play() {
                usingLivePlayer.forEach {
                    (it.value.player as LivePlayerBean).playerContext.setMuted(false)
                }
                usingExoPlayer.forEach {
                    (it.value.player as ExoPlayerBean).playerContext.play()
                }
            }
            // Returns true when any live player is unmuted or any exo player is playing, and false
            // when both maps are empty. Once ret becomes true, no later player can set it back to
            // false.
            override fun isPlaying(): Boolean {
                var ret = false
                usingLivePlayer.forEach {
                    if ((it.value.player as LivePlayerBean).playerContext.isMuted() && !ret) {
                        // 跳过静音状态的live player
                    } else {
                        ret = true
                    }
                }
                usingExoPlayer.forEach {
                    if (!(it.value.player as ExoPlayerBean).playerContext.isPlaying() && !ret) {
                        ret = false
                    } else {
                        ret = true
                    }
                }
                Logger3.log("usingExoPlayer:" + usingExoPlayer.size + ", " + ret)
                return ret
            }

            // True only when at least one exo player is held and no live player is. For example,
            // one exo plus one live gives false, and one exo alone gives true.
            override fun isOperatable(): Boolean {
                val liveEmpty = usingLivePlayer.isEmpty()
                val videoIsReady = usingExoPlayer.isNotEmpty() || usingLivePlayer.isNotEmpty()
                return videoIsReady && liveEmpty
            }
        })
    }

    /**
     * This is the value carried by every player change event.
     */
    fun isHasUsingPlayer(): Boolean {
        return usingExoPlayer.isNotEmpty() || usingLivePlayer.isNotEmpty()
    }

    /**
     * Collects a float window flag in slot 0 and live info in slot 1 for each id. Either can
     * arrive first, and a later call overwrites its slot. Example: bindEmbededClient stores the
     * flag for "p1", then a call with params for "p1" completes the pair, and the event is sent if
     * the flag isActive.
     */
    override fun notifyLiveInfo(id: String, floatWindowFlag: FloatWindowFlag?, params: IPlayerContext.LiveInfoParams?) {
        Logger3.log("notifyLiveInfo 0, floatWindowFlag:${floatWindowFlag}, liveParams:${params?.title}")
        if (!cacheMap.contains(id)) {
            cacheMap[id] = HashMap()
        }

        floatWindowFlag?.let {
            cacheMap[id]?.put(0, floatWindowFlag)
        }
        params?.let {
            cacheMap[id]?.put(1, params)
        }
        if (cacheMap[id]?.get(0) != null && cacheMap[id]?.get(1) != null) {
            val flag = cacheMap[id]!![0] as FloatWindowFlag
            val param = cacheMap[id]!![1] as IPlayerContext.LiveInfoParams

            Logger3.log("notifyLiveInfo 1, floatWindowFlag:${flag}, liveParams:${param.title}")
            // The params are sent as Gson JSON only for an active flag.
            if (flag.isActive()) {
                org.greenrobot.eventbus.EventBus.getDefault().post(LiveInfoChangeEvent(Gson().toJson(param)))
                Logger3.log("notifyLiveInfo 1.1 sendEvent")
            } else {
                Logger3.log("notifyLiveInfo 1.2 flag off")
            }

            // Removed whether or not the event was sent, so an inactive flag drops the info
            // instead of keeping it for a later flag.
            cacheMap.remove(id)
        } else {
            Logger3.log("notifyLiveInfo 2, floatWindowFlag:${floatWindowFlag}, liveParams:${params?.title}")
        }
    }

    /**
     * Skips any player whose bean is in withoutList, and a null list pauses every player. Live
     * players get pause() here, unlike the global controller, which mutes them.
     */
    override fun pauseAllVideos(withoutList: ArrayList<IPlayerBean>?) {
        // 一次性把所有的视频播放器都pause掉
        usingExoPlayer.forEach {
            if (withoutList?.contains(it.value.player) == true) {
                // skip
            } else {
                (it.value.player as ExoPlayerBean).playerContext.pause()
            }
        }
        usingLivePlayer.forEach {
            if (withoutList?.contains(it.value.player) == true) {
                // skip
            } else {
                (it.value.player as LivePlayerBean).playerContext.pause()
            }
        }
    }

    /**
     * Sent after every create and every release, including a release of an unknown key.
     */
    override fun postPlayerChangeEvent() {
        org.greenrobot.eventbus.EventBus.getDefault().post(LivePlayingEvent(isHasUsingPlayer()))
    }

    /**
     * Takes one use away from every held player through the bean overloads. A player with count 2
     * is still held after this call.
     */
    override fun releaseAllVideos() {
        usingExoPlayer.forEach {
            releaseExoPlayer(it.value.player as ExoPlayerBean)
        }
        usingLivePlayer.forEach {
            releaseLivePlayer(it.value.player as LivePlayerBean)
        }
    }

    /**
     * Finds each key whose bean equals player and releases that key once.
     */
    override fun releaseExoPlayer(player:ExoPlayerBean) {
        usingExoPlayer.forEach {
            if (it.value.player == player) {
                releaseExoPlayer(it.key)
            }
        }
    }

    override fun releaseLivePlayer(player: LivePlayerBean) {
        usingLivePlayer.forEach {
            if (it.value.player == player) {
                releaseLivePlayer(it.key)
            }
        }
    }

    /**
     * Releases by the bean's id. A null bean does nothing.
     */
    override fun releasePlayer(bean: IPlayerBean?) {
        when(bean?.type) {
            PLAYER_TYPE.EXOPLAYER -> releaseExoPlayer(bean.id)
            PLAYER_TYPE.LIVEPLAYER -> releaseLivePlayer(bean.id)
            null -> {}
        }
    }

    /**
     * Direction 0 and any unlisted value give portrait, 90 gives landscape, and -90 gives reverse
     * landscape.
     */
    override fun requestFullScreen(activity: Activity, params: IPlayerContext.FullScreenParams) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        when(params.direction) {
            0 -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            90 -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            -90 -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
            else -> {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        if (activity is WidgetHost) {
            // 隐藏toolbar，并记住当前的状态
            activityToolbarFlagMap.remove(activity.hashCode())
            val oldState = activity.currentPageContext.pageState.holder.toolbarFlag.value
            activityToolbarFlagMap[activity.hashCode()] = oldState?:"hidden"
            activity.currentPageContext.pageState.holder.toolbarFlag.value = "hidden"
        }
    }

    /**
     * Sets the given volume on every player of both kinds not in withoutList. A null list reaches
     * all players.
     */
    override fun seekAllVideos(volume:Float, withoutList: ArrayList<IPlayerBean>?) {
        usingExoPlayer.forEach {
            if (withoutList?.contains(it.value.player) == true) {
                // skip
            } else {
                (it.value.player as ExoPlayerBean).playerContext.setVolume(volume)
            }
        }
        usingLivePlayer.forEach {
            if (withoutList?.contains(it.value.player) == true) {
                // skip
            } else {
                (it.value.player as LivePlayerBean).playerContext.setVolume(volume)
            }
        }
    }

    /**
     * Stops players but leaves them in the maps with their counts unchanged. They still count as
     * held for events and for the global controller.
     */
    override fun stopAllVideos(withoutList: ArrayList<IPlayerBean>?) {
        // 一次性把所有的视频播放器都stop掉
        usingExoPlayer.forEach {
            if (withoutList?.contains(it.value.player) == true) {
                // skip
            } else {
                (it.value.player as ExoPlayerBean).playerContext.stop()
            }
        }
        usingLivePlayer.forEach {
            if (withoutList?.contains(it.value.player) == true) {
                // skip
            } else {
                (it.value.player as LivePlayerBean).playerContext.stop()
            }
        }
    }

    // 提供精确释放的角度用于管控
    override fun releaseExoPlayer(reUseKey: String) {
        // Each call takes away one use: count 2 becomes 1 and the player is kept, while 1 becomes
        // 0 and the bean is released and removed. An unknown key is only logged, but the change
        // event is still posted.
        if (usingExoPlayer.containsKey(reUseKey)) {
            val player = usingExoPlayer.get(reUseKey)
            player!!.useCount = player.useCount.let { it - 1 }
            if (player.useCount <= 0) {
                (player.player as ExoPlayerBean)?.release()
                usingExoPlayer.remove(reUseKey)
                Logger3.log("LiveService.releaseExoPlayer:" + reUseKey + ", do release")
            } else {
                Logger3.log("LiveService.releaseExoPlayer:" + reUseKey + ", currentCount:" +
                        usingExoPlayer.get(reUseKey)?.useCount)
            }
        } else {
            Logger3.log("LiveService.releaseExoPlayer:" + reUseKey + " fail")
        }
        postPlayerChangeEvent()
    }

    /**
     * Same counting as releaseExoPlayer(String), applied to live players.
     */
    override fun releaseLivePlayer(reUseKey: String) {
        if (usingLivePlayer.containsKey(reUseKey)) {
            val player = usingLivePlayer.get(reUseKey)
            player!!.useCount = player.useCount.let { it - 1 }
            if (player.useCount <= 0) {
                (player.player as LivePlayerBean)?.release()
                usingLivePlayer.remove(reUseKey)
                Logger3.log("LiveService.releaseLivePlayer:" + reUseKey + ", do release")
            } else {
                Logger3.log("LiveService.releaseLivePlayer:" + reUseKey + ", currentCount:" +
                        usingLivePlayer.get(reUseKey)?.useCount)
            }
            Logger3.log("LiveService.releaseLivePlayer:" + reUseKey + ", currentCount:" +
                    player.useCount)
        } else {
            Logger3.log("LiveService.releaseLivePlayer:" + reUseKey + " fail")
        }
        postPlayerChangeEvent()
    }
}
