/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.heapdump;

/** Dumping from a forked process needs the SDK's native library, which is not here. */
public class ForkJvmHeapDumper implements IHeapDumper {
    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean dump(String path) {
        return false;
    }
}
