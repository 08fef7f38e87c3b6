/* Stand-in for the crash-report SDK (com.tencent.feedback / com.tencent.bugly, the maker's, not served): called members only. */
package com.tencent.bugly.common.trace;

import android.content.Context;

import java.util.UUID;

public class TraceGenerator {
    private static final String PROCESS_LAUNCH_ID = UUID.randomUUID().toString();

    public static String getProcessLaunchId() {
        return PROCESS_LAUNCH_ID;
    }

    /** One id for the app's launch, shared by its processes through preferences. */
    public static String getLaunchId(Context context) {
        if (context == null) {
            return PROCESS_LAUNCH_ID;
        }
        return context.getSharedPreferences("crash_trace", Context.MODE_PRIVATE).getString("launch_id", PROCESS_LAUNCH_ID);
    }
}
