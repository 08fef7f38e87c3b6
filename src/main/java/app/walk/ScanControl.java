/*
 * Lets a scan strategy pause the walk driving it or stop it early.
 */
package app.walk;

public interface ScanControl {
    void throttle(long delay);

    void cancel();
}
