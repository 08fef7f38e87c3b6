/*
 * Interface declaring no methods, usable only as a type tag.
 */
package app.stats;

public interface StatsTag {
}
