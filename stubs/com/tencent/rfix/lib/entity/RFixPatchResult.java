/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.lib.entity;

public class RFixPatchResult {
    public int configId;
    /** Result code. */
    public int a;
    public boolean isPatchSuccessFirstTime;
    /** Cost time in ms. */
    public long d;
    /** Error message. */
    public String e;
}
