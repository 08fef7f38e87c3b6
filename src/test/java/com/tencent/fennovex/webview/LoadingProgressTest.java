/*
 * Checks the web page's top loading bar against the main looper's clock: hidden when attached,
 * shown by showProgress, and hidden again a short delay after progress reaches 100.
 */
package com.tencent.fennovex.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.fennovex.webview.widget.LoadingProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingProgressTest {

    /** The page's top bar: hidden until a load shows it, hidden again half a second after 100%. */
    @Test
    public void barShowsWhileLoadingAndHidesAfterCompletion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        LoadingProgress bar = new LoadingProgress(activity);
        // The bar is placed full width and wrap-content high in a bare parent.
        bar.attachTo(parent, new FrameLayout.LayoutParams(-1, -2));
        assertEquals(View.GONE, bar.getVisibility());

        bar.showProgress();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.updateProgress(100);
        // Still visible 400 ms after 100%, gone by 600 ms: the hide delay falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
