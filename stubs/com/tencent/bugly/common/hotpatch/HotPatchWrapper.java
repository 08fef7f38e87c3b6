/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.hotpatch;

public class HotPatchWrapper {
    private static final HotPatchWrapper INSTANCE = new HotPatchWrapper();
    private volatile String patchNum = "";

    public static HotPatchWrapper getInstance() {
        return INSTANCE;
    }

    public String getAppHotPatchNum() {
        return patchNum;
    }
}
