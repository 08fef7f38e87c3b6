/*
 * Private constructor and one eagerly created shared instance; nothing else.
 */
package app.common3;

public final class SingletonHolder {

    private SingletonHolder() {
    }

    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
