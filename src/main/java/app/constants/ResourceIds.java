/*
 * Holds one compile-time int constant, resId, in a final class.
 */
package app.constants;

public final class ResourceIds {

    public static final int resId = 0x7F0E00BB;
}
