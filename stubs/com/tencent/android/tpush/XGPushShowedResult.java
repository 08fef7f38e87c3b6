/* Stand-in for the push SDK (TPNS, the maker's): a notification that was shown. */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {
    private final String title;
    private final String customContent;
    private final String activity;

    public XGPushShowedResult(Intent intent) {
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        activity = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult{title=" + title + ", activity=" + activity + "}";
    }
}
