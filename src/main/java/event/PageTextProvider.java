/*
 * Supplies a primary and a secondary text string to its callers.
 */
package event;

public interface PageTextProvider {
    String getPrimaryText();

    String getSecondaryText();
}
