/*
 * Adapts an embedded live player widget and its web view to the Player interface used for floating
 * windows. Playback calls go to the widget's player bean and its player context, and when there is
 * no bean each call does nothing or reports false. invokeOption builds and caches a view, which
 * coverView then exposes until setMuted releases the player through ILiveService and clears it.
 * restoreState reopens a page from the saved page's activity if it is still alive, or else from
 * the tracker's top activity. The page is held weakly, so the provider does not keep it alive.
 */
package com.fennovex.live_impl.entity.embed.floatviewprovider

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.common2.AppContext
import app.lifecycle2.ActivityTracker2
import app.navigation2.Player
import app.util5.DimenUtils
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.IPlayerBean
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.webview.widget.cwebview.LctWebView
import dalrovel.PlayerWidgetBase
import logging.Logger3
import page.PageHost
import router2.ServiceLocator
import java.lang.ref.WeakReference

class PlayerFloatViewProvider(
    page: PageHost?,
    private val webView: LctWebView,
    private val playerEmbedded: PlayerWidgetBase,
) : Player {
    /**
     * Every read goes through get() and must handle a collected page as null.
     */
    private val pageRef = WeakReference(page)
    override val videoView: View
        get() = webView
    /**
     * Reports false when the widget has no player bean.
     */
    override fun isAttached(): Boolean =
        playerEmbedded.playerBean?.isActive ?: false
    /**
     * Fixed key, also passed as cacheProviderKey in the fallback route of restoreState.
     */
    override val url: String
        get() = "floatViewProvider"
    /**
     * Cached view from invokeOption; setMuted clears it, so the next invokeOption builds a fresh
     * one.
     */
    private var view: View? = null

    /**
     * Only tags the bean's change source as EMBED.
     */
    override fun setLooping(looping: Boolean) {
        playerEmbedded.playerBean?.setChangeFrom(IPlayerBean.ChangeFrom.EMBED)
    }

    override fun isPlaying(): Boolean {
        return playerEmbedded.playerBean?.playerContext?.isPlaying() ?: false
    }

    /**
     * Playback is not halted here; the bean's change source is only tagged as DirectUI.
     */
    override fun stop() {
        playerEmbedded.playerBean?.setChangeFrom(IPlayerBean.ChangeFrom.DirectUI)
    }

    override fun pause() {
        playerEmbedded.playerBean?.playerContext?.pause()
    }

    override fun play() {
        playerEmbedded.playerBean?.playerContext?.play()
    }

    /**
     * The pause or recycle step runs only when muted is true, but the release and the view reset
     * run for either value.
     */
    override fun setMuted(muted: Boolean) {
        if (muted) {
            // A missing page or activity counts as not finishing, so playback is paused and the
            // web view stays out of the pool.
            val page = pageRef.get()?.pageActivity
            if (page?.isFinishing == true) {
                // page finish, recycle the live webview
                val webViewPool = ServiceLocator.get(IObjectPoolService::class.java)
                    .get(LctWebView::class.java)
                webViewPool?.recycleView(webView, true)
            } else {
                playerEmbedded.playerBean?.playerContext?.pause()
            }
        }
        // After this, coverView returns null until invokeOption runs again.
        ServiceLocator.get(ILiveService::class.java)
            .releasePlayer(playerEmbedded.playerBean)
        view = null
    }

    override fun restoreState(state: Bundle) {
        // The target url is read from the "url" key of the saved state.
        val videoUrl = state.getString("url")
        val actSaved = pageRef.get()?.pageActivity
        // Alive means present and neither finishing nor destroyed; otherwise the top tracked
        // activity is used, and it may be null.
        val actSavedAlive = actSaved != null && !actSaved.isFinishing && !actSaved.isDestroyed
        val actFinal = if (actSavedAlive) actSaved else ActivityTracker2.getInstance().topActivity
        Logger3.info("PlayerFloatViewProvider doOpenNewWindow videoUrl=$videoUrl " +
                "savedPageActivity=${actSaved?.javaClass?.simpleName}@${actSaved?.hashCode()} savedActAlive=$actSavedAlive " +
                "fallbackCurrentActivity=${ActivityTracker2.getInstance().topActivity?.javaClass?.simpleName}@${ActivityTracker2.getInstance().topActivity?.hashCode()} " +
                "targetActivity=${actFinal?.javaClass?.simpleName}@${actFinal?.hashCode()}")
        // A null or empty url takes the fallback route below, and both branches return right after
        // navigating.
        if (!videoUrl.isNullOrEmpty()) {
            Logger3.info("PlayerFloatViewProvider doOpenNewWindow: navigateTo videoUrl")
            ServiceLocator.get(ISchedulerService::class.java).navigateTo(actFinal, videoUrl)
            return
        } else {
            Logger3.warn("PlayerFloatViewProvider doOpenNewWindow: videoUrl EMPTY, use fallback pseudo url")
            ServiceLocator.get(ISchedulerService::class.java).navigateTo(actFinal, "lct://webview?url=www.live-fallback.example&cacheProviderKey=${url}&enablePullDownRefresh=0&app_navigationBarStyle=fullscreen&liveRoom=1")
            return
        }
    }

    override val coverView: View?
        get() = view

    /**
     * Reuses the cached view if there is one, then resizes it on every call.
     */
    override suspend fun invokeOption(): View {
        val bean = playerEmbedded.playerBean
        // A player is requested only when nothing is cached and a bean exists; a null player or
        // view falls through to the default view below.
        if (view == null && bean != null) {
            val live = ServiceLocator.get(ILiveService::class.java)
            val player = live.createPlayer(AppContext.application, bean)
            view = player?.getView()
        }
        if (view == null) {
            view = View(AppContext.application).apply {
                layoutParams = ViewGroup.LayoutParams(DimenUtils.dpToPx(125f), DimenUtils.dpToPx(222f))
                setBackgroundColor(0x88FF0000.toInt())
            }
        }
        // size from the bean, falling back to the default size
        val sizes = playerEmbedded.playerBean?.sizes?.takeIf { it[0] > 0 && it[1] > 0 }
            ?: arrayOf(DimenUtils.dpToPx(125f), DimenUtils.dpToPx(222f))
        // Both entries must be positive: e.g. sizes [0, 300] fails takeIf and the dp defaults are
        // used instead.
        view?.layoutParams = ViewGroup.LayoutParams(sizes[0], sizes[1])
        // Not null here, because the step above fills view whenever it is empty.
        return view!!
    }


}
