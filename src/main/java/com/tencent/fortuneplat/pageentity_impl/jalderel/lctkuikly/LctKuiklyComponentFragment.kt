/*
 * Lifecycle hooks of the page fragment drive a JalderelViewDelegate, which reads and replaces this
 * fragment's page state only through delegateCallback. setupPageView wraps the renderer in a
 * PageRenderer and asks the delegate to load and attach. Show and hide keep pageVisible up to date
 * for bundle updates, and the EventBus registration made in onPageCreated lasts until
 * onPageDestroy.
 */
package com.tencent.fortuneplat.pageentity_impl.jalderel.lctkuikly

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import bundle.JalderelBundle
import bundle.JalderelBundleUpdateEvent
import com.tencent.fennovex.pageentity_impl.jalderel.delegate.JalderelViewDelegate
import com.tencent.fennovex.pageentity_impl.jalderel.jalderel.JalderelFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import render.JalderelRenderer
import render.PageRenderer
import render.RenderContext

/**
 * A Kuikly page as a fragment: the page screen (LctKuiklyActivity) shows one, and native panels
 * (AudioPlayerPanelManager) embed one built by [newInstance]. The view delegate loads the page's
 * bundle and attaches it; a hot-updated bundle reloads the page at once when it is hidden, else on
 * its next show.
 */
class LctKuiklyComponentFragment : JalderelFragment() {
    companion object {
        fun newInstance(pageName: String, args: Map<String, Any?>): LctKuiklyComponentFragment =
            LctKuiklyComponentFragment().apply {
                arguments = Bundle().apply {
                    putString("pageName", pageName)
                    // The map becomes a JSON string, e.g. mapOf("id" to 3) gives {"id":3}, which
                    // getPageData later returns; without arguments getPageData gives an empty
                    // string.
                    putString("pageData", JSONObject(args).toString())
                }
            }
    }

    private var jalderelView: PageRenderer? = null
    private var pageVisible = false

    private val delegateCallback = object : JalderelViewDelegate.DelegateCallback {
        override val context: Context get() = requireContext()
        override fun getPageName(): String = pageName
        override fun getPageData(): String = arguments?.getString("pageData") ?: ""
        override fun getContainer(): FrameLayout? = rootLayout
        override fun getJalderelView(): PageRenderer? = jalderelView
        override fun setJalderelView(view: PageRenderer?) {
            jalderelView = view
        }

        override fun getBundleName(): String = pageName
        override fun applyBundle(bundle: JalderelBundle) {
            renderConfig = bundle
        }

        // False when the fragment is detached or being removed, or its activity is finishing or
        // gone, since a null activity makes the comparison false.
        override fun isHostActive(): Boolean = isAdded && !isRemoving && activity?.isFinishing == false
        override fun createRenderContext(): RenderContext {
            // The current renderer is destroyed before a new one is made; the !! throws if
            // createRenderer leaves it null.
            renderer?.destroy()
            createRenderer()
            return renderer!!
        }
    }

    private val viewDelegate = JalderelViewDelegate(delegateCallback)

    /** Sends an event to the page (its native-to-page event channel). */
    fun sendEvent(eventName: String, params: Map<*, Any?>) {
        // Keys become strings, e.g. key 1 becomes "1"; nothing is sent while there is no renderer.
        renderer?.sendEvent(eventName, params.mapKeys { it.key.toString() })
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
    }

    override fun setupPageView() {
        // An existing renderer is reused; otherwise a JalderelRenderer is made and kept, and
        // createRenderContext may later replace it.
        jalderelView = PageRenderer(renderer ?: JalderelRenderer(this).also { renderer = it })
        viewDelegate.loadBundleAndAttach()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBundleUpdate(event: JalderelBundleUpdateEvent) {
        viewDelegate.onBundleUpdate(event, pageVisible)
    }

    override fun onPageShow() {
        pageVisible = true
        viewDelegate.onShow()
        viewDelegate.checkForUpdate()
    }

    override fun onPageHide() {
        pageVisible = false
    }

    /**
     * Unregistering first means no bundle update reaches the delegate after release.
     */
    override fun onPageDestroy() {
        EventBus.getDefault().unregister(this)
        viewDelegate.release()
    }
}
