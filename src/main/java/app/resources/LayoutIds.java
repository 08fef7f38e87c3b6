/*
 * Holds two public static final int constants, which the compiler inlines where used.
 */
package app.resources;

public final class LayoutIds {
    public static final int layoutMain = 2130771989;

    public static final int layoutSecondary = 2130772064;
}
