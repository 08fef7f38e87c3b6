/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package app.markers;

public final class MarkerH {

}
