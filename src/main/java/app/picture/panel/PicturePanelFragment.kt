/*
 * Full-screen overlay fragment that shows pictures as tabs over a swipeable pager, with a share
 * panel below. show switches to the UI thread and adds the fragment over the activity's content
 * view. The panel object travels in the arguments as JSON and is parsed when first used.
 * createContentView builds the tabs, the pages and the share actions from the same info list, then
 * fades the overlay in. A share click passes the current page's picture to the host activity's
 * share handler, and the close button animates out and then removes the fragment.
 */
package app.picture.panel

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.display.DensityUtil
import app.resources.Drawables
import app.resources.LayoutRes2
import app.resources.ViewIds
import app.widget.page.WidgetPageFragment
import com.cybelio.kmm.kjson.GsonHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.share.model.media.PictureObject
import com.tencent.fennovex.share.model.media.PicturePanelObject
import com.tencent.fennovex.widget_impl.base.page.BaseActivity
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel
import com.tencent.fennovex.widget_impl.widget.dialog.BottomIconDialog
import com.tencent.fennovex.widget_impl.widget.share.SharePanelView
import org.json.JSONObject

class PicturePanelFragment() : WidgetPageFragment() {

    // The panel travels in the arguments, so a recreated activity restores the fragment with it.
    constructor(panelObject: PicturePanelObject) : this() {
        // Written with Gson under the key panelObject, which the lazy property below reads back.
        arguments = Bundle().apply { putString("panelObject", Gson().toJson(panelObject)) }
    }

    /**
     * Parsed on first access; requireArguments throws if the no-argument constructor ran without
     * arguments being set.
     */
    val panelObject: PicturePanelObject by lazy { Gson().fromJson(requireArguments().getString("panelObject"), PicturePanelObject::class.java) }

    private var containerView: ViewGroup? = null
    private var sharePanel: SharePanelView? = null
    /**
     * Registered in onCreate against this fragment's lifecycle, so back presses are swallowed only
     * while the fragment is started.
     */
    private val backCallback = BackPressCallback()

    companion object PanelLauncher {

        // Adds a new instance over android.R.id.content with the tag PicturePanelFragment.
        // executePendingTransactions attaches it before returning, and it must run on the main
        // thread.
        private fun launchPanel(activity: FragmentActivity, panelObject: PicturePanelObject) {
            val fragmentManager = activity.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.add(android.R.id.content, PicturePanelFragment(panelObject), "PicturePanelFragment")
            transaction.commitAllowingStateLoss()
            fragmentManager.executePendingTransactions()
        }

        fun show(
            activity: FragmentActivity,
            panelObject: PicturePanelObject
        ) {
            // runOnUiThread runs at once if already on the main thread and posts otherwise, which
            // keeps the transaction on the main thread.
            activity.runOnUiThread {
                launchPanel(activity, panelObject)
            }
        }
    }

    /**
     * A null page model leaves the navigation bar and pull-down refresh as the base class set
     * them.
     */
    override fun configWidgetHook(pageModel: PageModel?) {
        super.configWidgetHook(pageModel)

        pageModel?.let {
            it.navState?.setNavigationBarStyle("hidden")

            val style = pageModel.style?.value
            style?.enablePullDownRefresh = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(this, backCallback)
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        containerView = inflater.inflate(LayoutRes2.fragmentPicturePanel, null) as ViewGroup
        // Clickable, so taps on the overlay are consumed instead of reaching the content beneath.
        containerView?.isClickable = true

        val tabLayout = containerView?.findViewById<TabLayout>(ViewIds.tabLayout)
        // info must be non-null or the !! throws; the mediator below clears these tabs and
        // rebuilds them from the adapter when it attaches.
        panelObject.info!!.forEach {
            tabLayout?.addTab(tabLayout.newTab().setText(it.imgTitle))
        }
        // After the adapter is set, the pager's first child is treated as its internal
        // RecyclerView and its overscroll glow is turned off.
        val viewPager2 = containerView?.findViewById<ViewPager2>(ViewIds.viewPager)
        // Pages are child fragments tied to this fragment's lifecycle, with one PictureFragment
        // per info entry, so an empty list gives an empty pager.
        viewPager2?.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                val info = panelObject.info!![position]
                return PictureFragment(info)
            }

            override fun getItemCount(): Int {
                return panelObject.info!!.size
            }
        }
        (viewPager2?.getChildAt(0) as? RecyclerView)?.overScrollMode =
            RecyclerView.OVER_SCROLL_NEVER
        // The tabs and the pager are linked only when both views exist, and each tab takes its
        // title from info at the same position.
        if (tabLayout != null && viewPager2 != null)
            TabLayoutMediator(tabLayout, viewPager2) { tab, position -> tab.setText(panelObject.info!![position].imgTitle) }.attach()

        // The ShareScene ordinal in each item's third argument is the value onShareClick expects
        // in the clicked view's tag.
        val shareItems = mutableListOf(
            BottomIconDialog.Item(
                Drawables.shareWechatFriend,
                "微信好友",
                ShareScene.appMessage.ordinal,
                0,
                "分享当前图片到"
            ),
            BottomIconDialog.Item(
                Drawables.shareTimeline,
                "朋友圈",
                ShareScene.timeline.ordinal,
                0,
                "分享当前图片到"
            ),
            BottomIconDialog.Item(
                Drawables.shareSavePicture,
                "保存图片",
                ShareScene.savePicture.ordinal,
                0,
                "分享当前图片到"
            )
        )

        this.sharePanel = containerView?.findViewById(ViewIds.sharePanel)
        // The handler captures viewPager2, so the share uses whichever page is current at click
        // time.
        sharePanel?.bindItems(ArrayList(shareItems)) { view -> onShareClick(viewPager2, view) }
        sharePanel?.setCloseListener { view -> onCloseClick(view) }

        // Both views are assigned by now, so the overlay and the share panel both animate in.
        animateIn()
        return containerView
    }

    private fun onShareClick(viewPager2: ViewPager2?, view: View?) {
        // The clicked item's tag holds the ordinal of its ShareScene
        val scene = ShareScene.values().find { it.ordinal == view?.tag as Int }
        // A null pager falls back to page 0; if info is null or shorter than the position, the
        // next line throws.
        val position = viewPager2?.currentItem ?: 0
        val pictureObject = panelObject.info!![position]
        val gson = Gson()
        val json = gson.toJson(pictureObject, PictureObject::class.java)
        val parseMap = GsonHelper.jsonToMap(json)
        // scene!! throws when the tag matches no ordinal. The scene's name and the picture,
        // converted from Gson JSON into a map, make up the item handed to the activity.
        val item = SharePanelItem(scene!!.name, parseMap)

        // Sharing goes through the widget_impl BaseActivity, or the page screens' (web, Hippy, Kuikly)
        // widget.base.page BaseActivity. Under any other host the click does nothing.
        if (activity is BaseActivity) {
            val baseActivity = (activity as BaseActivity)
            baseActivity.share.dispatcher.share2(activity, item)
        }
        (activity as? com.tencent.fennovex.widget.base.page.BaseActivity)?.let { it.share?.handleShareItem(it, item) }
    }

    private fun onCloseClick(view: View?) {
        // This fragment is both host and panel, so when the exit animation ends it removes itself
        // through its own activity.
        animateOut(AnimatorEndListener(this, this))
    }

    /**
     * Over 200 ms with deceleration, the overlay fades from 0 to 1 while the share panel rises
     * from 150 dp below and fades in too.
     */
    private fun animateIn() {
        containerView?.let {
            it.alpha = 0f
            it.animate()
                .alpha(1f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(200L)
                .start()
        }
        sharePanel?.let {
            it.translationY = DensityUtil.dpToPx(150f).toFloat()
            it.alpha = 0f
            it.animate()
                .translationY(0f)
                .alpha(1f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(200L)
                .start()
        }
    }

    private fun animateOut(listener: Animator.AnimatorListener) {
        containerView?.let {
            it.animate()
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(200L)
                .start()
        }
        // Only the share panel's animation carries the listener. Both animations last 200 ms, so
        // the overlay has faded out by the time the removal runs.
        sharePanel?.let {
            it.animate()
                .translationY(150f)
                .alpha(0f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(200L)
                .setListener(listener)
                .start()
        }
    }

    /**
     * Bridge calls are accepted and ignored.
     */
    override fun invokeBridgeCall(name: String?, args: JSONObject) {
    }
}
