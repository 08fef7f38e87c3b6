/*
 * Shows a safe-mode screen where the user runs a repair and then restarts the app. The restart
 * button starts disabled. The repair click updates the status text and progress bar on the main
 * thread, then hops to a background executor, which hands the done step back to the main executor
 * so views are touched only there. When done, the progress bar hides and the restart button is
 * enabled.
 */
package com.fennovex.system.task.safemode.bootprotector;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import safemodeutil.SafeModeHelper;

import systembase.SystemIds;
import systembase.SystemLayouts;

import taskutil.BackgroundExecutor;

public class SafeModeActivity extends AppCompatActivity {
    private static void handleRestartClick(View view) {
        SafeModeHelper.restartApp();
    }

    /**
     * Runs on the background executor, and its only work is to post showRepairDone to the main
     * executor.
     */
    private static void runRepair(TextView textView, ProgressBar progressBar, Button button) {
        SafeModeHelper.getMainExecutor().execute(() -> showRepairDone(textView, progressBar, button));
    }

    private static void showRepairDone(TextView textView, ProgressBar progressBar, Button button) {
        textView.setText("修复完成");
        // GONE, so the bar stops taking space.
        progressBar.setVisibility(View.GONE);
        button.setEnabled(true);
    }

    /**
     * button is the repair button, disabled so a repair cannot start twice; button2 is the restart
     * button, passed on so it is enabled only by the done step.
     */
    private static void startRepair(TextView textView, ProgressBar progressBar, Button button, Button button2, View view) {
        textView.setText("修复中");
        progressBar.setVisibility(View.VISIBLE);
        button.setEnabled(false);
        BackgroundExecutor.getInstance().submit(() -> runRepair(textView, progressBar, button2));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Swallow the back key while in safe mode
        if (keyEvent.getKeyCode() == 4) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(SystemLayouts.activitySafeMode);
        TextView textView = (TextView) findViewById(SystemIds.statusText);
        ProgressBar progressBar = (ProgressBar) findViewById(SystemIds.progressBar);
        Button button = (Button) findViewById(SystemIds.restartButton);
        // Stays disabled until showRepairDone enables it, so restart is reachable only after a
        // repair.
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SafeModeActivity.handleRestartClick(view);
            }
        });
        Button button2 = (Button) findViewById(SystemIds.repairButton);
        button2.setOnClickListener(view -> startRepair(textView, progressBar, button2, button, view));
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
