/*
 * Single-method callback told whether something is now shown (true) or hidden.
 */
package app.actionbuilder;

public interface VisibilityListener {
    void onVisibilityChanged(boolean isShow);
}
