/*
 * Holds global debug, channel and version values behind static getters; nothing in this class
 * assigns them, so they read as false and null.
 */
package app.settings3;

public abstract class AppState {
    private static boolean debug;

    private static String channel;
    private static String version;

    public static String getVersion() {
        return version;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isDebug() {
        return debug;
    }
}
