/*
 * Static helpers for building network report data: they write exception details into a JSON extra
 * object, copy user, process, launch, scene and version metadata into an HttpReportMeta, render a
 * throwable's stack trace as text, and fetch the shared common-info JSON. putExceptionInfo uses
 * stackTraceToString to get the trace text.
 */
package com.tencent.bugly.network;

import android.text.TextUtils;

import com.tencent.bugly.common.hotpatch.HotPatchWrapper;
import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.trace.TraceGenerator;
import com.tencent.bugly.common.utils.ContextUtil;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.meta.BaseInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import report.ReportCommonInfo;
import scene.SceneTracker;

abstract class ReportHelper {

    /**
     * 封装扩展用的异常
     * @param extra: 放置额外信息的json对象
     * @param exceptionType: 异常类型的名称
     * @param throwable: 异常本身
     */
    public static void putExceptionInfo(JSONObject extra,
                                        String exceptionType,
                                        Exception throwable) throws JSONException {

        // TextUtils.isEmpty treats null and empty alike, so with no type nothing is written, even
        // when a throwable is given.
        if (extra == null || TextUtils.isEmpty(exceptionType)) {
            return;
        }

        // JSONObject.put replaces any earlier value under this key, so a repeated call overwrites
        // the previous type.
        extra.put("exception_type", exceptionType);

        // With a null throwable only exception_type is written and any existing stacks entry is
        // left as it was.
        if (throwable != null) {
            String stackTrace = stackTraceToString(throwable);

            // Result: extra gains a stacks array holding one object whose call_stack is the whole
            // multi-line trace as a single string.
            JSONObject stackJson = new JSONObject();
            stackJson.put("call_stack", stackTrace);
            JSONArray stacksArray = new JSONArray();
            stacksArray.put(stackJson);
            extra.put("stacks", stacksArray);
        }
    }

    /**
     * Overwrites these fields of reportMeta, which must be non-null; BaseInfo.userMeta is
     * dereferenced without a check.
     */
    public static void fillReportMeta(HttpReportMeta reportMeta) {
        UserMeta userMeta = BaseInfo.userMeta;
        reportMeta.accountId = userMeta.uin;
        // Process name, launch IDs and scene are read at call time, so they describe the state
        // when this method runs.
        reportMeta.processName = ProcessUtil.getCurrentProcessName(ContextUtil.getGlobalContext());
        reportMeta.processLaunchID = TraceGenerator.getProcessLaunchId();
        reportMeta.launchID = TraceGenerator.getLaunchId(ContextUtil.getGlobalContext());
        reportMeta.stage = SceneTracker.getCurrentScene();
        reportMeta.appVersion = userMeta.appVersion;
        reportMeta.appVersionMode = userMeta.appVersionMode;
        reportMeta.buildNumber = userMeta.buildNumber;
        reportMeta.sdkVersion = userMeta.sdkVersion;
        reportMeta.hotPatchVersion = HotPatchWrapper.getInstance().getAppHotPatchNum();
    }

    /**
     * 获取throwable的堆栈
     * @param throwable: 需要获取堆栈的异常
     */
    public static String stackTraceToString(Throwable throwable) {
        // A null throwable yields the text null rather than a null reference.
        String stackString = "null";
        if (throwable == null) {
            return stackString;
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        // printStackTrace also writes any cause and suppressed chains.
        throwable.printStackTrace(writer);
        // Flush before reading so all printed text has reached the StringWriter.
        writer.flush();
        stackString = stringWriter.toString();

        return stackString;
    }

    public static JSONObject getCommonJson() {
        return ReportCommonInfo.getInstance().toJson();
    }
}
