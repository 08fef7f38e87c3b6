/*
 * Abstract class with no members, serving only as a common supertype.
 */
package app.stats;

public abstract class BaseStats {
}
