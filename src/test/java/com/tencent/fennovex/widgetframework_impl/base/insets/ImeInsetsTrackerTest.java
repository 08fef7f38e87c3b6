/*
 * Feeds ImeInsetsTracker a hand-built WindowInsetsCompat and checks the three values its callback
 * receives: bottom inset, visibility and landscape flag.
 */
package com.tencent.fennovex.widgetframework_impl.base.insets;

import static org.junit.Assert.assertArrayEquals;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ImeInsetsTrackerTest {

    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void aRisingKeyboardIsReportedWithTheScreenOrientation() {
        // The lambda writes into an array because a Java lambda cannot assign local variables; the
        // slots hold bottom, visible and landscape, in that order.
        Object[] report = new Object[3];
        ImeInsetsTracker tracker = new ImeInsetsTracker(new View(RuntimeEnvironment.getApplication()),
                (bottom, visible, landscape) -> {
                    report[0] = bottom;
                    report[1] = visible;
                    report[2] = landscape;
                });

        // dispatchInsets is called directly with a 300 px IME bottom inset. The w800dp-h400dp-land
        // qualifier is what makes the landscape flag true.
        tracker.dispatchInsets(new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, 300)).build());

        // assertArrayEquals compares boxed values with equals, so 300 must arrive as an Integer
        // and the flags as Booleans.
        assertArrayEquals(new Object[]{300, true, true}, report);
    }
}
