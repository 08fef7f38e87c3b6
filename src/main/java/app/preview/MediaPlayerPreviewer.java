/*
 * Implements VideoPreviewer on MediaPlayerView: each Object-typed interface method casts its
 * argument to MediaPlayerView and forwards to a public helper. attachListeners wires the player's
 * prepared, completion and error callbacks, which start playback and notify the registered
 * OnActionListeners. The listener list belongs to the previewer, not to a view, so a listener
 * hears events from every view attached through it.
 */
package app.preview;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.widget.MediaPlayerView;

import java.util.concurrent.CopyOnWriteArrayList;

import app.picker.callback.OnActionListener;
import app.picker.config.AppConfigHolder;
import app.picker.config.MediaUtils;

public class MediaPlayerPreviewer implements VideoPreviewer {
    /**
     * Raw-typed list of OnActionListener entries, cast back when notified; each write copies the
     * backing array.
     */
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(OnActionListener onActionListener) {
        // Duplicates are skipped, so a listener registered twice is still notified only once per
        // event.
        if (!this.listeners.contains(onActionListener)) {
            this.listeners.add(onActionListener);
        }
    }

    @Override
    public void removeListener(OnActionListener onActionListener) {
        // A null argument clears all listeners rather than removing one.
        if (onActionListener != null) {
            this.listeners.remove(onActionListener);
        } else {
            this.listeners.clear();
        }
    }

    @Override
    public View createView(Context context) {
        return new MediaPlayerView(context);
    }

    /**
     * The view must come from createView: any other type throws ClassCastException in these casts.
     */
    @Override
    public void play(Object view) {
        playView((MediaPlayerView) view);
    }

    @Override
    public void release(Object view) {
        releaseView((MediaPlayerView) view);
    }

    @Override
    public void reset(Object view) {
        resetView((MediaPlayerView) view);
    }

    @Override
    public void prepare(Object view, LocalMedia localMedia) {
        prepareView((MediaPlayerView) view, localMedia);
    }

    @Override
    public void attach(Object view) {
        attachListeners((MediaPlayerView) view);
    }

    @Override
    public void pause(Object view) { pauseView((MediaPlayerView) view); }

    @Override
    public boolean isPlaying(Object view) { return isPlayingView((MediaPlayerView) view); }

    /**
     * Release and reset call the same view method, so the two behave identically here.
     */
    public void releaseView(MediaPlayerView mediaPlayerView) {
        mediaPlayerView.g();
    }

    /**
     * A view with no MediaPlayer yet reports false instead of throwing.
     */
    public boolean isPlayingView(MediaPlayerView mediaPlayerView) {
        MediaPlayer mediaPlayer = mediaPlayerView.c();
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pauseView(MediaPlayerView mediaPlayerView) {
        MediaPlayer mediaPlayer = mediaPlayerView.c();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * MediaPlayer holds one listener of each kind, so attaching the same view again replaces the
     * earlier callbacks rather than stacking them.
     */
    public void attachListeners(final MediaPlayerView mediaPlayerView) {
        MediaPlayer player = mediaPlayerView.f();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                for (int i = 0; i < MediaPlayerPreviewer.this.listeners.size(); i++) {
                    ((OnActionListener) MediaPlayerPreviewer.this.listeners.get(i)).onStartAction();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // reset() returns the player to its idle state, so replaying needs another
                // prepare; listeners get onStopAction before the view's b() runs.
                mediaPlayer.reset();
                for (int i = 0; i < MediaPlayerPreviewer.this.listeners.size(); i++) {
                    ((OnActionListener) MediaPlayerPreviewer.this.listeners.get(i)).onStopAction();
                }
                mediaPlayerView.b();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                for (int i = 0; i < MediaPlayerPreviewer.this.listeners.size(); i++) {
                    ((OnActionListener) MediaPlayerPreviewer.this.listeners.get(i)).onReset();
                }
                // Returning false marks the error as unhandled, so MediaPlayer also calls the
                // completion listener, which resets the player and sends onStopAction after the
                // onReset calls.
                return false;
            }
        });
    }

    public void resetView(MediaPlayerView mediaPlayerView) {
        mediaPlayerView.g();
    }

    public void playView(MediaPlayerView mediaPlayerView) {
        MediaPlayer mediaPlayer = mediaPlayerView.c();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void prepareView(MediaPlayerView mediaPlayerView, LocalMedia localMedia) {
        String strD = localMedia.d();
        MediaPlayer mediaPlayer = mediaPlayerView.c();
        mediaPlayerView.d().setZOrderOnTop(MediaUtils.needsZOrderOnTop(strD));
        // Looping follows the global loopPlayback setting as read at this call, so a config change
        // applies from the next prepare.
        mediaPlayer.setLooping(AppConfigHolder.getInstance().getConfig().loopPlayback);
        mediaPlayerView.h(strD);
    }
}
