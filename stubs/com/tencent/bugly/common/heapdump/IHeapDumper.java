/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.heapdump;

public interface IHeapDumper {
    boolean isValid();

    boolean dump(String path);
}
