/*
 * Checks the audio panel manager, which ServiceLocator finds by its interface. Each test swaps
 * ActivityTracker2.instance for a new tracker and restores the shared tracker in finally. The new
 * tracker is built through its private constructor and initialized with this application, so the
 * panel's top screen is an activity built here. The first test follows a panel from init and show,
 * through its "AudioPanel" fragment rendering "playerPanel", to an EventBus event reaching the
 * renderer, and finally to hide removing the fragment. The second counts broadcast receivers for
 * the renderer's notify action while the panel's screen is destroyed and the panel is shown again.
 */
package com.tencent.fortuneplat.pageentity_impl.jalderel.component

import androidx.appcompat.app.AppCompatActivity
import app.events.BackgroundPlayEvent
import app.lifecycle2.ActivityTracker2
import audio.AudioPanelConfig
import com.tencent.fennovex.media.audio_player.api.IAudioPanelManager
import com.tencent.fortuneplat.pageentity_impl.jalderel.lctkuikly.LctKuiklyComponentFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import render.JalderelRenderer
import router2.ServiceLocator
import testutil.initRouter
import testutil.waitOnMain

@RunWith(RobolectricTestRunner::class)
class AudioPlayerPanelManagerTest {

    /** The audio panel (found by its interface) shows as a Kuikly page over the top screen, gets the
     * player's events, and leaves on hide. */
    @Test
    fun panelShowsOverTopScreenAndForwardsPlayerEvents() {
        val app = RuntimeEnvironment.getApplication()
        val shared = ActivityTracker2.instance
        // The fresh tracker holds no activities from earlier tests, so show() attaches to the
        // activity created below.
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        try {
            initRouter(app)
            val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            val panel = ServiceLocator.getService(IAudioPanelManager::class.java)
            panel.init(AudioPanelConfig(panelType = "Mini", currentPlayingIndex = 2))
            panel.show()
            assertTrue(panel.isShowing)
            // Fragment transactions are committed asynchronously. Running them here lets
            // findFragmentByTag see the panel's page.
            activity.supportFragmentManager.executePendingTransactions()
            val page = activity.supportFragmentManager.findFragmentByTag("AudioPanel") as LctKuiklyComponentFragment
            // The renderer and its root view appear after the fragment is added, so the test waits
            // on the main looper before reading them.
            waitOnMain { page.renderer?.rootView != null }
            val renderer = page.renderer!!
            assertEquals("playerPanel", renderer.pageName)
            // The panel config travels inside the page data as JSON under "audioPanelConfig". The
            // index 2 given to init() comes back as currentPlayingIndex 2.
            assertEquals(2, JSONObject(renderer.pageData!!).getJSONObject("audioPanelConfig").getInt("currentPlayingIndex"))

            EventBus.getDefault().post(BackgroundPlayEvent("backgroundAudio.onPause", mapOf("currentTime" to 3.0)))
            // The event name "backgroundAudio.onPause" reaches the renderer as "onPause", with its
            // prefix dropped and its parameter map unchanged.
            assertEquals("onPause" to mapOf("currentTime" to 3.0), renderer.receivedEvents.last())

            panel.hide()
            activity.supportFragmentManager.executePendingTransactions()
            assertFalse(panel.isShowing)
            // After hide() and the pending transactions have run, the fragment is gone from the
            // manager.
            assertNull(activity.supportFragmentManager.findFragmentByTag("AudioPanel"))
            panel.destroy()
        } finally {
            ActivityTracker2.instance = shared
        }
    }

    /** The panel's screen closes while it shows: the panel stops listening for its page's
     * notifications there, and listens again once shown over the next screen. */
    @Test
    fun panelShownAgainAfterItsScreenClosedListensAgain() {
        val app = RuntimeEnvironment.getApplication()
        val shared = ActivityTracker2.instance
        ActivityTracker2.instance = ActivityTracker2::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        ActivityTracker2.instance.init(app)
        // The lambda counts again on every call, so each assertion sees the receivers registered
        // at that moment.
        val listeners = { shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(JalderelRenderer.NOTIFY_ACTION) } }
        try {
            initRouter(app)
            val first = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            val panel = ServiceLocator.getService(IAudioPanelManager::class.java)
            panel.init(AudioPanelConfig(panelType = "Mini"))
            panel.show()
            assertEquals(1, listeners())
            first.pause().stop().destroy()
            // Destroying the panel's screen removes its receiver, leaving none.
            assertEquals(0, listeners())

            Robolectric.buildActivity(AppCompatActivity::class.java).setup()
            panel.show()
            assertTrue(panel.isShowing)
            // Showing the panel again over the new top activity registers exactly one receiver,
            // not a second one beside the old.
            assertEquals(1, listeners())
            panel.destroy()
        } finally {
            ActivityTracker2.instance = shared
        }
    }
}
