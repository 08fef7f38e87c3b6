/*
 * Holds two constant style resource ids with consecutive values.
 */
package app.module;

public final class ResourceIds {
    public static final int firstStyleId = 2131951704;
    public static final int secondStyleId = 2131951705;
}
