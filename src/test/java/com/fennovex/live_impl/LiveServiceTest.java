/*
 * Uses the live service found by its route to check that players are shared by key and counted:
 * each create for a key needs its own release before the player goes away. The first player starts
 * the music playback service and the last release stops it. The test reads both from the
 * application's started and stopped service queues.
 */
package com.fennovex.live_impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fennovex.live_impl.entity.ExoPlayerBean;
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.MusicService;
import com.tencent.fennovex.widget.base.page.helper.floatwindow.musiccontrol.PlayerRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router2.RouterInitializer;
import router2.ServiceLocator;

/** The live service at its route: players are shared by key and released after as many releases as creates; while it holds one, the playback notification runs. */
@RunWith(RobolectricTestRunner.class)
public class LiveServiceTest {

    @Test
    public void exoPlayerIsSharedByKeyUntilEveryUserReleasesIt() {
        Application app = RuntimeEnvironment.getApplication();
        RouterInitializer.init(app, false, null);
        ILiveService service = ServiceLocator.get(ILiveService.class);
        PlayerRegistry.PlaybackController.register(); // as the start's ContainerConfigTask does

        ExoPlayerBean first = service.createExoPlayer(app, "video-1", false);
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second create for video-1 returns the same player, even with a null context, and
        // counts as a second user.
        assertSame(first, service.createExoPlayer(null, "video-1", false));
        assertSame(first, service.getExoPlayer("video-1"));

        // A release by key and a release by player object both count. After the first one, one
        // user remains and the player is still there.
        service.releaseExoPlayer("video-1");
        assertNotNull(service.getExoPlayer("video-1"));
        service.releaseExoPlayer(first);
        assertNull(service.getExoPlayer("video-1"));
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
