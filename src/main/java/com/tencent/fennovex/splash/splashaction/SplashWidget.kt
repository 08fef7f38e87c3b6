/*
 * Shows a full-screen set of swipeable splash pages built from SplashData, with a page indicator
 * and skip and open buttons. setUiData stores the data and calls refreshPages, which inflates the
 * layout once, installs a fresh SplashAdapter and binds the indicator to the pager. A page-change
 * callback, registered during inflation, reads the stored data to decide which controls are
 * visible. The same callback reports a browse event for the button that becomes visible and sets
 * click handlers that report the page index. The listener from setClickListener goes to the
 * adapter when it is built and is read again at each button click.
 */
package com.tencent.fennovex.splash.splashaction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.cybelio.kmm.business.service.splash.model.SplashData
import com.tencent.fennovex.statistics.LctMTAReporter
import me.relex.circleindicator.CircleIndicator3
import app.attrs2.LayoutIds
import app.attrs2.ResourceIds
import splash.ui.SplashAdapter

class SplashWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    private var viewPager: ViewPager2? = null
    private var indicator: CircleIndicator3? = null
    private var skipButton : Button? = null
    private var openButton : Button? = null

    /**
     * Read at click time by the buttons, but handed to SplashAdapter only when refreshPages runs,
     * so set it before setUiData for the pages to receive it.
     */
    private var clickListener: OnClickListener? = null

    private var data: SplashData? = null

    private var contentView: View? = null

    private fun inflateView() {
        // Guard so repeated setUiData calls reuse the inflated view instead of adding another
        // child and registering another page callback.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(LayoutIds.splashWidget, this, false)

            viewPager = contentView?.findViewById(ResourceIds.splashPager)
            viewPager?.apply {
                this.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                    private fun skipClick(i: Int, widget: SplashWidget, view: View) {
                        LctMTAReporter("app_native.launch_page.launch_page").withVParam1(i.toString())
                            .click("app_native.launch_page.skip")
                        widget.clickListener?.onClick(view)
                    }

                    private fun openClick(i: Int, widget: SplashWidget, view: View) {
                        LctMTAReporter("app_native.launch_page.launch_page").withVParam1(i.toString())
                            .click("app_native.launch_page.open")
                        widget.clickListener?.onClick(view)
                    }

                    override fun onPageSelected(i: Int) {
                        super.onPageSelected(i)
                        val numberItem = data?.items.orEmpty().size

                        // the indicator is only shown while there are further pages to swipe to
                        indicator?.setVisibility(if (numberItem > 1 && i < numberItem - 1) View.VISIBLE else View.GONE)
                        // The last page shows the open button and hides skip; every other page
                        // does the reverse. With 3 items, pages 0 and 1 show skip and page 2 shows
                        // open; with 1 item, page 0 shows open and no indicator.
                        openButton?.setVisibility(
                        if (i == numberItem - 1) {
                            LctMTAReporter("app_native.launch_page.launch_page").withVParam1(i.toString())
                                .browse("app_native.launch_page.open")
                            View.VISIBLE
                        } else {
                            View.GONE
                        })
                        skipButton?.setVisibility(
                        if (i != numberItem - 1) {
                            LctMTAReporter("app_native.launch_page.launch_page").withVParam1(i.toString())
                                .browse("app_native.launch_page.skip")
                            View.VISIBLE
                        } else {
                            View.GONE
                        })
                        // The listeners are set again on each selection so that a click reports
                        // the index of the page shown at that moment; both buttons end in the same
                        // clickListener.
                        skipButton?.setOnClickListener { view -> skipClick(i, this@SplashWidget, view) }
                        openButton?.setOnClickListener { view -> openClick(i, this@SplashWidget, view) }
                    }
                })
            };
            indicator = contentView?.findViewById(ResourceIds.splashIndicator)
            skipButton = contentView?.findViewById(ResourceIds.splashSkip)
            openButton = contentView?.findViewById(ResourceIds.splashOpen)

            addView(contentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    private fun refreshPages() {
        inflateView()
        visibility = View.VISIBLE

        val photoList = data?.items
        // Each call builds a new adapter that replaces the previous pages; a null item list is
        // passed on as null.
        val adapter = SplashAdapter(photoList?.toMutableList(), clickListener)
        viewPager?.adapter = adapter
        indicator?.setViewPager(viewPager)
        requestLayout()
    }

    fun setUiData(uiData: SplashData) {
        data = uiData
        refreshPages()
    }

    fun setClickListener(listener: OnClickListener?) {
        clickListener = listener
    }
}
