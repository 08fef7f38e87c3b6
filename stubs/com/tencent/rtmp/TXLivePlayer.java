// Stand-in for the maker's live-stream player SDK (LiteAV TXLivePlayer): a device-bound decoder
// and renderer that is not rebuilt. It keeps the play state and settings the app's code sets and
// reads; it decodes and draws nothing, and sends no play events of its own.
package com.tencent.rtmp;

import android.content.Context;
import android.view.Surface;

public class TXLivePlayer {
    /** Receives the audio volume every evaluation interval. */
    public interface ITXAudioVolumeEvaluationListener {
        void onAudioVolumeEvaluationNotify(int volume);
    }

    private final Context context;
    private ITXLivePlayListener playListener;
    private ITXAudioVolumeEvaluationListener volumeListener;
    private String url;
    private boolean playing;
    private boolean mute;
    private int renderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
    private Surface surface;
    private int surfaceWidth;
    private int surfaceHeight;
    private boolean hardwareDecode;
    private int volumeInterval;
    private int position;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public int startPlay(String url, int playType) {
        if (url == null || url.isEmpty()) return -1;
        this.url = url;
        playing = true;
        position = 0;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        return 0;
    }

    public void pause() { playing = false; }

    public void resume() { if (url != null) playing = true; }

    public boolean isPlaying() { return playing; }

    public int seek(int seconds) {
        if (url == null) return -1;
        position = Math.max(0, seconds);
        return 0;
    }

    public void setMute(boolean mute) { this.mute = mute; }

    public void setRenderMode(int mode) { renderMode = mode; }

    public void setSurface(Surface surface) { this.surface = surface; }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setPlayListener(ITXLivePlayListener listener) { playListener = listener; }

    public void setAudioVolumeEvaluationListener(ITXAudioVolumeEvaluationListener listener) {
        volumeListener = listener;
    }

    public void enableAudioVolumeEvaluation(int intervalMs) { volumeInterval = intervalMs; }
}
