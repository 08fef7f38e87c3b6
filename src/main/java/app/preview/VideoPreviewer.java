/*
 * Video preview contract: createView makes the view, and every per-view call takes it back as an
 * Object that each implementation casts to its own view type.
 */
package app.preview;

import android.content.Context;
import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;

import app.picker.callback.OnActionListener;

public interface VideoPreviewer {
    void addListener(OnActionListener onActionListener);
    void attach(Object view);
    View createView(Context context);
    boolean isPlaying(Object view);
    void pause(Object view);
    void play(Object view);
    void prepare(Object view, LocalMedia localMedia);
    void release(Object view);
    void removeListener(OnActionListener onActionListener);
    void reset(Object view);
}
