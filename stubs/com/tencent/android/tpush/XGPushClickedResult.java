/* Stand-in for the push SDK (TPNS, the maker's): a notification that was clicked or cleared. */
package com.tencent.android.tpush;

import android.content.Intent;

/**
 * Keeps no message id or content, unlike the SDK's result, which offers getMsgId and getContent.
 */
public class XGPushClickedResult {
    private final long actionType;
    private final String title;
    private final String customContent;
    private final String activityName;

    public XGPushClickedResult(Intent intent) {
        actionType = intent.getIntExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, NotificationAction.clicked.getType());
        title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        activityName = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
    }

    public long getActionType() {
        return actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivityName() {
        return activityName;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult{actionType=" + actionType + ", title=" + title + ", activityName=" + activityName + "}";
    }
}
