/*
 * Runs from ActivityTracker2.exitApp, newest registered first, before the process exits.
 */
package app.lifecycle2;

public interface ShutdownListener {
    public abstract void onShutdown();
}
