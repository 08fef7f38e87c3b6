/*
 * Parses color strings into ARGB ints through Android's Color.parseColor.
 */
package app.util5;

import android.graphics.Color;

public abstract class ColorUtils {

    public static int parseColor(String colorString) {
        return Color.parseColor(colorString);
    }
}
