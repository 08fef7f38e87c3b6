/*
 * A startup task that, in order, sends a cold-launch report from the main process, gives
 * CrashReport the device id and model, and initialises MethodProtectionV2. The cold report is a
 * map of app version, build number, model, carrier and, when present, the push token, sent through
 * ReportLogger under the launch module with the key cold.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.fennovex.methodprotection.MethodProtectionV2;
import com.tencent.fennovex.push_impl.IPushService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;

import router2.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import report.ReportLogger;

import device.AppVersionInfo;
import device.DeviceInfo;

import carrier.CarrierInfo;

import taskconfig.TaskProcess;

import app.common2.AppContext;

import core.DeviceIdProvider;

@TaskProcess(process = "")
public class TermCheckedTask extends BaseTask {

    private void initBuglyParams(Context context) {
        CrashReport.setDeviceId(context, DeviceIdProvider.getDeviceId());
        CrashReport.setDeviceModel(context, DeviceInfo.getModel());
    }

    private void reportColdInfo(Context context) {
        // Other processes skip the cold report entirely; only the main process builds and sends
        // it.
        if (AppContext.isMainProcess()) {
            Map<String, Object> params = new HashMap<>();
            params.put("appVersion", AppVersionInfo.getAppVersion(context));
            params.put("buildNo", AppVersionInfo.getBuildNo(context));
            params.put("model", DeviceInfo.getModel());
            params.put("carrier", CarrierInfo.getCarrier(context));
            String token = ServiceLocator.get(IPushService.class).getToken();
            // A null or empty push token is left out of the map instead of being sent as an empty
            // value.
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            ReportLogger.report(KModule.launch, "cold", params);
        }
    }

    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        reportColdInfo(context);
        initBuglyParams(context);
        MethodProtectionV2.init();
        return null;
    }

    @Override
    public String getTaskName() {
        return "TermCheckedTask";
    }
}
