/*
 * Supplies a floating live-player view along with its web view. getView lazily creates the player
 * view through ILiveService, falls back to a translucent red placeholder, and resizes the view on
 * every call. release frees the player and, for a destroyed page, either returns the web view to
 * the object pool or pauses playback. The remaining methods forward to the player bean and
 * tolerate its absence.
 */
package player.embed

import android.view.View
import android.view.ViewGroup
import app.display.DensityUtil
import app.live.embed.EmbeddedPlayerClient
import app.common2.AppContext
import app.widget.page.WidgetPage
import com.fennovex.live_impl.ILiveService
import com.fennovex.live_impl.entity.IPlayerBean
import com.tencent.fennovex.objectpool_impl.IObjectPoolService
import com.tencent.fennovex.scheduler_impl.ISchedulerService
import com.tencent.fennovex.webview.widget.cwebview.ConfigedWebView
import floatview.FloatViewProvider
import router.Router
import java.lang.ref.WeakReference

class FloatPlayerView(_page: WidgetPage?, private val webView: ConfigedWebView, private val playerEmbedded: EmbeddedPlayerClient) : FloatViewProvider {

    private var view: View? = null
    /**
     * Held weakly so this provider does not keep the page alive; a cleared reference counts as not
     * finishing in release.
     */
    private val pageRef = WeakReference<WidgetPage?>(_page)


    override fun release(pageDestroyed: Boolean) {
        // Only a destroyed page whose activity is finishing frees the web view; a destroyed page
        // that is still alive, or already collected, just pauses the player. The player is
        // released and the view dropped in every case.
        val isFinishing = if (pageDestroyed) pageRef.get()?.pageActivity?.isFinishing ?: false else false
        if (pageDestroyed) {
            if (isFinishing) {
                Router.getService(IObjectPoolService::class.java).get(ConfigedWebView::class.java)?.releaseView(webView, true)
            } else {
                playerEmbedded.playerBean?.playerContext?.pause()
            }
        }
        Router.getService(ILiveService::class.java).releasePlayer(playerEmbedded.playerBean)
        view = null
    }

    override fun getView(): View {

        if (view == null) {
            playerEmbedded.playerBean?.also { bean ->
                view = Router.getService(ILiveService::class.java).createPlayer(AppContext.getApplication(), bean)?.view
            }
            if (view == null) {
                view = View(AppContext.getApplication()).also { it.layoutParams = ViewGroup.LayoutParams(DensityUtil.dpToPx(125f), DensityUtil.dpToPx(222f)); it.setBackgroundColor(0x88FF0000.toInt()) }
            }
        }


        // Bean sizes are used only when both width and height are positive, so [0, 400] falls back
        // to 125 x 222 dp.
        val size = playerEmbedded.playerBean?.sizes?.takeIf {
            it[0] > 0 && it[1] > 0
        } ?: arrayOf(DensityUtil.dpToPx(125f), DensityUtil.dpToPx(222f))

        view?.layoutParams = ViewGroup.LayoutParams(size[0], size[1])

        return view!!
    }


    override fun getWebView(): View? {
        return webView
    }

    override fun getCachedView(): View? {
        return view
    }

    override fun getProviderKey(): String {
        return "floatViewProvider"
    }

    override fun isPlaying(): Boolean {
        // Reports playing when there is no bean or player context.
        return playerEmbedded.playerBean?.playerContext?.isPlaying ?: true
    }

    override fun isReady(): Boolean {
        return playerEmbedded.playerBean?.isAttached ?: false
    }

    override fun openWebPage() {
        Router.getService(ISchedulerService::class.java).navigateTo("lct://webview?url=www.portal.example&cacheProviderKey=${getProviderKey()}&enablePullDownRefresh=0&app_navigationBarStyle=fullscreen&liveRoom=1")
    }
    
    override fun switchToDirectUi() {
        playerEmbedded.playerBean?.changeFrom = IPlayerBean.ChangeFrom.DirectUI
    }


    override fun switchToEmbed(reset: Boolean) {
        playerEmbedded.playerBean?.changeFrom = IPlayerBean.ChangeFrom.EMBED

    }

    override fun pause() {
        playerEmbedded.playerBean?.playerContext?.pause()
    }

    override fun play() {
        playerEmbedded.playerBean?.playerContext?.play()
    }
}
