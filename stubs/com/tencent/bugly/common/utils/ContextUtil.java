/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.utils;

import android.content.Context;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

public class ContextUtil {
    public static Context getGlobalContext() {
        return PandoraEx.b();
    }
}
