/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.utils;

import android.app.Application;
import android.content.Context;

public class ProcessUtil {
    public static String getCurrentProcessName(Context context) {
        String name = Application.getProcessName();
        if (name == null || name.isEmpty()) {
            name = context != null ? context.getPackageName() : "";
        }
        return name;
    }
}
