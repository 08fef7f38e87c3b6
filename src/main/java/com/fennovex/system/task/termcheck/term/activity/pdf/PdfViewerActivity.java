/*
 * Downloads a PDF named by the "url" intent extra into the app's private "file" directory and
 * shows its pages under a toolbar whose back arrow finishes the screen. The file name is the MD5
 * of the URL plus ".pdf", so the same URL always maps to the same file. On success the page view
 * from the pageentity PdfViewerActivity is added to the container, and on failure a toast is
 * shown. With an empty or missing URL, a toast is shown and the screen finishes.
 */
package com.fennovex.system.task.termcheck.term.activity.pdf;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fennovex.system.task.termcheck.term.activity.ui.ExtToolbar;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import app.common2.AppContext;
import app.display.Md5Util;
import app.system.ResultCallback;
import download2.Downloader;

import java.io.File;

import systembase.SystemIds;
import systembase.SystemLayouts;

public class PdfViewerActivity extends FragmentActivity {
    private ViewGroup container;
    private String extension;
    private String url;

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(SystemLayouts.activityContainer);
        this.container = (ViewGroup) findViewById(SystemIds.contentContainer);
        ExtToolbar extToolbar = (ExtToolbar) findViewById(SystemIds.toolbar);
        extToolbar.setTitle("示例金融");
        extToolbar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PdfViewerActivity.this.finish();
            }
        });
        this.url = getIntent().getStringExtra("url");
        this.extension = getIntent().getStringExtra("extension");
        // TextUtils.isEmpty is true for null too, so a missing extra takes the toast-and-finish
        // path below.
        if (!TextUtils.isEmpty(this.url)) {
            // Example: for a URL whose MD5 hex is h, the path is the private file directory
            // followed by a separator and h.pdf.
            final String pdfPath = AppContext.application.getDir("file", Context.MODE_PRIVATE).getAbsolutePath() + File.separator + Md5Util.md5(this.url) + ".pdf";
            Downloader.INSTANCE.download(this.url, pdfPath, new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, int code, String message, String data) {
                    // Only failure is reported to the user.
                    if (success) {
                        File file = new File(pdfPath);
                        View pages = com.tencent.fennovex.pageentity_impl.pdf.PdfViewerActivity.pdfPages(PdfViewerActivity.this, file);
                        // A null result adds nothing, leaving the container empty without a
                        // message.
                        if (pages != null) {
                            container.addView(pages);
                        }
                        return;
                    }
                    PdfViewerActivity.this.showToast("文件下载失败");
                }
            });
            // Returning here means the empty-URL toast and finish below run only when there is no
            // URL.
            return;
        }
        showToast("路径为空");
        finish();
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
