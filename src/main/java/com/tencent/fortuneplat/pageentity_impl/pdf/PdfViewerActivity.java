/*
 * Routed page that takes a "url" extra and downloads that document into the app's file folder,
 * showing a message and closing at once when the url is empty. The saved file name is the
 * URL-encoded url plus ".pdf", so the same url always maps to the same path. The menu icon opens
 * the document outside this page, and the container-flag, JS value and status bar methods all
 * delegate to HippyPageHelper.
 */
package com.tencent.fortuneplat.pageentity_impl.pdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fortuneplat.config_impl.model.App;
import com.tencent.fortuneplat.download_impl.Downloader;
import com.tencent.fortuneplat.download_impl.IDownloadService;
import com.tencent.fortuneplat.storage_impl.IStorageService;
import com.tencent.fortuneplat.storage_impl.manager.file.Folder;
import com.tencent.fennovex.widget_impl.base.page.BaseActivity;
import com.tencent.fortuneplat.widget_impl.base.page.helper.WidgetConfig;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

import java.io.File;

import menuicon.MenuIconType;

import org.json.JSONObject;

import pagehost.HippyPageHelper;
import pagehost.PageHost;

import report.ReportLogger;

import router2.ServiceLocator;

import toast.ToastUtils;

import utils.UrlEncoder;
import utils.UrlUtils;

@Route(path = "/pageentity/pdfviewer")
public class PdfViewerActivity extends BaseActivity {

    private String url;
    private String extension;

    @Override
    public void configWidgetHook(@NonNull WidgetConfig widgetConfig) {
        super.configWidgetHook(widgetConfig);

        // Showing the menu icon is what makes onMenuIconClick reachable.
        widgetConfig.navigationBar.showMenuIcon.setValue(true);
        widgetConfig.navigationBar.menuIcon.setValue(MenuIconType.DEFAULT);
        // The style object is changed in place and then set again so the new values are published
        // through the config value.
        final App.Style style = widgetConfig.style.getValue();
        style.enablePullDownRefresh = false;
        style.navigationBarBackgroundColor = "#FFFFFF";
        widgetConfig.style.setValue(style);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        extension = getIntent().getStringExtra("extension");
        if (!TextUtils.isEmpty(url)) {
            String downloadDir = ServiceLocator.get(IStorageService.class).file(Folder.FILE).getPath();
            // Encoding turns the url into a single name with no path separators; the same url
            // always produces the same name, so reopening it writes to the same file.
            String fileName = UrlEncoder.encode(url);
            String filePath = downloadDir + File.separator + fileName + ".pdf";
            // The callback is anonymous and captures filePath, so success and failure refer to the
            // path computed above.
            ServiceLocator.get(IDownloadService.class).download(url, filePath, false, false, new Downloader.Callback() {
        
                @Override
                public void onSuccess(String downloadUrl, String targetPath) {
                    new File(filePath);
                }
        
                @Override
                public void onProgress(int status, int responseCode) {
                }
        
                @Override
                public void onFailed(String downloadUrl, String targetPath, int connectionError, int downloadError, String msg) {
                    // Failure shows a toast and reports both error codes, the message, the url and
                    // the target path under the webview module.
                    ToastUtils.show("文件下载失败");
                    ReportLogger.report(KModule.webview, "pdfviewer", "onDDXCFailed, url:" + downloadUrl + " targetPathName:" + targetPath + " connectionError:" + connectionError + " downloadError:" + downloadError + " msg:" + msg);
                }
        
                @Override
                public void onStart(String fileId) {
                }
        
                @Override
                public void onCancel(String fileId) {
                }
        
            });
        } else {
            // Covers a missing extra as well as an empty string, since TextUtils.isEmpty treats
            // null as empty.
            ToastUtils.show("路径为空");
            finish();
        }
    }

    @Override
    public void onMenuIconClick() {
        // Reads the extra again from the intent instead of using the field set in onCreate.
        String url = getIntent().getStringExtra("url");
        Uri uri = Uri.parse(url);
        // For the web viewer page, the real document address sits in its "file" query parameter,
        // which is opened through UrlUtils; any other url goes to the system through ACTION_VIEW.
        if (url.startsWith("https://pdf.viewer.example/pdfforapp/web/viewer.html")) {
            String file = uri.getQueryParameter("file");        
            UrlUtils.openUrl(getContext(), file);
        } else {        
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public Object getContainerFlag(String key) {
        return HippyPageHelper.getContainerFlag(this, key);
    }

    @Override
    public Object getContainerFlag(String key, Object defaultVal) {
        return HippyPageHelper.getContainerFlag(this, key, defaultVal);
    }

    @Override
    public JSONObject getJsValueObject() {
        return HippyPageHelper.getJsValueObject(this);
    }

    @Override
    public PageHost.PageStatusBarAnimator getPageStatusBarAnimator() {
        return HippyPageHelper.getPageStatusBarAnimator(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        // The monitor is told about the interaction before the base class handles it.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void setContainerFlag(String key, Object val) {
        HippyPageHelper.setContainerFlag(this, key, val);
    }
}
