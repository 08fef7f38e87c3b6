/*
 * Tests GestureVerifyFragment, the confirm step of the gesture setting, on its own in a plain
 * FragmentActivity. draw() turns cell numbers into touch events on the LockPatternView. The
 * fragment compares each finished drawing with the pattern handed in through setPattern and
 * reports a match flag and the drawn cells to its listener.
 */
package com.tencent.fennovex.password.gesturelock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class GestureVerifyFragmentTest {

    /** Draws cells (numbered 1 to 9) with one finger stroke across the view. */
    private static void draw(LockPatternView view, int... cells) {
        // The cells form a square grid over the view's smaller side, and each one is touched at
        // its centre. For example, cell 6 has index 5: column 5 % 3 = 2 and row 5 / 3 = 1, so x =
        // 2.5 × size and y = 1.5 × size.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = ((cells[i] - 1) % 3 + 0.5f) * size;
            float y = ((cells[i] - 1) / 3 + 0.5f) * size;
            // One stroke: the first point presses, the rest move, and an up event at the last
            // point ends it.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The confirm step of the gesture setting: another drawing is refused, the same one passes. */
    @Test
    public void confirmRefusesAnotherPatternAndAcceptsTheSame() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GestureVerifyFragment fragment = new GestureVerifyFragment();
        List<Boolean> results = new ArrayList<>();
        List<List> drawn = new ArrayList<>();
        fragment.setListener((ok, pattern) -> {
            results.add(ok);
            drawn.add(pattern);
        });
        // Rows and columns count from zero, so these are the top row and then the centre cell,
        // which draw() calls cells 1, 2, 3 and 5.
        List<LockPatternView.Cell> saved = Arrays.asList(new LockPatternView.Cell(0, 0),
                new LockPatternView.Cell(0, 1), new LockPatternView.Cell(0, 2), new LockPatternView.Cell(1, 1));
        fragment.setPattern(saved);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        LockPatternView view = fragment.getView().findViewById(ViewIds.patter_lock_view);

        draw(view, 1, 2, 3, 6);
        draw(view, 1, 2, 3, 5);

        // There is one callback per drawing, in order: 1, 2, 3, 6 differs and is refused, and 1,
        // 2, 3, 5 matches. The cells passed on with the match encode back to "1235".
        assertEquals(Arrays.asList(false, true), results);
        assertEquals("1235", LockPatternView.toPatternCode(drawn.get(1)));
    }
}
