/*
 * Singleton holder whose only instance is the public static INSTANCE constant.
 */
package app.holder;

public final class SharedInstance {
    static public final SharedInstance INSTANCE = new SharedInstance();

    private SharedInstance() {}
}
