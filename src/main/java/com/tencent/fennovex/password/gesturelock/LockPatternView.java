/*
 * Touch events drive one shared pattern list. onTouchEvent passes each sampled point to addCellAt,
 * which maps the point to a dot through cellAt and appends any dot not already in the list. touchX
 * and touchY keep the last point so that onDraw can trail a line to the finger, and onDraw reads
 * the list, that point and the display mode on every invalidate. The listener only ever receives
 * copies of the list, so it can keep them while the view goes on changing its own.
 */
package com.tencent.fennovex.password.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine-dot pattern view of the gesture lock screens: a finger drags across the 3x3 dots, each dot
 * touched joins the pattern once, and lifting the finger hands the pattern to the listener.
 */
public class LockPatternView extends View {

    /**
     * Only Wrong changes the drawing, from blue to red; Correct and Animate look the same in
     * onDraw.
     */
    public enum DisplayMode { Correct, Animate, Wrong }

    /** One dot of the 3x3 grid. */
    public static final class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Consistent with equals and distinct for each of the nine cells, e.g. row 2 column 1
            // gives 7.
            return row * 3 + column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        default void onPatternCellAdded(List<Cell> pattern) {
        }

        default void onPatternProgress(List<Cell> pattern) {
        }

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(8f);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Unlike the reset at ACTION_DOWN, this one also hides the trailing line and calls
     * onPatternCleared.
     */
    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        touchX = touchY = -1;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    public float getLayoutHeight() {
        return getHeight();
    }

    /** The cells as their grid numbers 1 to 9 in drawing order, e.g. "1235789". */
    public static String toPatternCode(List<Cell> cells) {
        StringBuilder code = new StringBuilder();
        for (Cell cell : cells) {
            code.append(cell.row * 3 + cell.column + 1);
        }
        return code.toString();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private Cell cellAt(float x, float y) {
        float size = cellSize();
        // Before layout the size is 0 and nothing is hit; in a 300x400 view the grid is the top
        // 300x300, so y=350 hits nothing.
        if (size <= 0 || x < 0 || y < 0 || x >= size * 3 || y >= size * 3) {
            return null;
        }
        int column = (int) (x / size);
        int row = (int) (y / size);
        // A dot is hit inside a circle of a third of the cell around its centre.
        float dx = x - (column + 0.5f) * size;
        float dy = y - (row + 0.5f) * size;
        // Example with size 100: touch (150,160) gives column 1, row 1, centre (150,150) and
        // distance squared 100, which is under about 1111, so cell (1,1) is hit; the hit radius
        // size/3 is twice the drawn dot radius size/6.
        return dx * dx + dy * dy <= (size / 3) * (size / 3) ? new Cell(row, column) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so it consumes no touches and leaves the pattern as it
        // is.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched samples since the last event are checked too, so a quick swipe still
                // hits a dot that one of them landed on; a dot crossed with no sample inside its
                // circle is not added.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                // The pattern stays drawn after the finger lifts; only the trailing line goes,
                // until clearPattern or the next ACTION_DOWN.
                touchX = touchY = -1;
                invalidate();
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    private void addCellAt(float x, float y) {
        touchX = x;
        touchY = y;
        Cell cell = cellAt(x, y);
        // contains keeps each cell in the pattern at most once, so a pattern holds at most nine
        // cells.
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (listener != null) {
                listener.onPatternCellAdded(new ArrayList<>(pattern));
                listener.onPatternProgress(new ArrayList<>(pattern));
            }
        }
        // Redrawn even when no cell was added, so the trailing line follows the finger.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int active = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x1E, 0x88, 0xE5);
        linePaint.setColor(active);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine((a.column + 0.5f) * size, (a.row + 0.5f) * size,
                    (b.column + 0.5f) * size, (b.row + 0.5f) * size, linePaint);
        }
        // Drawn only while a touch is in progress, since ACTION_UP and clearPattern set touchX to
        // -1.
        if (!pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * size, (last.row + 0.5f) * size, touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(pattern.contains(new Cell(row, column)) ? active : Color.LTGRAY);
                canvas.drawCircle((column + 0.5f) * size, (row + 0.5f) * size, size / 6, dotPaint);
            }
        }
    }
}
