/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.heapdump;

import android.os.Debug;

import java.io.IOException;

public class StandardHeapDumper implements IHeapDumper {
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean dump(String path) {
        try {
            Debug.dumpHprofData(path);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
