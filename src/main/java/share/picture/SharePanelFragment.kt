/*
 * Shows a full-screen panel that pages through the pictures of a PicturePanelObject and offers
 * share actions for the picture on screen. launch moves to the UI thread and adds the fragment
 * over the activity's content. createContentView then builds tabs and a ViewPager2 of
 * PictureFragment pages from info, and fills the SharePanelView with share targets. A tapped
 * target becomes a SharePanelItem, built from the chosen scene and the current page's picture, and
 * goes to the activity's share handler. Closing fades the content, slides the panel down, and
 * removes the fragment when the panel animation ends.
 */
package share.picture

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.invoke.InvokeCallback
import app.res.ids.DrawableResources
import app.res.ids.IntegerResources
import app.res.ids.LayoutResources
import app.util5.AppInstallChecker
import com.cybelio.kmm.kjson.GsonHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.tencent.fortuneplat.page.InvokeAction
import com.tencent.fortuneplat.page.PageContext
import com.tencent.fennovex.share.model.SharePanelItem
import com.tencent.fennovex.share.model.ShareScene
import com.tencent.fennovex.share.model.media.PictureObject
import com.tencent.fennovex.share.model.media.PicturePanelObject
import com.tencent.fennovex.widget.base.page.BaseActivity
import com.tencent.fortuneplat.widget.widget.dialog.BottomIconDialog
import com.tencent.fortuneplat.widget.widget.share.SharePanelView
import org.json.JSONObject
import page.BasePageFragment

class SharePanelFragment() : BasePageFragment() {

    // The panel travels in the arguments, so a recreated activity restores the fragment with it.
    constructor(picturePanelObject: PicturePanelObject) : this() {
        arguments = Bundle().apply { putString("picturePanelObject", Gson().toJson(picturePanelObject)) }
    }

    /**
     * Parsed on first use from the JSON written by the secondary constructor; info must be
     * non-null, since every read of it below asserts so.
     */
    val picturePanelObject: PicturePanelObject by lazy { Gson().fromJson(requireArguments().getString("picturePanelObject"), PicturePanelObject::class.java) }

    private val backCallback = BackCallback()
    /**
     * Both views are set in createContentView and read by animateOut, so closing before the view
     * exists animates nothing.
     */
    private var contentView: ViewGroup? = null
    private var sharePanel: SharePanelView? = null

    companion object Launcher {
        fun launch(
            activity: BaseActivity,
            picturePanelObject: PicturePanelObject
        ) {
            // Fragment transactions must run on the main thread, so callers may launch from any
            // thread.
            activity.runOnUiThread {
                showPanel(activity, picturePanelObject)
            }
        }

        private fun showPanel(
            activity: BaseActivity,
            picturePanelObject: PicturePanelObject
        ) {
            val supportFragmentManager = activity.supportFragmentManager
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(android.R.id.content, SharePanelFragment(picturePanelObject), "PicturePanelFragment")
            // commitAllowingStateLoss avoids an exception if the activity has already saved its
            // state, at the cost of the add being lost on restore; executePendingTransactions then
            // runs the add at once, so the fragment exists when showPanel returns.
            transaction.commitAllowingStateLoss()
            supportFragmentManager.executePendingTransactions()
        }
    }

    private fun onPanelReady() {

    }

    private fun animateOut(listener: Animator.AnimatorListener) {
        contentView?.animate()
            ?.alpha(0f)
            ?.setInterpolator(DecelerateInterpolator())
            ?.setDuration(200)
            ?.start()
        // Only this animation carries the listener, so the fragment is removed when the panel's
        // 200 ms slide and fade ends, not when the content's fade ends.
        sharePanel?.animate()
            ?.translationY(150f)
            ?.alpha(0f)
            ?.setInterpolator(DecelerateInterpolator())
            ?.setDuration(200)
            ?.setListener(listener)
            ?.start()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(IntegerResources.integerRes5, null) as ViewGroup?
        contentView?.isClickable = true
        val tabLayout = contentView?.findViewById<TabLayout>(LayoutResources.layoutRes54)
        for (i in picturePanelObject.info!!.indices) {
            tabLayout?.addTab(tabLayout.newTab().setText(picturePanelObject.info!![i].imgTitle))
        }
        val viewPager = contentView?.findViewById<ViewPager2>(LayoutResources.layoutRes62)

        // Passing this makes the pages child fragments; each page gets its picture through
        // arguments, so the adapter can recreate pages.
        viewPager?.adapter = object : FragmentStateAdapter(this) {

            override fun createFragment(position: Int): Fragment {
                return PictureFragment(picturePanelObject.info!![position])
            }

            override fun getItemCount(): Int {
                return picturePanelObject.info!!.size
            }
        }

        // ViewPager2 keeps its pages in an internal RecyclerView as its first child; turning off
        // its overscroll removes the edge glow.
        val viewPagerRecyclerView = viewPager?.getChildAt(0)
        if (viewPagerRecyclerView is RecyclerView) {
            viewPagerRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }
        tabLayout?.let { tab ->
            viewPager?.let { pager ->
                val mediator = TabLayoutMediator(tab, pager) { tab, position ->
                    tab.setText(picturePanelObject.info!!.get(position).imgTitle)
                }
                // attach rebuilds the tabs from the adapter through the callback above and keeps
                // the selected tab and the current page in step.
                mediator.attach()
            }
        }

        val shareMoreList = mutableListOf<BottomIconDialog.Item>()
        // The two scene items are offered only when that package is installed; the save item below
        // is always added.
        if (AppInstallChecker.isInstalled(pageActivity, "com.tencent.mm")) {
            shareMoreList.add(
                BottomIconDialog.Item(
                    DrawableResources.drawableRes30, "",
                    "微信好友", ShareScene.appMessage.ordinal, 0, "分享当前图片到"
                )
            )
            shareMoreList.add(
                BottomIconDialog.Item(
                    DrawableResources.drawableRes27, "",
                    "朋友圈", ShareScene.timeline.ordinal, 0, "分享当前图片到"
                )
            )
        }
        shareMoreList.add(
            BottomIconDialog.Item(
                DrawableResources.drawableRes29, "",
                "保存图片", ShareScene.savePicture.ordinal, 0, "分享当前图片到"
            )
        )
        sharePanel = contentView?.findViewById<SharePanelView>(LayoutResources.layoutRes22)
        // Both listeners pass this fragment, which the handlers use to reach the activity and to
        // remove the panel.
        sharePanel?.setItems(shareMoreList) {
            onShareClicked(viewPager, this, it)
        }
        sharePanel?.setCloseListener {
            onDismissClicked(this, this, it)
        }
        onPanelReady()
        return contentView
    }

    override fun onPageContextReady(pageContext: PageContext) {
        super.onPageContextReady(pageContext)
        // The panel covers the page, so the navigation bar and toolbar are hidden.
        pageContext.widgetState.naviBar.visibility.setValue("hidden")
        pageContext.widgetState.toolBar.visible.setValue(false)
    }

    override fun invokeCall(
        action: InvokeAction,
        methodName: String,
        data: JSONObject?,
        callback: InvokeCallback?
    ) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this fragment's lifecycle, so the callback only intercepts back while the
        // fragment is started and is dropped when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    private fun onShareClicked(viewPager: ViewPager2?, fragment: SharePanelFragment, view: View?) {
        // A null view or a tag that is not an Int makes this cast throw.
        val tag = view?.tag as Int
        val index = viewPager?.currentItem ?: 0
        // Matches the tag against scene ordinals; with no match, scene stays null and the
        // assertion below throws. Example: tapping the save item while the second page shows gives
        // the savePicture ordinal and index 1, so info[1] is shared.
        var scene = ShareScene.values().find { it.ordinal == tag }
        val pictureObject = picturePanelObject.info!![index]
        // The picture is serialized with Gson and read back as a map, so the share item carries
        // the picture's JSON fields.
        val map = GsonHelper.jsonToMap(Gson().toJson(pictureObject, PictureObject::class.java))
        val item = SharePanelItem(
            scene!!.name,
            map
        )
        (fragment.activity as? BaseActivity)?.let { activity ->
            activity.share?.handleShareItem(activity, item)
        }
    }

    private fun onDismissClicked(panel: SharePanelFragment, fragment: SharePanelFragment, view: View?) {
        // Removal waits for the closing animation; DismissAnimatorListener performs it.
        panel.animateOut(DismissAnimatorListener(panel, fragment))
    }

    class DismissAnimatorListener(private val panel: SharePanelFragment, private val fragment: SharePanelFragment) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        /**
         * Removes the fragment and executes the transaction at once; if the fragment is already
         * detached, activity is null and nothing happens.
         */
        override fun onAnimationEnd(animation: Animator) {
            val transaction = panel.activity?.supportFragmentManager?.beginTransaction()
            transaction?.remove(fragment)
            transaction?.commitAllowingStateLoss()
            panel.activity?.supportFragmentManager?.executePendingTransactions()
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {

        }
    }

    // Consumes back presses while the panel is attached
    class BackCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {

        }
    }
}
