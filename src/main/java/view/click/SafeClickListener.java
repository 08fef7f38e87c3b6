/*
 * Debounces clicks across every subclass through one shared static flag.
 */
package view.click;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {

    public static final Runnable enableClicks = () -> clickEnabled = true;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean clickEnabled = true;

    @Override
    public final void onClick(View v) {
        if (clickEnabled) {
            clickEnabled = false;
            // Re-enabling waits for the main looper to run this posted task, so clicks already
            // queued before it are dropped.
            mainHandler.post(enableClicks);
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
