/*
 * Batches frame listeners into one Choreographer callback. postFrameCallback adds a listener to an
 * ordered set and posts the scheduler only when no post is pending. doFrame then runs a snapshot
 * of that set. A listener posted twice before a frame runs once in that frame.
 */
package app.frame;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import frame.FrameListener;

/**
 * Runs the listeners posted for the next frame from one Choreographer callback; a listener that is
 * no longer open is skipped. Main thread only.
 */
public final class FrameScheduler implements Choreographer.FrameCallback {
  private static FrameScheduler instance;
  private final Set<FrameListener> pending = new LinkedHashSet<>();
  private boolean posted;

  private FrameScheduler() {}

  public static FrameScheduler getInstance() {
    if (instance == null) {
      instance = new FrameScheduler();
    }
    return instance;
  }

  public void postFrameCallback(FrameListener listener) {
    if (listener == null) {
      return;
    }
    pending.add(listener);
    // The posted flag keeps a second Choreographer post from being made while one is pending;
    // doFrame resets it.
    if (!posted) {
      posted = true;
      Choreographer.getInstance().postFrameCallback(this);
    }
  }

  public void removeFrameCallback(FrameListener listener) {
    pending.remove(listener);
  }

  @Override
  public void doFrame(long frameTimeNanos) {
    posted = false;
    // The set is copied and cleared before any listener runs, so a listener that posts again from
    // its doFrame is queued for the next frame and not for this loop.
    List<FrameListener> due = new ArrayList<>(pending);
    pending.clear();
    for (FrameListener listener : due) {
      if (listener.isOpen()) {
        listener.doFrame(frameTimeNanos);
      }
    }
  }
}
