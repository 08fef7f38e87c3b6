/*
 * Scheduler contract that takes a delay and a Kotlin task, with a static helper that fills in a
 * default delay.
 */
package scheduling;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface TaskScheduler {
    public static abstract class DefaultImpls {
        // Bit 0 of mask means the delay was omitted and defaults to 0.
        public static void scheduleTask(TaskScheduler scheduler, long delay, Function0<Unit> task, int mask, Object reserved) {
            // Any non-null reserved argument is rejected with UnsupportedOperationException before
            // anything is scheduled.
            if (reserved != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: scheduleTask");
            }
            // Example: mask 1 with delay 500 schedules at 0, while mask 0 keeps 500. Other bits of
            // the mask are ignored.
            if ((mask & 1) != 0) {
                delay = 0L;
            }
            scheduler.scheduleTask(delay, task);
        }
    }

    void scheduleTask(long delay, Function0<Unit> task);
}
