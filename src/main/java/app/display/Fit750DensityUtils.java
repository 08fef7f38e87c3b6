/*
 * Rewrites a Resources object's DisplayMetrics so that the shorter screen side spans 375 dp. The
 * density becomes shorter-side pixels divided by 375, and densityDpi, scaledDensity, xdpi and ydpi
 * are derived from it. applyFit gets the metrics through getDisplayMetrics2. That method reads the
 * hidden mTmpMetrics field when the resources class is MiuiResources or XResources, and otherwise
 * uses the public getDisplayMetrics. Static fields hold the computed density, the values from
 * before the fit and the resulting dp sizes, and they are shared by all calls.
 */
package app.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import java.lang.reflect.Field;

public final class Fit750DensityUtils {

    /**
     * Width in dp that the shorter side is made to span; the divisor for the new density.
     */
    private static float preferWidthDp = 375f;

    /**
     * -1 means no fit has been computed yet; the early return in applyFit only applies once this
     * is positive.
     */
    private static float compactDensity = -1f;

    private static int targetDpi;

    private static float screenWidthDp;

    private static float screenHeightDp;

    private static int minPixels;

    private static int maxPixels;


    private static Field tmpMetricsField;

    private static boolean miuiChecked;

    static int originalDensityDpi;

    static float originalDensity;


    public static void applyFit(Resources resources) {
        if (resources == null) {
            throw new IllegalArgumentException("resource could not be null");
        }

        final DisplayMetrics systemDisplayMetrics = Resources.getSystem().getDisplayMetrics();
        DisplayMetrics displayMetrics = getDisplayMetrics2(resources);
        if (displayMetrics == null) {
            return;
        }

        // With a zero densityDpi the current values are saved as originals before the early-return
        // check, so they are kept even if that check ends the call.
        if (displayMetrics.densityDpi == 0) {
            originalDensity = displayMetrics.density;
            originalDensityDpi = displayMetrics.densityDpi;
        }
        // Skips metrics that already carry the computed density, so the originals below are not
        // overwritten with fitted values.
        if (compactDensity > 0f && compactDensity == displayMetrics.density) {
            return;
        }

        // 某些情况下，widthPixels和heightPixels可能等于0
        if (displayMetrics.widthPixels == 0) {
            // Falls back to the configuration's dp size times density; for example, 360 dp at
            // density 3.0 gives 1080 px.
            displayMetrics.widthPixels =
                    (int) (resources.getConfiguration().screenWidthDp * displayMetrics.density);
            displayMetrics.heightPixels =
                    (int) (resources.getConfiguration().screenHeightDp * displayMetrics.density);
        }

        // Taking min and max makes the fit follow the shorter side whatever the orientation.
        minPixels = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        maxPixels = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // For example, a 1080 px shorter side gives 1080 / 375 = 2.88.
        compactDensity = (minPixels * 1F) / preferWidthDp;

        originalDensity = displayMetrics.density;
        originalDensityDpi = displayMetrics.densityDpi;

        displayMetrics.density = compactDensity;
        // DENSITY_DEFAULT is 160, so density 2.88 gives 460.8, truncated to 460.
        int targetDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * compactDensity);
        displayMetrics.densityDpi = targetDpi;
        Fit750DensityUtils.targetDpi = targetDpi;
        displayMetrics.scaledDensity = compactDensity;
        displayMetrics.xdpi = targetDpi;
        displayMetrics.ydpi = targetDpi;

        // By construction the width comes back to 375 dp; a 2340 px long side at 2.88 gives 812.5
        // dp.
        screenWidthDp = minPixels / compactDensity;
        screenHeightDp = maxPixels / compactDensity;
        Log.i("Fit750DensityUtils", "compactDensity : "
                + compactDensity
                + " \nscaledDensity : "
                + displayMetrics.scaledDensity
                + " \nwidth pixel : "
                + displayMetrics.widthPixels
                + "\nprefer width dp : "
                + preferWidthDp
                + ", dpi "
                + displayMetrics.xdpi
                + "x"
                + displayMetrics.ydpi);
    }

    private static DisplayMetrics getDisplayMetrics2(Resources resources) {
        DisplayMetrics result = getMiuiMetrics(resources);
        if (result == null) {
            return resources.getDisplayMetrics();
        } else {
            return result;
        }
    }

    private static DisplayMetrics getMiuiMetrics(Resources res) {
        DisplayMetrics result = null;
        // The class-name test runs only on the first call; later calls reuse the cached field, or
        // return null if none was found.
        if (!miuiChecked) {
            String cls = res.getClass().getSimpleName();
            if ("MiuiResources".equals(cls) || "XResources".equals(cls)) {
                Log.e("Fit750DensityUtils", "is miui ");
                try {
                    // The field is declared on the base Resources class, so it is looked up there
                    // and read from the subclass instance.
                    tmpMetricsField = Resources.class.getDeclaredField("mTmpMetrics");
                    tmpMetricsField.setAccessible(true);
                    result = (DisplayMetrics) tmpMetricsField.get(res);
                } catch (Exception e) {
                    Log.e("Fit750DensityUtils", "no field of mTmpMetrics in resources.");
                }
            }
            // Set even when the reflection failed, so a failure is not retried.
            miuiChecked = true;
        } else {
            if (tmpMetricsField == null) {
                return null;
            }
            try {
                result = (DisplayMetrics) tmpMetricsField.get(res);
            } catch (Exception ignore) {
            }
        }
        return result;
    }
}
