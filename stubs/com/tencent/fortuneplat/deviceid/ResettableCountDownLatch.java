// Stand-in for the maker's resettable latch (com.tencent.fortuneplat.deviceid), missing from the
// tree: a count-down latch whose count can be set back, so one waiter can wait again.
package com.tencent.fortuneplat.deviceid;

import java.util.concurrent.TimeUnit;

public class ResettableCountDownLatch {
    private final int initialCount;
    private int count;

    public ResettableCountDownLatch(int count) {
        this.initialCount = count;
        this.count = count;
    }

    public synchronized void countDown() {
        if (count > 0 && --count == 0) {
            notifyAll();
        }
    }

    public synchronized void reset() {
        count = initialCount;
    }

    /** True once the count reaches zero, false when the timeout passes first. */
    public synchronized boolean await(long timeout, TimeUnit unit) throws InterruptedException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (count > 0) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                return false;
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return true;
    }
}
