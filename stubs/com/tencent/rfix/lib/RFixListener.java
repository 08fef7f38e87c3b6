/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.lib;

import com.tencent.rfix.lib.config.PatchConfig;
import com.tencent.rfix.lib.entity.RFixPatchResult;

public interface RFixListener {
    void onConfig(boolean success, int code, PatchConfig config);

    void onDownload(boolean success, int code, PatchConfig config, String file);

    void onInstall(boolean success, int code, RFixPatchResult result);
}
