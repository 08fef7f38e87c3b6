package com.tencent.fennovex.splash

import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.attrs2.ResourceIds
import com.cybelio.kmm.business.service.splash.model.SplashData
import com.cybelio.kmm.business.service.splash.model.SplashItem
import com.tencent.fennovex.splash.splashaction.SplashWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashWidgetTest {

    /** The splash pages show in the pager with "skip" until the last page, which shows "open"; its tap reaches the launcher's listener. */
    @Test
    fun pagesEndWithOpenButton() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val widget = SplashWidget(activity)
        activity.setContentView(widget)
        var taps = 0
        widget.setClickListener { taps++ }
        widget.setUiData(SplashData(items = listOf(SplashItem(contentImagePath = "a.png"), SplashItem(contentImagePath = "b.png"))))
        shadowOf(Looper.getMainLooper()).idle()

        val pager = widget.findViewById<ViewPager2>(ResourceIds.splashPager)
        val skip = widget.findViewById<Button>(ResourceIds.splashSkip)
        val open = widget.findViewById<Button>(ResourceIds.splashOpen)
        assertEquals(View.VISIBLE, widget.visibility)
        assertEquals(2, pager.adapter!!.itemCount)
        assertEquals(View.VISIBLE, skip.visibility)
        assertEquals(View.GONE, open.visibility)

        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, skip.visibility)
        assertEquals(View.VISIBLE, open.visibility)
        open.performClick()
        assertEquals(1, taps)
    }
}
