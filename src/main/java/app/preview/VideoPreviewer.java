package app.preview;

import android.content.Context;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;

import app.picker.callback.OnActionListener;

/**
 * The Object arguments are the view from createView. MediaPlayerPreviewer casts them to its own
 * view type.
 */
public interface VideoPreviewer {
    void addListener(OnActionListener onActionListener);
    void attach(Object obj);
    View createView(Context context);
    boolean isPlaying(Object obj);
    void pause(Object obj);
    void play(Object obj);
    void prepare(Object obj, LocalMedia localMedia);
    void release(Object obj);
    void removeListener(OnActionListener onActionListener);
    void reset(Object obj);
}
