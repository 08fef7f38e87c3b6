/*
 * Startup task that configures the RMonitor APM SDK. It first sets metadata properties: the
 * context, build and app versions, app key and id, and device id. It then routes the SDK's log
 * output into Logger2 and registers listeners for dropped frames, main-thread stalls and native
 * memory. Last, it starts the looper-stack, activity-leak and big-bitmap monitors. A static flag
 * records that this full setup completed.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.rmonitor.RMonitor;
import com.tencent.rmonitor.base.plugin.listener.IDropFrameListener;
import com.tencent.rmonitor.base.plugin.listener.ILooperListener;
import com.tencent.rmonitor.common.logger.LogState;
import com.tencent.rmonitor.common.logger.Logger;

import hm.LogPrinter;

import log.Logger2;

import java.util.Arrays;

import l1.LoginState;

import l2.AppInfoUtils;

import pl.BuildConstants;

import z9.DeviceInfo;

public class ApmMonitorTask extends BaseTask {

    // 记录RMonitor是否完成全量初始化
    private static boolean hasInit = false;

    /**
     * Sends the current user id as property 102 only for a guest or logged-in session; otherwise
     * nothing is sent.
     */
    public static void updateUserInfo() {
        if (LoginState.isGuestLogin() || LoginState.isLogin()) {
            RMonitor.setProperty(102, LoginState.getInfo().getUserId());
        }
    }

    @Override
    public Object doOnCreate(@NonNull Context context) {

        RMonitor.setProperty(107, context);
        // 设置RMonitor SDK元数据
        RMonitor.setProperty(104, BuildConstants.versionCode);
        RMonitor.setProperty(100, "YOUR_APP_KEY");
        RMonitor.setProperty(101, "YOUR_APP_ID");
        String apmVersion = String.format("%s.%s.%s", AppInfoUtils.getVersionName(context), AppInfoUtils.getVersionCode(context), "新版理财通-Release");
        RMonitor.setProperty(103, apmVersion);
        RMonitor.setProperty(106, DeviceInfo.getDeviceId());
        RMonitor.setProperty(112, "Release");

        // 初始化日志输出用的logger
        LogPrinter logPrinter = new LogPrinter() {
            @Override
            public void log(@Nullable LogState logState, @NonNull String... msg) {
                // Flattens the varargs as "arg0: x, arg1: y, " with a trailing separator. The log
                // state is ignored, so every SDK message is logged at info level.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < msg.length; i++) {
                    stringBuilder.append(String.format("arg%s: %s, ", i, msg[i]));
                }

                Logger2.info(stringBuilder.toString());
            }
        };
        Logger.f.m(logPrinter);

        // 添加掉帧监听器
        RMonitor.addProperty(203, (IDropFrameListener) meta -> {
            Logger2.warn("onBeforeReport, : " + meta);
        });

        // 添加主线程卡顿监听器
        RMonitor.addProperty(205, (ILooperListener) meta -> {
            // Guards against a null meta before reading its looper params. The drop-frame listener
            // only concatenates, so a null there prints "null".
            if(meta != null) {
                Logger2.info("onBeforeReport: " + meta.getLooperParams());
            }


        });

        // 添加 native 内存监控回调
        RMonitor.addProperty(209,
                new com.tencent.rmonitor.natmem.a_2() {
                    @Override
                    public void b(int errorCode) {
                        Logger2.info("onFail , errCode: "+ errorCode);
                    }

                    @Override
                    public void h(@NonNull String path, int i) {
                        Logger2.warn("onNativeMemoryCeil, path : " + path + " ,type: " + i);
                    }

                    @Override
                    public void onSuccess() {
                        String msg = "onSuccess.";

                        Logger2.info(msg);
                    }
                });

        RMonitor.startMonitors(Arrays.asList(
                "looper_stack",
                "activity_leak",
                "big_bitmap"
        ));

        // Set only after every call above has returned. If any of them throws, isFullInit keeps
        // reporting false.
        hasInit = true;
        return null;
    }

    @Override
    public String getTaskName() {
        return "ApmMonitorTask";
    }

    public static boolean isFullInit() {
        return hasInit;
    }
}
