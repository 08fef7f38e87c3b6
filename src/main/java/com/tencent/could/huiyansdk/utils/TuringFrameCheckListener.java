/*
 * Records the outcome of sending the frame stream check. On both failure and success it logs,
 * records timing in OperateRecorder and reports a stage event. It ends by calling
 * setTuringRiskSuccess on HuiYanAuthImp, so both outcomes lead to the same next step.
 */
package com.tencent.could.huiyansdk.utils;

import android.text.TextUtils;

import com.tencent.could.component.common.ai.net.IJsonDataListener;
import com.tencent.could.huiyansdk.api.HuiYanAuthImp;
import com.tencent.could.huiyansdk.manager.AppLogger;
import com.tencent.could.huiyansdk.manager.StageReporter;
import com.tencent.could.huiyansdk.operate.CloudOperateBody;
import com.tencent.could.huiyansdk.operate.OperateRecorder;

public final class TuringFrameCheckListener implements IJsonDataListener {
    @Override
    public void onFailed(String s) {
        AppLogger.Holder.instance.log(2, "HuiYanSenderHelper", "frame check network error: " + s);
        // The error message is built once and reused for both the stage report and the recorded
        // result.
        String reportMsg = StageReporter.buildErrorMessage(0L, s);
        StageReporter.Holder.instance.report("AuthCheckStage", "GetTuringFrameCheckError",
                reportMsg
        );

        OperateRecorder recorder = OperateRecorder.Holder.instance;
        recorder.recordUseTime("SendStreamCheckResultUseTime", 2,
                true, "onFail: " + s);
        recorder.recordResult("SendStreamCheckResult",
                1, 0L, reportMsg);

        HuiYanAuthImp.getInstance().setTuringRiskSuccess();
    }

    @Override
    public void onSuccess(String s) {
        if (!TextUtils.isEmpty(s)) {
            AppLogger.Holder.instance.log(2, "HuiYanSenderHelper", "TuringImageResult: " + s);
        }
        OperateRecorder recorder = OperateRecorder.Holder.instance;
        recorder.recordUseTime("SendStreamCheckResultUseTime", 2,
                false, "");
        // The success result is written straight into the operate body with the current time, and
        // only when an operate body exists.
        CloudOperateBody operateBody = recorder.operateBody;
        if (null != operateBody) {
            operateBody.updateInfo("SendStreamCheckResult",
                    1, 1L, System.currentTimeMillis());
        }
        StageReporter.Holder.instance.report("AuthCheckStage", "GetTuringFrameCheckSuccess",
                "");
        // This is the same call as in onFailed, so a failed frame check leads to the same next
        // step as a successful one.
        HuiYanAuthImp.getInstance().setTuringRiskSuccess();
    }
}
