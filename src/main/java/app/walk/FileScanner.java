package app.walk;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.locks.ReadWriteLock;

import locks.FileLocks;

/**
 * Walks post-order. Children are scanned first, and then the entry itself is visited while holding
 * its path's write lock.
 */
public class FileScanner implements ScanControl {

    private int depth;
    private long startTime = System.currentTimeMillis();
    // 提示是否取消
    private volatile boolean cancelled = false;

    private boolean skipHidden = true;

    private boolean scanChildren(File file, boolean recure, ScanStrategy strategy, ReadWriteLock lock) {
        // This read lock is released by scan on every exit path, including the early returns and
        // any exception.
        lock.readLock().lock();
        boolean stop = false;
        if (!recure || !file.isDirectory()) {
            return stop;
        }
        File[] files = file.listFiles();
        if (null == files) {
            return stop;
        }
        for (File f : files) {
            if (null == f) {
                continue;
            }
            // A cancel, or the first hidden entry found, stops the remaining siblings. The parent
            // is then not visited.
            if (cancelled || (skipHidden && f.getName().startsWith("."))) {
                stop = true;
                break;
            }
            // Past 50 nested levels the walk stops here, and the parent is not visited either.
            if (depth > 50) {
                stop = true;
                break;
            }

            depth++;
            scan(f, true, strategy);
            depth--;
        }
        return stop;
    }

    @Override
    public void throttle(long pollInterval) {
        // Sleeps only off the main thread, and the clock resets only in that case. An interrupt
        // cancels the walk and the interrupt status is restored.
        if (Looper.myLooper() != Looper.getMainLooper()) try {
            Thread.sleep(pollInterval);
        } catch (InterruptedException ie) {
            cancelled = true;
            Thread.currentThread().interrupt();
        } finally {
            startTime = System.currentTimeMillis();
        }
    }

    public void setSkipHidden(boolean skipHidden) {
        this.skipHidden = skipHidden;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    public void scan(File file, boolean recure, ScanStrategy scanStrategy) {
        if (null == file || scanStrategy == null) {
            throw new NullPointerException(" file or strategy can not be null");
        }
        ReadWriteLock lock = FileLocks.getLock(file.getAbsolutePath());

        boolean stop;
        try {
            stop = scanChildren(file, recure, scanStrategy, lock);
        } catch (Throwable t) {
            lock.readLock().unlock();
            throw t;
        }

        if (stop) {
            lock.readLock().unlock();
            return;
        }
        // The read lock is released before the write lock on the same path is requested.
        lock.readLock().unlock();
        try {
            lock.writeLock().lock();
            scanStrategy.onVisit(this, file, System.currentTimeMillis() - startTime);
        } finally {
            lock.writeLock().unlock();
        }
    }


}
