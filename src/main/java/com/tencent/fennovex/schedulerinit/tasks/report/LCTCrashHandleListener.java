/*
 * Supplies the a_2 callbacks. One builds a JSON payload that carries the web view library's crash
 * extra message. One notifies CrashHook. One reports a string argument through PanshiReporter. The
 * others return false or null.
 */
package com.tencent.fennovex.schedulerinit.tasks.report;

import android.content.Context;

import appinfo.AppInfo;

import com.tencent.feedback.eup.a_2;
import com.tencent.fennovex.report.PanshiReporter;
import com.tencent.smtt.sdk.WebView;

import crashhook.CrashHook;

import org.json.JSONObject;

public class LCTCrashHandleListener implements a_2 {

    private final Context context;

    public LCTCrashHandleListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean c(boolean b) {
        return false;
    }

    @Override
    public byte[] b(boolean b, String s, String s1, String s2, int i, long l) {
        // Builds {"x5crashInfo": message}. If put throws, the object stays empty and "{}" is still
        // returned, encoded as bytes in the platform default charset.
        JSONObject jsonObject = new JSONObject();
        String s3 = WebView.getCrashExtraMessage(context);
        try {
            jsonObject.put("x5crashInfo", s3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public void d(boolean b) {
        CrashHook.getInstance().onCrash();
    }

    @Override
    public String a(boolean b, String s, String s1, String s2, int i, long l) {
        return null;
    }

    @Override
    public boolean e(boolean b, String s, String s1, String s2, String s3, int i, long l, String s4, String s5, String s6, String s7) {
        // Sends the second string argument (s1) under the app's report key from AppInfo. The
        // method returns false whatever the report does.
        PanshiReporter.report(AppInfo.getInstance().getReportKey(), "2.10.0", s1);
        return false;
    }
}
