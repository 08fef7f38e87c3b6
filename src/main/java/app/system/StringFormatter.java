package app.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Small text helpers: number parsing with a fallback, the current time as text, a Bundle as a
 * map, and the jump to the home screen.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /** The number the text holds, or the fallback when it holds none. */
    public static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static int format(String text, int fallback) {
        return parseInt(text, fallback);
    }

    public static String format(int value) {
        return String.valueOf(value);
    }

    /** The current local time as yyyy-MM-dd HH:mm:ss. */
    public static String formatNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static Map<String, Object> bundle2Map(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    /** Leaves the app for the home screen. */
    public static void openDesktop(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
