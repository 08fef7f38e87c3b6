/*
 * Singleton holder whose only instance is the public static INSTANCE constant.
 */
package app.holder;

public final class DefaultInstance {
    public static final DefaultInstance INSTANCE = new DefaultInstance();

    private DefaultInstance() {}
}
