/*
 * Per-frame callback given the frame time in nanoseconds, plus an open-state query.
 */
package frame;

public interface FrameListener {
    boolean isOpen();
    void doFrame(long frameTimeNanos);

}
