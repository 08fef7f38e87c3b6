/*
 * Base AppCompat activity that creates an ActivityHelper in onCreate, notifies it in onResume and
 * releases it in onDestroy, so subclasses must let those super calls run. On Android 8.0 it
 * consults OreoOrientationFixer at creation and again in setRequestedOrientation, where a positive
 * check drops the orientation request. When the display's usable size differs from its real size,
 * it paints the navigation bar white.
 */
package com.tencent.fennovex.widgetframework_impl.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import orientation.OreoOrientationFixer;

import log.Logger;

import helper.ActivityHelper;

public class UnBusinessEnhanceActivity extends AppCompatActivity {
    private ActivityHelper helper;

    // 可用尺寸与真实尺寸不同即视为存在导航栏
    private boolean hasNavigationBar() {
        // Uses the application context's window manager, and a null service is treated as no
        // navigation bar.
        WindowManager wm = (WindowManager) this.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        Point realSize = new Point();
        // For example, a real size of 1080x2340 and a usable size of 1080x2214 differ in y, so a
        // bar is assumed; equal sizes on both axes mean none.
        display.getSize(size);
        display.getRealSize(realSize);
        // 数值判断
        return realSize.y != size.y || realSize.x != size.x;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android 8.0 下在 super.onCreate 之前修复方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (OreoOrientationFixer.INSTANCE.shouldFixOrientation(this)) {
                // The returned flag is only logged, and nothing else in this class reads it.
                boolean result = OreoOrientationFixer.INSTANCE.getOrientationResult(this);
                Logger.log("onCreate fixOrientation when Oreo, result = " + result);
            }
        }
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; onResume and onDestroy dereference it, so it must exist
        // before either of them runs.
        helper = new ActivityHelper(this);
        Window window = getWindow();
        if (window != null && hasNavigationBar()) {
            window.setNavigationBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        helper.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Logger.log("permission changed...");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        Log.d("EnhanceActivity", "onResume");
        // The helper is notified before super.onResume runs.
        helper.onResumed();
        super.onResume();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // 8.0fix OrientationActivity
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (OreoOrientationFixer.INSTANCE.shouldFixOrientation(this)) {
                Logger.log("avoid calling setRequestedOrientation when Oreo.");
                // Returning without calling super drops the request entirely, so on API 26 the
                // activity keeps its current orientation whenever the fixer says so.
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
