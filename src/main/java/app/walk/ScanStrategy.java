/*
 * Callback that receives each visited item along with the elapsed scan time.
 */
package app.walk;

public interface ScanStrategy {
    void onVisit(ScanControl strategy, Object o, long scanTime);
}
