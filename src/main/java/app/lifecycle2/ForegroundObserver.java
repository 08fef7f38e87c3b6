/*
 * Notified by ActivityTracker2 once per foreground or background transition.
 */
package app.lifecycle2;

public interface ForegroundObserver {
    public void onBecomeForeground();
    public void onBecomeBackground();
}
