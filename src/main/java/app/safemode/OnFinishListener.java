/*
 * Called once, when a task chain reaches its end.
 */
package app.safemode;

public interface OnFinishListener {
    void onFinish();
}
