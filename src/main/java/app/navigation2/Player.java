package app.navigation2;

import android.os.Bundle;
import android.view.View;

import kotlin.coroutines.Continuation;

/**
 * Player with cover and video views, playback state and Bundle-based state restore.
 */
public interface Player {
    void play();

    void pause();

    void stop();

    boolean isPlaying();

    boolean isAttached();

    View getCoverView();

    View getVideoView();

    String getUrl();

    Object invokeOption(Continuation continuation);

    void setMuted(boolean mute);

    void setLooping(boolean looping);

    void restoreState(Bundle bundle);
}
