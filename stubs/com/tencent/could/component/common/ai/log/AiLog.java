/* Stand-in for the face-check SDK's AI kit logger (com.tencent.could.component.common.ai, the maker's): writes to the Android log. Called members only. */
package com.tencent.could.component.common.ai.log;

import android.util.Log;

public class AiLog {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
