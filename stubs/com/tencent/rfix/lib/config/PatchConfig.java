/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.lib.config;

public class PatchConfig {
    public int configId;

    public boolean isValid() {
        return configId > 0;
    }
}
