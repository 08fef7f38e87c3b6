/*
 * Singleton exposing one static flag, where isEnabled returns enabledFlag, which starts false.
 */
package app.fensavio;

public final class FlagHolder {
    public static final FlagHolder INSTANCE = new FlagHolder();
    private static boolean defaultEnabled = true;
    private static boolean enabledFlag;

    private FlagHolder() {
    }

    public final boolean isEnabled() {
        return enabledFlag;
    }
}
