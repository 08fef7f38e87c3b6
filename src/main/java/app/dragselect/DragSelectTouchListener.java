/*
 * Turns a finger drag over RecyclerView items into calls that select or deselect ranges of items.
 * It also auto-scrolls the list while the finger is near or beyond the list's top or bottom edge.
 * A caller sets a callback and then calls startSelection with the anchor position during a
 * gesture. From then on, onInterceptTouchEvent claims the remaining events and records the edge
 * zones. On each ACTION_MOVE the listener finds the item under the finger, and updateSelection
 * reports only the positions that changed since the last report. handleDragMove starts a per-frame
 * runnable that scrolls by scrollSpeed and reselects at the last finger point. Any up or cancel
 * event runs reset, which ends the drag.
 */
package app.dragselect;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class allows drag-selection functionality to be added to {@link androidx.recyclerview.widget.RecyclerView}
 * Set as a {@link RecyclerView.OnItemTouchListener} and listen for selection through the {@link SelectionRangeCallback}
 *
 * <p>
 * Auto scroll on top and bottom of the view.
 * </p>
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    public interface SelectionRangeCallback {
        /**
         * Emit the range of items that should be selected based on user gesture.
         *
         * @param start      Starting index, inclusive
         * @param end        Ending index, inclusive
         * @param isSelected Should items be selected or un-selected
         */
        void selectRange(int start, int end, boolean isSelected);
    }

    public interface DragSelectionCallback extends SelectionRangeCallback {
        /**
         * Called when drag selection starts at this position
         *
         * @param positionAtStart Starting position, inclusive
         */
        void onDragSelectionStart(int positionAtStart);

        void onDragSelectionEnd(int finalEndPosition);
    }

    /**
     * Anchor position given to startSelection; it is -1 when no drag is in progress.
     */
    private int startPosition;
    private int currentPosition;
    /**
     * Inclusive range last reported to the callback. updateSelection diffs against it, and -1
     * means nothing has been reported yet.
     */
    private int selectionStart;
    private int selectionEnd;

    // Default scrolling constraints
    private int hotspotSize;
    /**
     * Edge zones in RecyclerView pixel coordinates, recomputed on every intercepted event. Inside
     * listTop..topHotspotBottom and bottomHotspotTop..listBottom, the scroll speed grows with how
     * deep the finger is in the zone.
     */
    private int listTop;
    private int listBottom;
    private int topHotspotBottom;
    private int bottomHotspotTop;
    // Auto scroll enabled at start by default
    private boolean topAutoScrollEnabled = true;
    /**
     * These flags only gate scrolling when the finger is past the list edges; the hotspots inside
     * the list scroll either way.
     */
    private boolean bottomAutoScrollEnabled = true;
    private int topPadding;
    private int bottomPadding;
    private SelectionRangeCallback callback;
    private int maxScrollSpeed;
    private boolean active;
    private int positionOffset;
    private boolean scrollingUp;
    private boolean scrollingDown;
    /**
     * Signed pixels per frame: negative scrolls up, positive scrolls down. The runnable reads it
     * every frame, so a move inside a zone only needs to update this value.
     */
    private int scrollSpeed;
    private float lastX;
    /**
     * Last finger point inside a scroll zone, reused to reselect after each scroll step.
     * Float.MIN_VALUE marks that there is no such point.
     */
    private float lastY;
    private RecyclerView recyclerView;

    /**
     * Used only as a frame timer. While it reports an unfinished scroll the runnable keeps
     * reposting, but the distance moved comes from scrollSpeed.
     */
    private OverScroller scroller;

    public DragSelectTouchListener() {
        maxScrollSpeed = 16;
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The hotspot is 56 dp; at density 2.0 that is 112 pixels.
        hotspotSize = (int) (56f * density);
        topPadding = 0;
        bottomPadding = 0;
        topAutoScrollEnabled = bottomAutoScrollEnabled = true;
        // The callback is still null here, so reset only clears state and sends no end
        // notification.
        reset();
    }

    /**
     * Sets whether this listener is currently activated. Use when implementing a click listener
     * for a RecyclerView item.
     *
     * @param active
     * @see #startSelection(int)
     * @see #setCallback(SelectionRangeCallback)
     * @see SelectionRangeCallback
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Find the Adapter position of the item that the user is currently touching
     * via the RecyclerView TouchEvent
     */
    private void selectItemAtPoint(RecyclerView rv, float x, float y) {
        // Null when the point falls between or outside items, in which case nothing changes.
        View child = rv.findChildViewUnder(x, y);
        if (child != null) {
            int position = rv.getChildAdapterPosition(child);
            // Example: with a header at adapter position 0 and an offset of 1, adapter position 3
            // is reported as 2.
            position -= positionOffset;
            // Only a change of item triggers an update, so repeated moves over one item send
            // nothing.
            if (position != -1 && currentPosition != position) {
                currentPosition = position;
                updateSelection();
            }
        }
    }

    /**
     * Selects the item under the touch point of the event
     *
     * @param rv
     * @param e
     */
    private void selectItemAtEvent(RecyclerView rv, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        selectItemAtPoint(rv, x, y);
    }

    private void ensureScroller(Context context) {
        if (scroller == null) {
            scroller = new OverScroller(context, new LinearInterpolator());
        }
    }

    /**
     * Reports the difference between the previous range and the new range spanned by anchor and
     * finger. Example: anchor 5, previous range 5..8, finger moves to 3, so the new range is 3..5.
     * The start fell from 5 to 3, so 3..4 are selected; the end fell from 8 to 5, so 6..8 are
     * deselected.
     */
    private void updateSelection() {
        if (callback == null) return;
        if (startPosition == -1 || currentPosition == -1) return;

        int newSelectionStart = Math.min(startPosition, currentPosition);
        int newSelectionEnd = Math.max(startPosition, currentPosition);

        // Positions pushed below zero by positionOffset are never reported.
        if (newSelectionStart < 0) {
            return;
        }

        // Reached only when no range has been recorded. startSelection records the anchor as the
        // range, so drags it begins take the diff branch.
        if (selectionStart == -1 || selectionEnd == -1) {
            if (newSelectionEnd - newSelectionStart == 1) {
                callback.selectRange(newSelectionStart, newSelectionStart, true);
            } else {
                callback.selectRange(newSelectionStart, newSelectionEnd, true);
            }
        } else {
            // Shrink selection
            if (newSelectionStart > selectionStart) {
                callback.selectRange(selectionStart, newSelectionStart - 1, false);
            } else if (newSelectionStart < selectionStart) {
                // Expand selection
                callback.selectRange(newSelectionStart, selectionStart - 1, true);
            }

            // Expand selection
            if (newSelectionEnd > selectionEnd) {
                callback.selectRange(selectionEnd + 1, newSelectionEnd, true);
            } else if (newSelectionEnd < selectionEnd) {
                // Shrink selection
                callback.selectRange(newSelectionEnd + 1, selectionEnd, false);
            }
        }

        // Stored so the next call reports only further changes.
        selectionStart = newSelectionStart;
        selectionEnd = newSelectionEnd;
    }

    // Account for the offset position in your adapter/dataset. For example, if your first item
    // is a header (and is non-selectable), your offset would be 1.
    public DragSelectTouchListener setPositionOffset(int offset) {
        this.positionOffset = offset;
        return this;
    }

    /**
     * Should be set before startSelection, because that is where the start notification is sent.
     */
    public DragSelectTouchListener setCallback(SelectionRangeCallback callback) {
        this.callback = callback;
        return this;
    }

    private void handleDragMove(MotionEvent e) {
        // Zones are tested in order: top hotspot, above the list, bottom hotspot, below the list,
        // and otherwise stop. Example for the top hotspot with listTop 0 and a 112 pixel hotspot:
        // at y 28 the fraction is (112 - 28) / 112 = 0.75, giving a speed of -(int)(16 * 0.75) =
        // -12. At y 112 the speed is 0.
        int testY = (int) e.getY();
        if (testY >= listTop && testY <= topHotspotBottom) {
            lastX = e.getX();
            lastY = e.getY();

            // Speed should be exactly 0 at the entry point from non-hotspot -> hotspot
            float pctIntoHotspot = (float) ((topHotspotBottom - listTop) - (testY - listTop)) / (topHotspotBottom - listTop);
            scrollSpeed = (int) (maxScrollSpeed * pctIntoHotspot) * -1;
            // Auto-scroll starts once on entering the zone; later moves only change scrollSpeed
            // for the runnable that is already running.
            if (!scrollingUp) {
                scrollingUp = true;
                startAutoScroll();
            }
        } else if (topAutoScrollEnabled && testY < listTop) {
            lastX = e.getX();
            lastY = e.getY();
            scrollSpeed = maxScrollSpeed * -1;
            if (!scrollingUp) {
                scrollingUp = true;
                startAutoScroll();
            }
        } else if (testY >= bottomHotspotTop && testY <= listBottom) {
            lastX = e.getX();
            lastY = e.getY();
            // With a 1000 pixel list and a 112 pixel hotspot, bottomHotspotTop is 888. So y 944
            // gives 56 / 112 = 0.5 and a speed of 8.
            float pctIntoHotspot = (testY - bottomHotspotTop) / (float) (listBottom - bottomHotspotTop);
            scrollSpeed = (int) (maxScrollSpeed * pctIntoHotspot);
            if (!scrollingDown) {
                scrollingDown = true;
                startAutoScroll();
            }
        } else if (bottomAutoScrollEnabled && testY > listBottom) {
            lastX = e.getX();
            lastY = e.getY();
            scrollSpeed = maxScrollSpeed;
            if (!scrollingDown) {
                scrollingDown = true;
                startAutoScroll();
            }
        } else {
            // Clearing the flags lets onTouchEvent select from move events again, and the sentinel
            // stops reselection after scrolls.
            scrollingUp = scrollingDown = false;
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;
            stopAutoScroll();
        }
    }

    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself each animation frame until stopAutoScroll aborts the scroller. With
            // the 100000 ms duration set in startAutoScroll, the chain also ends after about 100
            // seconds.
            if (scroller != null && scroller.computeScrollOffset()) {
                scrollListBy(scrollSpeed);
                ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
            }
        }
    };

    private void scrollListBy(int speed) {
        // Clamped to plus or minus maxScrollSpeed (16 pixels by default); a speed of 0 passes
        // through unchanged.
        if (speed > 0)
            speed = Math.min(speed, maxScrollSpeed);
        else
            speed = Math.max(speed, -maxScrollSpeed);
        recyclerView.scrollBy(0, speed);
        // The content moved under a still finger, so the item at the last point is selected again.
        if (lastX != Float.MIN_VALUE && lastY != Float.MIN_VALUE)
            selectItemAtPoint(recyclerView, lastX, lastY);
    }

    private void reset() {
        setActive(false);

        // Sent before the positions are cleared, so the end callback gets the last position under
        // the finger, or -1 when no drag was started.
        if (callback != null && callback instanceof DragSelectionCallback) {
            DragSelectionCallback callback = (DragSelectionCallback) this.callback;
            callback.onDragSelectionEnd(currentPosition);
        }
        startPosition = -1;
        currentPosition = -1;
        selectionStart = -1;
        selectionEnd = -1;
        scrollingUp = false;
        scrollingDown = false;
        lastX = Float.MIN_VALUE;
        lastY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    //if you start at index 2, pass in '2'
    public void startSelection(int position) {
        // Records the anchor as the already-reported range, so later updates report only items
        // other than the anchor. DragSelectionHandler toggles the anchor itself in
        // onDragSelectionStart.
        setActive(true);
        startPosition = position;
        currentPosition = startPosition;
        selectionStart = startPosition;
        selectionEnd = startPosition;

        if (callback != null && callback instanceof DragSelectionCallback) {
            DragSelectionCallback callback = (DragSelectionCallback) this.callback;
            callback.onDragSelectionStart(position);
        }

    }

    /**
     * Note: YOU MUST SET ACTIVE=TRUE BEFORE ASKING THE TOUCHLISTENER TO INTERCEPT
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
        // While inactive, the RecyclerView handles touches normally.
        if (!active) return false;
        RecyclerView.Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }

        int action = event.getAction();
        // reset also clears active, so a selection continues only when startSelection is called
        // after the down event, for example from a long press.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            reset();
        }

        // Example: a 1000 pixel list with no padding and a 112 pixel hotspot gives a top zone of
        // 0..112 and a bottom zone of 888..1000.
        recyclerView = view;
        int height = recyclerView.getHeight();
        listTop = topPadding;
        topHotspotBottom = topPadding + hotspotSize;
        bottomHotspotTop = height + bottomPadding - hotspotSize;
        listBottom = height + bottomPadding;
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!active) {
            reset();
            return;
        }

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // While auto-scrolling, selection comes from scrollListBy at the stored point
                // instead of from the event.
                if (!scrollingUp && !scrollingDown) {
                    selectItemAtEvent(rv, e);
                }
                handleDragMove(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public void startAutoScroll() {
        if (recyclerView == null) {
            return;
        }
        ensureScroller(recyclerView.getContext());
        // A running scroll already has a runnable chain, so a second chain is not started.
        if (scroller.isFinished()) {
            recyclerView.removeCallbacks(autoScrollRunnable);
            // The 5000 pixel distance over 100000 ms only keeps computeScrollOffset returning
            // true; the actual step per frame is scrollSpeed.
            scroller.startScroll(0, scroller.getCurrY(), 0, 5000, 100000);
            ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
        }
    }

    public void stopAutoScroll() {
        try {
            if (scroller != null && !scroller.isFinished()) {
                recyclerView.removeCallbacks(autoScrollRunnable);
                scroller.abortAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
