/*
 * Turns raw touch events into drag, fling and scale callbacks on a GestureListener. onTouch passes
 * each event first to an Android ScaleGestureDetector, which reports pinch factors, and then to
 * handleTouch, which follows one active pointer to produce drag deltas and, on release, a fling
 * when the velocity is high enough. The dragging and scaling flags are shared between the two
 * paths: no drag starts once scaling has begun, and no scale begins while dragging. isBusy and
 * isDragging expose these flags.
 */
package com.cybelio.preview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import callbacks.GestureListener;
import utils.MotionEventUtils;

class TouchGestureDetector {
    private final ScaleGestureDetector scaleDetector;
    private final GestureListener listener;
    /**
     * Both come from ViewConfiguration, so they are already scaled for the device.
     */
    private final float minFlingVelocity, touchSlop;

    private boolean dragging, scaling;
    private float lastX, lastY;
    private VelocityTracker velocityTracker;

    /**
     * activePointerId names the finger being followed; activePointerIndex is its index in the
     * current event and is refreshed at the end of each handleTouch.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    TouchGestureDetector(Context context, GestureListener listener) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                // Set before the validity checks, so even a rejected factor marks the gesture as
                // scaling and blocks dragging until the next ACTION_DOWN.
                scaling = true;
                final float scaleFactor = detector.getScaleFactor();

                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                // Negative factors are skipped without a callback but still return true.
                if (scaleFactor >= 0) {
                    TouchGestureDetector.this.listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(final ScaleGestureDetector pScaleGestureDetector) {
                // Refusing to begin while dragging stops a drag from turning into a pinch partway
                // through.
                return !dragging;
            }

            @Override
            public void onScaleEnd(final ScaleGestureDetector e) {
            }
        };

        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    /**
     * Reads the active pointer's coordinate and falls back to the first pointer when reading by
     * the stored index throws.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts on pointer 0 with a fresh velocity tracker and both flags
                // cleared.
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                scaling = false;
                break;
            case MotionEvent.ACTION_MOVE:{
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX;
                final float dy = y - lastY;

                if (!scaling && !dragging && ev.getPointerCount() == 1) {
                    // lastX and lastY stay at the down point until dragging starts, so the slop is
                    // measured from there; with touchSlop 8, a move of (6, 8) has distance 10 and
                    // starts the drag.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    // Deltas are relative to the previous drag position, and only moves made while
                    // dragging reach the velocity tracker.
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            case MotionEvent.ACTION_UP: {
                activePointerId = INVALID_POINTER_ID;
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;

                    if (velocityTracker != null) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);
                        velocityTracker.addMovement(ev);
                        // Velocity is in pixels per second; a fling needs either axis to reach
                        // minFlingVelocity, and the listener receives both components negated.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        if ((Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity)) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // The tracker is recycled on every up, whether or not a drag happened, so no
                // tracker outlives its gesture.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // When the active pointer goes up, continue tracking the other one
                int pointerIndex = MotionEventUtils.getActionIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // Tracking moves to index 1 when index 0 lifts, otherwise to index 0, and
                    // lastX and lastY jump to that finger so the next drag delta does not leap.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastX = ev.getX(newPointerIndex);
                    lastY = ev.getY(newPointerIndex);
                }
                break;
        }

        // With no active pointer this looks up id 0.
        activePointerIndex = ev.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }


    public boolean isDragging() {
        return dragging;
    }

    public boolean isBusy() {
        // Stays busy after any scale event in the gesture, not only during the pinch, until the
        // next ACTION_DOWN clears the flag.
        return scaleDetector.isInProgress() || scaling;
    }

    public boolean onTouch(MotionEvent event) {
        try {
            scaleDetector.onTouchEvent(event);
            return handleTouch(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    private static final int INVALID_POINTER_ID = -1;
}
