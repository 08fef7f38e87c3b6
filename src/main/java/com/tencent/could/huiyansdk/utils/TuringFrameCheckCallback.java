/*
 * Handles the frame-check request reply. Both paths report an AuthCheckStage event, record timing
 * through TimingTracker and then call setTuringRiskSuccess, so the flow continues whether the
 * request failed or succeeded.
 */
package com.tencent.could.huiyansdk.utils;

import android.text.TextUtils;

import com.tencent.could.component.common.ai.net.IJsonDataListener;
import com.tencent.could.huiyansdk.api.HuiYanAuthImp;
import com.tencent.could.huiyansdk.manager.ReportHelper;
import com.tencent.could.huiyansdk.operate.TimingTracker;
import com.tencent.could.huiyansdk.operate.TrackingSink;

public final class TuringFrameCheckCallback implements IJsonDataListener {
    @Override
    public void onFailed(String errMsg) {
        DebugLogger.LoggerHolder.INSTANCE.logError("HuiYanSenderHelper", "frame check network error: " + errMsg);
        String errorMsg = ReportHelper.buildMessage(0L, errMsg);
        ReportHelper.Holder.INSTANCE.report("AuthCheckStage", "GetTuringFrameCheckError", errorMsg);
        TimingTracker tracker = TimingTracker.Holder.INSTANCE;
        // The failure path passes true with the error text to track, while the success path passes
        // false and an empty string.
        tracker.track("SendStreamCheckResultUseTime", 2, true, "onFail: " + errMsg);
        // A failure is recorded through the tracker with value 0 and the built message. A success
        // is instead sent with value 1 and the current time, straight to the sink and only when
        // one is set.
        tracker.trackEvent("SendStreamCheckResult", 1, 0L, errorMsg);
        HuiYanAuthImp.getInstance().setTuringRiskSuccess();
    }

    @Override
    public void onSuccess(String result) {
        if (!TextUtils.isEmpty(result)) {
            DebugLogger.LoggerHolder.INSTANCE.logError("HuiYanSenderHelper", "TuringImageResult: " + result);
        }

        TimingTracker tracker = TimingTracker.Holder.INSTANCE;
        tracker.track("SendStreamCheckResultUseTime", 2, false, "");
        TrackingSink sink = tracker.sink;
        if (sink != null) {
            sink.trackEvent("SendStreamCheckResult", 1, 1L, System.currentTimeMillis());
        }
        ReportHelper.Holder.INSTANCE.report("AuthCheckStage", "GetTuringFrameCheckSuccess", "");
        HuiYanAuthImp.getInstance().setTuringRiskSuccess();
    }
}
