/*
 * Plays a podcast chosen by scene code and checks the item and the background-audio config it
 * produces. A local BackendServer serves one podcast at scene 7 and one voice type. Its base URL
 * is stored under env_preview with preview mode on, and a speed of 1.5 is saved first. offMain
 * runs each BusinessAudioService call on that service's network executor while the test thread
 * keeps the main looper moving. Stopping the background audio must then clear the current business
 * item.
 */
package com.tencent.fennovex.media.audio_player

import android.os.Looper
import app.state.AppState
import app.state.AppStateConfig
import backend.BackendServer
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.fennovex.media.audio_player.api.IAudioService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import router2.RouterInitializer
import storage.ResultFactory
import java.io.File
import java.util.concurrent.FutureTask

/** A podcast by scene code: metadata, voices and the saved speed from the back end, played by the audio service. */
@RunWith(RobolectricTestRunner::class)
class BusinessAudioServiceTest {
    private val server = BackendServer.startForApp(0)

    @After fun stop() { server.stop() }

    /** Runs [work] on the business network thread, as the JS bridge does, while the main looper delivers the replies. */
    private fun <T> offMain(work: () -> T): T {
        // A FutureTask, so get() returns the result or rethrows a failure from work as an
        // ExecutionException.
        val task = FutureTask(work)
        BusinessAudioService.getNetworkExecutor().execute(task)
        // Idles the main looper and sleeps 20 ms until the task is done, so replies posted to the
        // main looper reach the waiting call.
        while (!task.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // One more idle runs anything the task posted just before it finished.
        shadowOf(Looper.getMainLooper()).idle()
        return task.get()
    }

    @Test
    fun playsThePodcastOfTheSceneAtTheSavedSpeed() {
        val app = RuntimeEnvironment.getApplication()
        AppState.context = app
        AppState.config = AppStateConfig(isPreviewEnabled = true)
        ResultFactory.FACTORY.getStorage().putString("env_preview", server.baseUrl())
        RouterInitializer.init(app, false, null)
        val audio = ARouter.getInstance().build("/media/service/backgroundAudio").navigation() as IAudioService
        val clip = File(app.cacheDir, "podcast.mp3").apply { writeBytes(ByteArray(64)) }
        server.putPodcast(7, JSONObject().put("uuid", "p1").put("title", "Morning brief").put("mp3Url", "file://$clip").put("singer", "Ann"))
        server.addVoiceType(JSONObject().put("code", 2).put("name", "Calm").put("voiceType", "v2"))

        // Saving the setting returns null here. The saved 1.5 is what the item and the player's
        // rate are checked against later.
        assertNull(offMain { BusinessAudioService.saveAudioSetting(-1, null, 1.5) })
        // Of scenes 5 and 7, only 7 has a podcast on the server, so the item found is for scene 7.
        val item = offMain { BusinessAudioService.playBusinessAudio("Mini", 0, null, listOf(5, 7), "https://page", 1, "u1") }

        assertEquals("Morning brief", item.title)
        assertEquals(7, item.getCurrentScene())
        assertEquals(1.5, item.speed, 0.0)
        val playing = audio.getCurrentAudioConfig()!!
        assertEquals("file://$clip", playing.src)
        assertEquals("http", playing.protocol)
        assertEquals(1.5, playing.playbackRate, 0.0)
        assertEquals(item, BusinessAudioService.getCurrentAudioItem())

        audio.stopBackgroundAudio()
        shadowOf(Looper.getMainLooper()).idle()
        // Stopping the background audio from the audio service also clears the business item.
        assertNull(BusinessAudioService.getCurrentAudioItem())
    }
}
