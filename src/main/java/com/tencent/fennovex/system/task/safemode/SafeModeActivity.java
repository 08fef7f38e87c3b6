/*
 * Shows a safe-mode screen with exit and repair buttons. Repair disables both buttons, shows
 * progress and hands a completion callback to CrashGuard. That callback is posted to the
 * main-thread executor, which updates the message, hides progress and re-enables only exit. Exit
 * calls CrashGuard's resetIfExpired and then restarts the app through AppLaunchState. Back presses
 * are swallowed, so these buttons are the only way out.
 */
package com.tencent.fennovex.system.task.safemode;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.fennovex.logger.StartupStage;

import app.attrs2.LayoutIds;
import app.attrs2.ResourceIds;
import app.common.StartupReporter;
import app.common2.AppLaunchState;
import app.safemode.CrashGuard;
import app.safemode.MainThreadTask;

public class SafeModeActivity extends AppCompatActivity {

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true consumes both the down and up Back events; all other keys are dispatched
        // normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_safe_mode);
        TextView message = findViewById(ResourceIds.safe_mode_message);
        ProgressBar progressBar = findViewById(ResourceIds.safe_mode_progress);
        Button exit = findViewById(ResourceIds.safe_mode_exit);
        // The static method reference fits OnClickListener because it takes the single View
        // argument.
        exit.setOnClickListener(SafeModeActivity::onExitClick);
        Button repair = findViewById(ResourceIds.safe_mode_repair);
        // The views are captured by the lambda and passed on, so the static helpers can update
        // them without instance fields.
        repair.setOnClickListener(
                v -> startRepair(message, progressBar, repair, exit, v)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the safe page under its route as the loaded root page to startup tracking, and
        // does so on every resume.
        StartupReporter.INSTANCE.report(StartupStage.rootPageDidFinishLoad, "/app/lct/pages/safe");
    }

    private static void onExitClick(View v) {
        CrashGuard.getInstance().resetIfExpired();
        AppLaunchState.restartApp();
    }

    private static void startRepair(TextView message, ProgressBar progressBar, Button repair, Button exit, View v) {
        message.setText("修复中");
        progressBar.setVisibility(View.VISIBLE);
        repair.setEnabled(false);
        // Disabling both buttons prevents a second repair or an exit while the repair is running.
        exit.setEnabled(false);
        CrashGuard.getInstance().runWithListener(
                () -> postRepairDone(message, progressBar, exit)
        );
    }

    // 修复完成的回调可能不在主线程, 切回主线程更新界面
    private static void postRepairDone(TextView message, ProgressBar progressBar, Button exit) {
        MainThreadTask.getExecutor().execute(() -> showRepairDone(message, progressBar, exit));
    }

    private static void showRepairDone(TextView message, ProgressBar progressBar, Button exit) {
        message.setText("修复完成");
        progressBar.setVisibility(View.GONE);
        // Repair stays disabled, so within one activity instance the repair can run only once.
        exit.setEnabled(true);
    }
}
