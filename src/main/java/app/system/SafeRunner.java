package app.system;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * Runs a block so that what it throws is logged under the given name and goes no further; the
 * caller then gets null.
 */
public final class SafeRunner {
    private static final String TAG = "SafeRunner";

    private SafeRunner() {
    }

    public static <T> T invokeSafely(String name, Function0<T> block) {
        try {
            return block.invoke();
        } catch (Throwable t) {
            Log.e(TAG, name + " failed", t);
            return null;
        }
    }
}
