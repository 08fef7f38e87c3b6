package logging;

/** Tagged info lines to the app's log (Logger3), as Logger writes them. */
public enum AppLogger {
    INSTANCE;

    public void log(String tag, String msg) {
        Logger3.INSTANCE.info("[" + tag + "] " + msg);
    }
}
