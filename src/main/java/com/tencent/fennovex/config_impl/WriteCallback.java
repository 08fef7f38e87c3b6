package com.tencent.fennovex.config_impl;

import app.system.ResultCallback;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Persists content delivered by a SyncHandler, then reuses ConfigService.saveConfig to place it
 * like a downloaded file.
 */
public class WriteCallback implements ResultCallback<String> {

    public final SyncTask task;

    public WriteCallback(SyncTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean success, int retCode, String msg, String content) {
        if (success) {
            BufferedWriter writer = null;
            try {
                writer = new BufferedWriter(new FileWriter(task.targetPath));
                // A write failure is reported to the caller as a failure, and saveConfig is
                // skipped.
                writer.write(content);
            } catch (IOException e) { // 写文件失败
                success = false;
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e2) {
                        success = false;
                        e2.printStackTrace();
                    }
                }
            }
            // A null callback here means the caller's callback is notified exactly once, below.
            if (success) {
                task.service.saveConfig(task.targetPath, task.subDir, task.fileName, null);
            }
        }
        // The caller's callback also receives failures, with the original code and message.
        if (task.callback != null) {
            task.callback.onResult(success, retCode, msg, content);
        }
    }
}
