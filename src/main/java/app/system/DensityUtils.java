/*
 * Converts dp to pixels and reads screen, status bar and navigation bar sizes from the display
 * metrics and the platform's dimen resources, and dp2px, screenWidth and screenHeight are only
 * other names for dpToPx and the getScreen methods.
 */
package app.system;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes, bar heights and dp conversion, read from the display metrics.
 */
public final class DensityUtils {
    private DensityUtils() {
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel, so 10 dp at a density of 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static double density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * These sizes come from the resources' metrics and can be smaller than realScreenHeight, which
     * measures the whole display.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth(Activity activity) {
        return getScreenWidth(activity);
    }

    public static int screenHeight(Activity activity) {
        return getScreenHeight(activity);
    }

    /** The full height of the display, system bars included. */
    public static int realScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int navigationBarHeight(Activity activity) {
        return systemDimen(activity, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier gives 0 when the platform declares no such dimen, so the method then
        // returns 0, and otherwise it returns the declared size rather than a measured bar.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
