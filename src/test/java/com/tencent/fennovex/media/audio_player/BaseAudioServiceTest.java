package com.tencent.fennovex.media.audio_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennovex.live_impl.ILiveService;
import com.tencent.fennovex.media.audio_player.api.IAudioService;
import com.tencent.fennovex.sdk_impl.bridge.EvvivoJSApi;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

import org.json.JSONObject;
import java.lang.reflect.Method;
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.MusicService;
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.PlayerRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import app.audio.BackgroundAudioConfig;
import app.events.BackgroundPlayEvent;
import router2.RouterInitializer;
import router2.ServiceLocator;

/** The background-audio service at its route: play, pause, resume, a sub-audio clip over it, stop; and a page's play, seek and stop through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BaseAudioServiceTest {

    /**
     * Event types in arrival order. This list is filled only while the test instance is registered
     * with the default EventBus.
     */
    public final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BackgroundPlayEvent event) {
        events.add(event.getType());
    }

    @Test
    public void playsPausesAndStopsALocalClipThroughTheRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);
        // The route's service must be the same instance that ServiceLocator hands out for
        // IAudioService.
        IAudioService service = (IAudioService) ARouter.getInstance().build("/media/service/backgroundAudio").navigation();
        assertSame(service, ServiceLocator.get(IAudioService.class));
        EventBus.getDefault().register(this);

        BackgroundAudioConfig config = new BackgroundAudioConfig();
        config.setSrc("file://" + silentWav(app).getAbsolutePath());
        config.setTitle("clip");
        service.playBackgroundAudio(config);
        // The player is looked up only after the main looper has run its queued tasks.
        shadowOf(Looper.getMainLooper()).idle();
        ILiveService live = ServiceLocator.get(ILiveService.class);
        assertTrue(live.getExoPlayer("audioPlayer").getExoPlayer().getPlayWhenReady());
        assertTrue(service.hasActiveAudio());
        assertTrue(PlayerRegistry.PlaybackController.isAnyOperatable());

        service.pauseBackgroundAudio();
        // Pause needs no idle: playWhenReady is already false right after the call.
        assertFalse(live.getExoPlayer("audioPlayer").getExoPlayer().getPlayWhenReady());
        assertTrue(service.getCurrentAudioConfig().getPaused());
        service.resumeBackgroundAudio();
        assertTrue(live.getExoPlayer("audioPlayer").getExoPlayer().getPlayWhenReady());

        // A sub-audio clip pauses the main audio and resumes it when it stops.
        SubAudioPlayer.INSTANCE.play("sample", config.getSrc());
        assertTrue(service.isSubAudioActive());
        assertTrue(service.getCurrentAudioConfig().getPaused());
        SubAudioPlayer.INSTANCE.stop();
        assertFalse(service.isSubAudioActive());
        assertFalse(service.getCurrentAudioConfig().getPaused());

        service.stopBackgroundAudio();
        shadowOf(Looper.getMainLooper()).idle();
        // Once stop has run on the main looper, no player is kept under "audioPlayer", so the
        // lookup gives null.
        assertNull(live.getExoPlayer("audioPlayer"));
        assertFalse(service.hasActiveAudio());
        assertFalse(PlayerRegistry.PlaybackController.isAnyOperatable());
        // onStop is the last event received, after those from play, pause and the sub-audio clip.
        assertEquals("backgroundAudio.onStop", events.get(events.size() - 1));
        EventBus.getDefault().unregister(this);
    }

    /** A new clip at normal speed after one at 1.5x plays at normal speed. */
    @Test
    public void aNewClipAtNormalSpeedPlaysAtNormalSpeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);
        IAudioService service = ServiceLocator.get(IAudioService.class);
        File first = silentWav(app);
        // A copy at another path, so the second play gets a different src from the 1.5x clip.
        File second = new File(app.getCacheDir(), "clip2.wav");
        java.nio.file.Files.copy(first.toPath(), second.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        BackgroundAudioConfig fast = new BackgroundAudioConfig();
        fast.setSrc("file://" + first.getAbsolutePath());
        fast.setPlaybackRate(1.5);
        service.playBackgroundAudio(fast);
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundAudioConfig normal = new BackgroundAudioConfig();
        normal.setSrc("file://" + second.getAbsolutePath());
        service.playBackgroundAudio(normal);
        shadowOf(Looper.getMainLooper()).idle();

        // A delta of 0 demands exactly 1.0: the first clip's 1.5 rate is not carried over to the
        // new clip.
        assertEquals(1.0f, ServiceLocator.get(ILiveService.class).getExoPlayer("audioPlayer").getExoPlayer().getPlaybackParameters().speed, 0f);
        service.stopBackgroundAudio();
    }

    /** A sub-audio clip that replaces another one still stops when the page stops the background audio. */
    @Test
    public void aReplacingSubAudioClipStopsWithTheBackgroundAudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);
        IAudioService service = ServiceLocator.get(IAudioService.class);
        BackgroundAudioConfig config = new BackgroundAudioConfig();
        config.setSrc("file://" + silentWav(app).getAbsolutePath());
        service.playBackgroundAudio(config);
        shadowOf(Looper.getMainLooper()).idle();

        SubAudioPlayer.INSTANCE.play("first", config.getSrc());
        // The second play replaces the first clip. The check below is that stopping the background
        // audio still ends the sub-audio.
        SubAudioPlayer.INSTANCE.play("second", config.getSrc());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isSubAudioActive());
        service.stopBackgroundAudio();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isSubAudioActive());
    }

    /** Playing audio starts the playback notification with the clip's title; its play/pause button resumes a paused clip. */
    @Test
    public void playbackNotificationShowsTheClipAndItsButtonResumes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);
        IAudioService service = ServiceLocator.get(IAudioService.class);
        BackgroundAudioConfig config = new BackgroundAudioConfig();
        config.setSrc("file://" + silentWav(app).getAbsolutePath());
        config.setTitle("morning brief");
        service.playBackgroundAudio(config);
        shadowOf(Looper.getMainLooper()).idle();

        android.content.Intent started, update = null;
        // Drains every service start recorded on the application and keeps the last one whose
        // action is ACTION_UPDATE_INFO. If there is none, update stays null.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("ACTION_UPDATE_INFO".equals(started.getAction())) update = started;
        }
        // MusicService is created and sent that intent with flags 0 and start id 1, as the system
        // would send it.
        MusicService music = Robolectric.buildService(MusicService.class, update).create().startCommand(0, 1).get();
        android.app.Notification shown = shadowOf(music).getLastForegroundNotification();
        assertEquals("morning brief", shown.extras.getString(android.app.Notification.EXTRA_TITLE));

        service.pauseBackgroundAudio();
        // The play/pause action on a paused clip sets playWhenReady back to true.
        music.onStartCommand(new android.content.Intent("ACTION_PLAY_PAUSE"), 0, 2);
        assertTrue(ServiceLocator.get(ILiveService.class).getExoPlayer("audioPlayer").getExoPlayer().getPlayWhenReady());
        service.stopBackgroundAudio();
    }

    /** A Hippy page (module "wx") plays background audio, seeks it and stops it; each call answers the page. */
    @Test
    public void hippyPagePlaysSeeksAndStopsBackgroundAudio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);
        EventBus.getDefault().register(this);
        EvvivoJSApi page = new EvvivoJSApi(null, null);
        List<Object> answers = new ArrayList<>();
        pageCall(page, "playBackgroundAudio", "{\"src\":\"file://" + silentWav(app).getAbsolutePath() + "\",\"title\":\"clip\"}", answers);
        // The page's call runs first on the main looper; checked before the clip can play to its end.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(ServiceLocator.get(ILiveService.class).getExoPlayer("audioPlayer").getExoPlayer().getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idle();
        IAudioService service = ServiceLocator.get(IAudioService.class);
        assertTrue(service.hasActiveAudio());
        assertEquals("clip", service.getCurrentAudioConfig().getTitle());
        // The page seeks once the half-second clip has ended: a seek made while the player still buffers waits for its
        // metadata, and a play tick before that would read 0.
        for (int i = 0; i < 500 && !events.contains("backgroundAudio.onEnded"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
        assertTrue(events.contains("backgroundAudio.onEnded"));

        pageCall(page, "seekBackgroundAudio", "{\"currentTime\":0.25}", answers);
        shadowOf(Looper.getMainLooper()).idle();
        // The seek position is kept in seconds, so 0.25 is a quarter of a second into the clip.
        assertEquals(0.25, service.getCurrentAudioConfig().getCurrentTime(), 0.0);
        assertTrue(events.contains("backgroundAudio.onSeeking"));

        pageCall(page, "stopBackgroundAudio", "{}", answers);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.hasActiveAudio());
        // Each of the three page calls (play, seek and stop) resolved its promise exactly once.
        assertEquals(3, answers.size());
        // Each answer is parsed from its string form as JSON and must carry retcode 0.
        for (Object answer : answers) assertEquals(0, new JSONObject(answer.toString()).getInt("retcode"));
        EventBus.getDefault().unregister(this);
    }

    /** The Hippy page's call: module "wx", method by its @HippyMethod name, the page's JSON, the answer through the promise. */
    private static void pageCall(EvvivoJSApi module, String name, String json, List<Object> answers) throws Exception {
        HippyMap params = new HippyMap();
        // The page's JSON fields become the HippyMap's entries.
        params.pushJSONObject(new JSONObject(json));
        // Every public method of EvvivoJSApi is scanned, and each one whose @HippyMethod name
        // matches is invoked. If none matches, nothing runs and no answer is added.
        for (Method method : EvvivoJSApi.class.getMethods()) {
            HippyMethod hippy = method.getAnnotation(HippyMethod.class);
            // The promise is a lambda that appends each value it receives to answers.
            if (hippy != null && hippy.name().equals(name)) method.invoke(module, params, (Promise) answers::add);
        }
    }

    /** Half a second of 8 kHz mono 16-bit silence. */
    private static File silentWav(Application app) throws Exception {
        // 8000 Hz × 2 bytes per mono 16-bit sample is 16000 bytes a second, so 8000 data bytes
        // last 0.5 s.
        int data = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // Header: RIFF size 36 + data, fmt chunk of 16 bytes, PCM (1), one channel, 8000 Hz, 16000
        // bytes/s, block align 2, 16 bits, then the data chunk's size. ByteBuffer.allocate
        // zero-fills the buffer, so the samples are silence.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        // Each call writes the same clip.wav in the cache folder, replacing the file from any
        // earlier call.
        File file = new File(app.getCacheDir(), "clip.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }
}
