/*
 * Shows a PDF from a URL passed in the intent: onCreate downloads it into the app's file folder,
 * and when the download completes, showPdf renders it on the UI thread and replaces the page
 * content with the result of pdfPages. A missing URL or a failed download shows a toast instead,
 * and a missing URL also closes the page. The menu icon opens the document outside the app, while
 * the container flag, page JSON and animator calls delegate to PageContainerUtils.
 */
package com.tencent.fennovex.pageentity_impl.pdf;

import app.display.Md5Util;
import app.display.UrlUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.Drawables;
import callback.ResultCallback;
import com.tencent.fennovex.page.InvokeAction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.download_impl.Downloader;
import com.tencent.fennovex.download_impl.IDownloadService;
import com.tencent.fennovex.storage_impl.IStorageService;
import com.tencent.fennovex.storage_impl.manager.file.Folder;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fennovex.widget_impl.base.page.helper.PageModel;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import app.widget.page.PageContainerUtils;
import app.widget.page.WidgetPage;

import toast.ToastUtils;

import java.io.File;
import java.io.IOException;

import reporter.ReporterRegistry;

import router.Router;

import org.json.JSONObject;

@Route(path = "/pageentity/pdfviewer")
public class PdfViewerActivity extends BaseActivity {
    private String url;
    private String extension;

    @Override
    public void configWidgetHook(@NonNull PageModel model) {
        super.configWidgetHook(model);
        model.navState.menuIconVisible.setValue(true);
        // The toolbar takes its menu icon from navState.backgroundColor.
        model.navState.backgroundColor.setValue(Drawables.menuIcon);
        App.Style style = model.style.getValue();
        style.enablePullDownRefresh = false;
        style.navigationBarBackgroundColor = "#FFFFFF";
        model.style.setValue(style);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        extension = getIntent().getStringExtra("extension");
        if (!TextUtils.isEmpty(url)) {
            // The file name is the MD5 of the URL, so the same URL always downloads to the same
            // path, and onCompleted reads the file from this captured path rather than from the
            // listener's filePath argument.
            String path = Router.getService(IStorageService.class).file(Folder.FILE).getPath() + File.separator + Md5Util.md5(url) + ".pdf";
            Router.getService(IDownloadService.class).download(url, path, false, false, new Downloader.DownloadListener() {
                @Override
                public void onStart(String fileName) {
                }

                @Override
                public void onProgress(int currentLength, int maxLength) {
                }

                @Override
                public void onCompleted(String fileName, String filePath) {
                    // The view work is posted with runOnUiThread because setContentView and the
                    // views it builds must run on the main thread.
                    runOnUiThread(() -> showPdf(new File(path)));
                }

                @Override
                public void onFailed(String fileName, String targetPathName, int errorType, int subErrorType, String errorMsg) {
                    // Only a toast and a report here; the activity stays open with its existing
                    // content.
                    ToastUtils.showMessage("文件下载失败");
                    ReporterRegistry.info(KModule.webview, "pdfviewer","onDDXCFailed, url:" + fileName + " targetPathName:" + targetPathName + " connectionError:" + errorType + " downloadError:" + subErrorType + " msg:" + errorMsg);
                }

                @Override
                public void onReportInfo(String message) {

                }
            });
        } else {
            ToastUtils.showMessage("路径为空");
            // With no URL there is nothing to fetch, so the page closes right after the toast.
            finish();
        }
    }

    /** Shows the downloaded file: each page drawn at the screen's width, one under the other. */
    void showPdf(File file) {
        android.view.View pages = pdfPages(this, file);
        // On a null result, when the file could not be opened, the current content is left as it
        // is.
        if (pages != null) {
            setContentView(pages);
        }
    }

    /** The file's pages in a scroll view, drawn at the screen's width; null when it can't be opened. */
    public static android.view.View pdfPages(android.content.Context context, File file) {
        LinearLayout pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        // Every page is scaled to this width, and each page's height follows its own aspect ratio.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // Try-with-resources closes each page before the next one is opened, since
                // PdfRenderer allows only one open page at a time.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // The height keeps the page's aspect ratio using integer division: a 612 by
                    // 792 page at width 1080 gives 1080 * 792 / 612 = 1397 pixels.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // A new ARGB_8888 bitmap is fully transparent, so it is filled white first;
                    // otherwise pages without their own background would show whatever lies behind
                    // them.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(context);
                    // Lets the ImageView size its height to the bitmap's aspect ratio inside the
                    // vertical layout.
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: a system without a PDF engine (as on the JVM under test) shows nothing either.
            ReporterRegistry.info(KModule.webview, "pdfviewer", "open failed, path:" + file + " msg:" + e);
            return null;
        }
        // A file with zero pages still returns an empty scroll view, not null.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pages);
        return scroll;
    }

    @Override
    public void onMenuIconClick() {
        // The URL is read again from the intent rather than taken from the url field.
        String url = getIntent().getStringExtra("url");
        Uri uri = Uri.parse(url);
        // For the hosted web viewer page, the actual document is in its file query parameter, and
        // that is opened instead of the viewer itself.
        if (url.startsWith("https://www.pdfhost.example/pdfforapp/web/viewer.html")) {
            String external = uri.getQueryParameter("file");
            UrlUtils.open(getContext(), external);
            return;
        }
        // Any other URL goes to whichever app handles ACTION_VIEW for it.
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_VIEW);
        share_intent.setData(uri);
        startActivity(share_intent);
    }

    @Override
    public void invokeCall(InvokeAction action, String method, JSONObject args, ResultCallback callback) {
        super.invokeCall(action, method, args, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Object getContainerFlag(String key) {
        return PageContainerUtils.getContainerFlag(this, key);
    }

    @Override
    public Object getContainerFlag(String key, Object defaultValue) {
        return PageContainerUtils.getContainerFlagOrDefault(this, key, defaultValue);
    }

    @Override
    public void setContainerFlag(String key, Object value) {
        PageContainerUtils.setContainerFlag(this, key, value);
    }

    @Override
    public JSONObject getJsValueObject() {
        return PageContainerUtils.createPageJson(this);
    }

    @Override
    public WidgetPage.AnimatorHolder getPageStatusBarAnimator() {
        return PageContainerUtils.getAnimatorHolder(this);
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told of each interaction before the base handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
