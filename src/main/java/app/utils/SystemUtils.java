/*
 * Collects static helpers for map number parsing, asset checks, vibration and time formatting.
 */
package app.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import io.files.FileUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SystemUtils {

    /**
     * Parses the value's string form as a double and truncates toward zero, so 3.9 or "3.9" gives
     * 3; a missing key becomes "null", fails to parse and returns defaultValue, while a null map
     * throws before the try.
     */
    public static int getIntValue(Map<String, Object> map, String key, int defaultValue) {
        Object value = map.get(key);
        try {
            return Double.valueOf(Double.parseDouble(String.valueOf(value))).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static boolean assetExists(Context context, String assetPath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(assetPath);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
        // The stream is non-null only when open succeeded, so this still reports existence after
        // the stream has been closed.
        return inputStream != null;
    }

    public static boolean vibrate(Context context, long duration) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            // API 26 and later use a one-shot effect at default amplitude; the result reports only
            // whether the device has a vibrator.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(duration,
                        VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(duration);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * 时间转换字符串
     */
    public static String formatTime(String format, long timeMillis) {
        //时间戳处理
        if (timeMillis <= 0) {
            timeMillis = System.currentTimeMillis();
        }
        // Integer division truncates to whole seconds, e.g. 12345 ms becomes 12000 ms, so an SSS
        // pattern always prints 000.
        timeMillis = timeMillis / 1000; //只精确到秒
        timeMillis = timeMillis * 1000;
        Date date = new Date(timeMillis);
        // Formats with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static boolean vibrateDefault(Context context) {
        return SystemUtils.vibrate(context, 80);
    }
}
