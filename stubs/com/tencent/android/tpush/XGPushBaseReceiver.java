/*
 * Stand-in for the push SDK's (TPNS, the maker's) receiver base. The app's receiver is declared
 * in the manifest for the actions below; onReceive hands each broadcast to its callback. The
 * notification actions carry the notification's fields as extras.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER = "com.tencent.android.tpush.action.REGISTER_RESULT";
    public static final String ACTION_UNREGISTER = "com.tencent.android.tpush.action.UNREGISTER_RESULT";
    public static final String ACTION_TAG = "com.tencent.android.tpush.action.TAG_RESULT";
    public static final String ACTION_DELETE_TAG = "com.tencent.android.tpush.action.DELETE_TAG_RESULT";
    public static final String ACTION_ACCOUNT = "com.tencent.android.tpush.action.ACCOUNT_RESULT";
    public static final String ACTION_SHOWED = "com.tencent.android.tpush.action.NOTIFICATION_SHOWED";
    public static final String ACTION_CLICKED = "com.tencent.android.tpush.action.NOTIFICATION_CLICKED";
    public static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.TEXT_MESSAGE";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_ACTION_TYPE = "action_type";

    /**
     * Only the eight actions above are dispatched. So onQueryTagsResult, onDeleteAccountResult,
     * onSetAttributeResult and onDeleteAttributeResult never run in this stub, whereas the SDK
     * calls them with the results of those operations. Any other action is dropped without a
     * callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int code = intent.getIntExtra(EXTRA_CODE, 0);
        String value = intent.getStringExtra(EXTRA_VALUE);
        if (ACTION_REGISTER.equals(action)) {
            onRegisterResult(context, code, new XGPushRegisterResult(value));
        } else if (ACTION_UNREGISTER.equals(action)) {
            onUnregisterResult(context, code);
        } else if (ACTION_TAG.equals(action)) {
            onSetTagResult(context, code, value);
        } else if (ACTION_DELETE_TAG.equals(action)) {
            onDeleteTagResult(context, code, value);
        } else if (ACTION_ACCOUNT.equals(action)) {
            onSetAccountResult(context, code, value);
        } else if (ACTION_SHOWED.equals(action)) {
            onNotificationShowedResult(context, new XGPushShowedResult(intent));
        } else if (ACTION_CLICKED.equals(action)) {
            onNotificationClickedResult(context, new XGPushClickedResult(intent));
        } else if (ACTION_MESSAGE.equals(action)) {
            onTextMessage(context, new XGPushTextMessage(intent));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attrName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attrName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
