/*
 * Timer contract: schedule runs a Kotlin action, and getTimeMillis returns 0 unless an
 * implementation overrides it.
 */
package contracts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface Timer2 {
    public static abstract class DefaultImpls {
        public static long getTimeMillis(Timer2 timer) {
            return 0L;
        }
    }

    default long getTimeMillis() {
        return DefaultImpls.getTimeMillis(this);
    }

    void schedule(Function0<Unit> action);
}
