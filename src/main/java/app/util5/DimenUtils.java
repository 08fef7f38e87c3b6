/*
 * Converts between dp and pixels using the system display density. dpToPx rounds to the nearest
 * pixel, so 10 dp at density 2.75 gives 28.
 */
package app.util5;

import android.content.res.Resources;

public abstract class DimenUtils {
    public static int dpToPx(float dp) {
        return (int) (dp * getDensity() + 0.5f);
    }

    public static float pxToDp(int px) {
        return (px / getDensity());
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
