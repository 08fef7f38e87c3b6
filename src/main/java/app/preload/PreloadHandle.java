/*
 * Wraps one preload request so a caller can queue it, cancel it or load it at once. schedule wraps
 * the given item and puts the wrapper into the shared PreloadQueue, and cancel and loadIfNotPaused
 * take it back out. The wrapper's load sets paused before delegating. After the item has loaded
 * once, from the queue or directly, loadIfNotPaused does nothing until setPaused clears the flag.
 */
package app.preload;

import android.view.View;

import androidx.annotation.NonNull;

public class PreloadHandle {

    private PreloadItem preloadItem;
    private final PreloadItem.VisibilityListener listener;
    private boolean paused;

    public PreloadHandle(final PreloadItem.VisibilityListener listener) {
        // The stored listener forwards each callback to the given one, so a null listener turns
        // every callback into a no-op and getListener never returns null.
        this.listener = new PreloadItem.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (listener != null) {
                    listener.onVisibilityChanged(isVisible);
                }
            }


            @Override
            public void onView(View view) {
                if (listener != null) {
                    listener.onView(view);
                }
            }

            @Override
            public void onFirstViewAdded() {
                if (listener != null) {
                    listener.onFirstViewAdded();
                }
            }
        };
    }

    public void cancel() {
        if (preloadItem != null) {
            PreloadQueue.getInstance().remove(preloadItem);
            preloadItem = null;
        }
    }

    public void loadIfNotPaused() {
        if (paused) {
            return;
        }
        if (preloadItem != null) {
            PreloadQueue.getInstance().remove(preloadItem);
            preloadItem.load();
        }
    }

    public void schedule(@NonNull final PreloadItem item) {
        // A previously held wrapper stays queued unless its URL matches this one, since the
        // queue's put drops only items with an equal URL.
        preloadItem = new PreloadItem() {
            @Override
            public int getPriority() {
                return item.getPriority();
            }

            @Override
            public void load() {
                setPaused(PreloadHandle.this, true);
                item.load();
            }

            @Override
            public String getUrl() {
                return item.getUrl();
            }
        };

        PreloadQueue.getInstance().put(preloadItem);

    }

    public PreloadItem.VisibilityListener getListener() {
        return listener;
    }

    static void setPaused(PreloadHandle handle, boolean paused) {
        handle.paused = paused;
    }
}
