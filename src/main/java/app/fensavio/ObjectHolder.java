/*
 * Singleton with a private constructor and no other members.
 */
package app.fensavio;

public final class ObjectHolder {
    public static final ObjectHolder INSTANCE = new ObjectHolder();

    private ObjectHolder() {
    }
}
