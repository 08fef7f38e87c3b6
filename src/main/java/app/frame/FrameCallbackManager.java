/*
 * Registers frame listeners through a singleton created on first use. With the debug flag on, each
 * listener is wrapped in a Choreographer callback and stored in a map, so removal can cancel that
 * same wrapper. Otherwise both operations are passed to FrameScheduler.
 */
package app.frame;

import android.view.Choreographer;

import java.util.HashMap;
import java.util.Map;

import frame.FrameListener;

public class FrameCallbackManager {
  private static final boolean DEBUG_ENABLED = true;
  private static FrameCallbackManager instance;
  private final Map<FrameListener, Choreographer.FrameCallback> callbacks = new HashMap<>();

  private FrameCallbackManager() {}

  public static FrameCallbackManager getInstance() {
    if (instance == null) {
      instance = new FrameCallbackManager();
    }
    return instance;
  }

  public void addCallback(FrameListener frameListener) {
    if (DEBUG_ENABLED) {
      Choreographer.FrameCallback listener =
          new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
              if (frameListener != null) {
                frameListener.doFrame(frameTimeNanos);
              }
            }
          };
      // Adding the same listener again replaces its map entry, so removeCallback cancels only the
      // newest wrapper.
      callbacks.put(frameListener, listener);
      // Choreographer runs a posted callback once, on the next frame.
      Choreographer.getInstance().postFrameCallback(listener);
    } else {
      FrameScheduler.getInstance().postFrameCallback(frameListener);
    }
  }

  public void removeCallback(FrameListener frameListener) {
    if (DEBUG_ENABLED) {
      Choreographer.FrameCallback listener = callbacks.get(frameListener);
      if (listener != null) {
        callbacks.remove(frameListener);
        Choreographer.getInstance().removeFrameCallback(listener);
      }
    } else {
      FrameScheduler.getInstance().removeFrameCallback(frameListener);
    }
  }
}
