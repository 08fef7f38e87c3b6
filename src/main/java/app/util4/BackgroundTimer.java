/*
 * Keeps one uptime timestamp in a volatile field, mirrored under "key_background_time" in Prefs
 * whenever a Context is available. saveBackgroundTime stamps it, loadBackgroundTime merges in the
 * stored value, getBackgroundDuration subtracts it from the current uptime, and
 * clearBackgroundTime resets both copies; one lock covers each read-modify-write of the pair.
 */
package app.util4;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

import core.Prefs;

public abstract class BackgroundTimer {
    private static final Object lock = new Object();
    private static volatile long backgroundTime = 0L;

    public static void clearBackgroundTime() {
        synchronized (lock) {
            backgroundTime = 0L;
            Context context = PandoraEx.b();
            if (context != null) {
                Prefs.remove(context, "key_background_time");
            }
        }
    }

    public static long getBackgroundDuration() {
        long backgroundTime = loadBackgroundTime();
        long now = SystemClock.uptimeMillis();
        // A stored 10,000 with now at 25,000 gives 15,000; a stored value at or past the current
        // uptime, such as one saved before a reboot, gives 0.
        if (now > backgroundTime) {
            return now - backgroundTime;
        } else {
            return 0L;
        }
    }

    public static long loadBackgroundTime() {
        synchronized (lock) {
            Context context = PandoraEx.b();
            if (context != null && Prefs.contains(context, "key_background_time")) {
                long loadTime = Prefs.getLong(context, "key_background_time");
                // Only a larger stored value replaces the field, so loading never moves the
                // timestamp back.
                if (loadTime > backgroundTime) {
                    backgroundTime = loadTime;
                }
            }
            return backgroundTime;
        }
    }

    public static void saveBackgroundTime() {
        synchronized (lock) {
            backgroundTime = SystemClock.uptimeMillis();
            if (PandoraEx.b() != null) {
                Prefs.putLong(PandoraEx.b(), "key_background_time", backgroundTime);
            }
        }
    }


}
