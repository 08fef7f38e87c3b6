/*
 * Receives push SDK broadcasts and turns them into analytics reports and app state. Shown and
 * clicked notifications are each reported to ReporterHub as a receiveNotification event. A click
 * also marks the shared AppState singleton as opened from a notification, and it sends a click
 * report through LctMTAReporter using parameters pulled from the notification's activity URI.
 * Register and unregister results are only logged, text messages are logged, and the tag, account
 * and attribute results are ignored.
 */
package com.tencent.fennovex.push_impl;

import android.content.Context;
import android.net.Uri;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.fennovex.statistics.LctMTAReporter;

import java.util.HashMap;
import java.util.Map;

import app.attrs2.AppState;

import logging.Logger3;

import org.json.JSONObject;

import analytics.ReporterHub;

/**
 * Tpns消息接入BroadcastReceiver
 * 通过对应的回调函数处理通知的展示、点击、文本消息等
 */
public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag used for every TLogger call in this receiver.
     */
    private static final String TAG = "MessageReceiver";


    /**
     * 通知展示
     *
     * @param context            上下文
     * @param xgPushShowedResult 展示的通知 详情查看类{@link XGPushShowedResult}
     */
    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        TLogger.i(TAG, "onNotificationShowedResult: " + xgPushShowedResult);
        Map<String, Object> params = new HashMap<>();
        // The message.tpns flag marks the event as coming from the shown-notification path. The
        // content key carries the notification's custom content string.
        params.put("message.tpns", "true");
        params.put("message.title", xgPushShowedResult.getTitle());
        params.put("message.content", xgPushShowedResult.getCustomContent());
        params.put("message.activity", xgPushShowedResult.getActivity());
        ReporterHub.reportInfo(KModule.push, "receiveNotification", params);
    }

    /**
     * 通知点击回调
     *
     * @param context                  上下文
     * @param xgPushClickedResult 点击的通知
     */
    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        TLogger.i(TAG, "onNotificationClickedResult: " + xgPushClickedResult);
        // A null context or result drops the event before anything is read, so nothing is reported
        // for it.
        if (context == null || xgPushClickedResult == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The same event name as the shown callback is used, and the click key tells the two kinds
        // of event apart.
        params.put("click", "true");
        params.put("message.actionType", xgPushClickedResult.getActionType());
        params.put("message.title", xgPushClickedResult.getTitle());
        params.put("message.content", xgPushClickedResult.getCustomContent());
        params.put("message.activityName", xgPushClickedResult.getActivityName());
        ReporterHub.reportInfo(KModule.push, "receiveNotification", params);
        // Only the clicked action type updates app state and sends the click report. A delete
        // action reaches an empty branch.
        if (xgPushClickedResult.getActionType() == NotificationAction.clicked.getType()) {
            // 通知在通知栏被点击

            AppState.INSTANCE.setPlatform("notification");
            // AppState is a singleton, so the platform, the mode and the title extra remain set
            // for any code that reads them later.
            AppState.INSTANCE.setAppMode(1);
            AppState.INSTANCE.getExtras().put("title", xgPushClickedResult.getTitle());
            // reportTitle starts as the notification title and is replaced by the URI's
            // m_report_title once parsing gets that far. It becomes null if that parameter is
            // missing, because getQueryParameter returns null for absent keys.
            String reportTitle = xgPushClickedResult.getTitle();
            LctMTAReporter reporter = new LctMTAReporter("lct://push");
            JSONObject json = new JSONObject();
            try {
                // Uri.parse throws on a null activity name, and getQueryParameter throws on an
                // opaque URI such as a mailto string. In either case the catch logs the error,
                // json stays empty, and the reporter gets no values from the URI.
                Uri uri = Uri.parse(xgPushClickedResult.getActivityName());
                String msgId = uri.getQueryParameter("m_biz_msg_id");
                String templateId = uri.getQueryParameter("m_template_id");
                String firstCategory = uri.getQueryParameter("m_first_level_category");
                String secondCategory = uri.getQueryParameter("m_second_level_category");
                String openId = uri.getQueryParameter("m_openid");
                String title = uri.getQueryParameter("m_report_title");
                // Putting a null value into an org.json JSONObject removes the key, so a missing
                // first-level category leaves the type out of the report.
                json.put("type", firstCategory);
                reportTitle = title;
                reporter.withVParam1(templateId).withVParam2(msgId).withVParam3(openId);
            } catch (Exception e) {
                Logger3.error(e.toString());
            }
            // This runs after the try whether or not parsing succeeded, so a click is still
            // reported with at least a title and the banner identifier.
            reporter.withVParam4(reportTitle)
                    .clickWithParams(new String[]{"app_native.app_push.banner"}, json);
        } else if (xgPushClickedResult.getActionType() == NotificationAction.delete.getType()) {
            // 通知被清除
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onQueryTagsResult(Context context, int i, String s, String s1) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {
    }

    /**
     * 反注册的回调
     *
     * @param context 上下文
     * @param errorCode 错误码
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // A null context ends the callback before anything is logged.
        if (context == null) {
            return;
        }
        String text = "反注册失败";
        // Error code 0 means success. Any other code is appended to the failure text, so for
        // example code 5 logs the failure message followed by 5.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text += errorCode;
        }
        TLogger.d(TAG, text);
    }

    /**
     * 设置标签的回调
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param tagName 设置的标签名
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
    }

    /**
     * 绑定账号的回调
     *
     * @param context      上下文
     * @param errorCode 错误码
     * @param accountName 设置的账号名
     */
    @Override
    public void onSetAccountResult(Context context, int errorCode, String accountName) {
    }

    /**
     * 设置属性标签的回调
     *
     * @param context   上下文
     * @param errorCode 错误码
     * @param attrName  设置的属性标签名
     */
    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attrName) {
    }


    /**
     * @param context           上下文
     * @param errorCode         错误码。
     * @param xgPushRegisterResult 注册结果，详见{@link XGPushRegisterResult}。
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        // Both the context and the result must be non-null before anything is logged.
        if (context == null || xgPushRegisterResult == null) {
            return;
        }
        String text = "";
        // A successful registration logs the token, and a failed one logs the result object
        // together with its error code.
        if (errorCode == 0) {
            text = "注册成功，token：" + xgPushRegisterResult.getToken();
        } else {
            text = xgPushRegisterResult + "注册失败，错误码：" + errorCode;
        }
        TLogger.d(TAG, text);
    }

    /**
     * 文本消息透传的回调
     *
     * @param context                  上下文
     * @param xgPushTextMessage 透传消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        // Pass-through text messages are logged and not acted on.
        TLogger.i(TAG, "onTextMessage: " + xgPushTextMessage);
    }

}
