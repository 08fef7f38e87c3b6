/*
 * Receives the new enabled flags for the footer and the header, footer first.
 */
package app.refresh;

public interface StateChangeListener {
    void onEnabledChanged(boolean enabledFooter, boolean enabledHeader);
}
