/*
 * Hands out a new DefaultLogger on every create call, whatever name and feature are passed.
 */
package app.log;

public abstract class LoggerFactory {
    private static String tag = BaseLogger.class.getName();

    public static Logger2 create(String name, String feature) {
        return new DefaultLogger();
    }
}
