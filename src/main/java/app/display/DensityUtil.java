package app.display;

import android.content.res.Resources;

public final class DensityUtil {

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * dp转px
     *
     * @param dpVal 尺寸
     * @return 对应的尺寸
     */
    public static int dpToPx(float dpVal) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 10dp at density 2.75 gives 28.
        return (int) (dpVal * getDensity() + 0.5f);
    }


    /**
     * px转dp
     *
     * @param pxVal 尺寸
     * @return 对应的尺寸
     */
    public static float pxToDp(int pxVal) {
        return (pxVal / getDensity());
    }
}
