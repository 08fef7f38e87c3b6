/*
 * Chooses a heap dumper: the shared fork-based instance if its isValid check passes, otherwise the
 * shared standard one if valid, and a new StandardHeapDumper when neither is.
 */
package heapdump;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.heapdump.IHeapDumper;
import com.tencent.bugly.common.heapdump.StandardHeapDumper;

public abstract class HeapDumpers {
    /**
     * Array order is the preference order that pickDumper walks.
     */
    private static final IHeapDumper[] dumpers = new IHeapDumper[]{new ForkJvmHeapDumper(), new StandardHeapDumper()};

    public static IHeapDumper pickDumper() {
        IHeapDumper[] candidates = dumpers;
        int count = candidates.length;

        for(int i = 0; i < count; ++i) {
            IHeapDumper dumper = candidates[i];
            if (dumper.isValid()) {
                return dumper;
            }
        }

        return new StandardHeapDumper();
    }
}
