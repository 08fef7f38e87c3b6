/*
 * Adapts ScanStrategy to File items and throttles the scan whenever the elapsed time reported by
 * the walker exceeds a minimum interval, then passes each file to the subclass's onFile.
 */
package app.walk;

import java.io.File;

public abstract class ScanStrategyBase implements ScanStrategy {

    private static long DEFAULT_INTERVAL = 100L;

    public ScanStrategyBase(long minInterval, long notifyInterval) {
        // Intervals below 100 are raised to 100, so passing 50 gives 100.
        this.minInterval = (minInterval < DEFAULT_INTERVAL) ? DEFAULT_INTERVAL : minInterval;
        this.notifyInterval = notifyInterval;
    }

    private long minInterval;
    private long notifyInterval;

    @Override
    public void onVisit(ScanControl control, Object object, long lastScanTime) {
        handleFile(control, (File) object, lastScanTime);
    }


    /**
     * When the elapsed time exceeds minInterval, the walker is asked to pause for notifyInterval.
     * The file is handed to onFile whether or not a pause happened.
     */
    public final void handleFile(ScanControl control, File file, long lastScanTime) {
        if (lastScanTime > minInterval) {
            control.throttle(notifyInterval);
        }
        onFile(control, file);
    }

    protected abstract void onFile(ScanControl control, File file);
}
