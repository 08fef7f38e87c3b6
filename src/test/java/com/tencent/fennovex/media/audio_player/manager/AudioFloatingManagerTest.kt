/*
 * Shows the audio bubble and works through its states: title, animation, play state, expanding and
 * closing. An activity is set up first, then the manager is given a config with a title and a
 * close callback, subscribes to EventBus and shows the collapsed float. An onPlay event posted
 * before the tap means the expanded view shows the playing icon. The expanded content starts at
 * alpha 0 and reaches 1 once the main looper idles. The close button runs the callback and removes
 * both floats, after which getOrCreate gives a different manager.
 */
package com.tencent.fennovex.media.audio_player.manager

import android.app.Activity
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import app.common2.AppContext
import app.events.BackgroundPlayEvent
import app.floating.AudioFloatingConfig
import app.resids.Drawables
import app.resids.Ids
import com.airbnb.lottie.LottieAnimationView
import com.lzf.easyfloat.EasyFloat
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.waitOnMain

/** The audio bubble: shown with the config's title and its built-in animation, follows play events, expands (fading in) on a tap and closes from there. */
@RunWith(RobolectricTestRunner::class)
class AudioFloatingManagerTest {
    /**
     * Runs every task queued on the main looper, including delayed ones.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun bubbleExpandsWithTitleAndPlayStateAndClosesFromTheExpandedView() {
        AppContext.init(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(Activity::class.java).setup()
        var closed = false
        val manager = AudioFloatingManager.getOrCreate()
        // The third argument is the close callback, which only sets closed.
        manager.initialize(AudioFloatingConfig(title = "Morning brief"), null, { closed = true }, null)
        manager.registerEventBus()
        manager.show()
        idle()
        val ball = EasyFloat.getFloatView("audio_floating_widget")!!
        assertTrue(ball.isAttachedToWindow)
        val animation = ball.findViewById<LottieAnimationView>(Ids.collapsedLottie)
        // The animation's composition is checked only after waitOnMain reports it as loaded.
        waitOnMain { animation.composition != null }
        assertTrue(animation.composition != null)

        EventBus.getDefault().post(BackgroundPlayEvent("backgroundAudio.onPlay", null))
        ball.performClick()
        // Runs main-looper tasks one at a time, at most 20, stopping as soon as the expanded float
        // exists. This leaves the fade-in unfinished so its starting alpha of 0 can be read.
        repeat(20) { if (EasyFloat.getFloatView("audio_floating_expanded_widget") == null) shadowOf(Looper.getMainLooper()).runOneTask() }
        val expanded = EasyFloat.getFloatView("audio_floating_expanded_widget")!!
        // The expanded view fades its content in.
        val content = expanded.findViewById<android.view.View>(Ids.expandContainer)
        assertEquals(0f, content.alpha)
        idle()
        // Idling runs the fade-in to its end.
        assertEquals(1f, content.alpha)
        assertEquals("Morning brief", expanded.findViewById<TextView>(Ids.expandTitle).text.toString())
        val playIcon = expanded.findViewById<ImageView>(Ids.expandPlayPause)
        assertEquals(Drawables.iconPlaying, shadowOf(playIcon.drawable).createdFromResId)

        Thread.sleep(600) // the close tap must not count as a double tap
        expanded.findViewById<ImageView>(Ids.expandClose).performClick()
        idle()
        assertTrue(closed)
        assertNull(EasyFloat.getFloatView("audio_floating_expanded_widget"))
        assertNull(EasyFloat.getFloatView("audio_floating_widget"))
        // Closing drops the manager, so getOrCreate builds a new instance.
        assertTrue(AudioFloatingManager.getOrCreate() !== manager)
    }
}
