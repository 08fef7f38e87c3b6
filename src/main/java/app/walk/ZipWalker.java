/*
 * Walks the entries of a ZipInputStream and hands each one to a ScanStrategy together with the
 * time since the last clock reset. It also serves as that strategy's ScanControl, so throttle and
 * cancel act on this walk.
 */
package app.walk;

import android.os.Looper;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipWalker implements ScanControl {

    // 提示是否取消
    private volatile boolean cancelled;
    /**
     * Set when a walk starts and again after each throttle, and used to compute the elapsed time
     * passed to onVisit.
     */
    private long startTime;

    @Override
    public void throttle(long delay) {
        // Sleeps only off the main thread, and the clock resets only in that case. An interrupt
        // cancels the walk and the interrupt status is restored.
        if (Looper.myLooper() != Looper.getMainLooper()) try {
            Thread.sleep(delay);
        } catch (InterruptedException ex) {
            cancelled = true;
            Thread.currentThread().interrupt();
        } finally {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * The do-while visits the first entry before any null check, so an empty stream delivers one
     * null entry. With recure false, only the first entry is visited. Cancellation is checked
     * after each visit, and the stream is closed on every exit.
     */
    public void walkZip(ZipInputStream zipInputStream, boolean recure, ScanStrategy strategy) throws IOException {
        startTime = System.currentTimeMillis();
        ZipEntry zipEntry = null;
        try {
        zipEntry = zipInputStream.getNextEntry();
        do {
            strategy.onVisit(this, zipEntry, System.currentTimeMillis() - startTime);
            if (cancelled) {
                break;
            }
            if (!recure) {
                break;
            }
            zipEntry = zipInputStream.getNextEntry();
        } while (zipEntry != null);
        } finally {
        zipInputStream.close();
        }

    }

    @Override
    public void cancel() {
        // The flag is volatile, so a cancel from another thread is seen at the next check. Nothing
        // resets it, so a later walkZip on the same walker stops after its first visit.
        cancelled = true;
    }
}
