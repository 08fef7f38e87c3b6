/*
 * Holds three public static final int constants, which the compiler inlines where used.
 */
package app.resources;

public final class StringIds {
    public static final int stringOne = 2132017452;

    public static final int stringThree = 2132018072;

    public static final int stringTwo = 2132017588;
}
