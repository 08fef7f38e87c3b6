/*
 * Converts between boolean and int, where any nonzero int is true and true becomes 1.
 */
package app.fensavio;

public abstract class BoolIntConverter {

    public static final boolean intToBoolean(int value) {
        return value != 0;
    }

    public static final int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }
}
