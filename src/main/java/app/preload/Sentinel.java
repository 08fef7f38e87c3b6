/*
 * Declares an empty final class with no members.
 */
package app.preload;

public final class Sentinel {
}
