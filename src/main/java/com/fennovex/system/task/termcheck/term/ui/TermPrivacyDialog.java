/*
 * Builds and shows a consent dialog for the platform's terms. buildPrivacyText loads protocol
 * items from the asset term/term_data.json and splices their bracketed names into the template in
 * place of the #...# segment. It then makes each name clickable; a click encodes the item's link
 * into a query string, and openPage turns that string into WebViewActivity intent extras.
 * showPrivacyDialog wraps the text in an AlertDialogCustom2 whose agree and disagree buttons
 * report to the caller's ResultCallback, and it logs show and click events through ReportCache.
 */
package com.fennovex.system.task.termcheck.term.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.common2.AppContext;
import app.system.ResultCallback;
import com.fennovex.system.report.ReportCache;
import com.fennovex.system.task.termcheck.term.activity.pdf.PdfViewerActivity;
import com.fennovex.system.task.termcheck.term.activity.webview.WebViewActivity;
import com.fennovex.system.ui.AlertDialogCustom2;
import com.fennovex.system.utils.AssetsFile;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import weblink.LinkUtils;
import download2.ExitHandler;

public class TermPrivacyDialog {

    /**
     * Reassigned from the asset on every buildPrivacyText call, which then passes its item list to
     * applyProtocolLinks.
     */
    private TermData termData;

    /**
     * Maps a page key to an activity class and copies every query parameter of url into a string
     * extra of the same name. An unrecognised key starts nothing. FLAG_ACTIVITY_NEW_TASK is
     * required because the intent is started from the application context rather than from an
     * activity.
     */
    private void openPage(String nativePage, String url) {
        final Uri uri = Uri.parse(url);
        Intent intent = null;
        switch (nativePage) {
            case "ACTIVITY.WEBVIEW":
                intent = new Intent(AppContext.application, WebViewActivity.class);
                break;
            case "ACTIVITY.PDF_VIEWER":
                intent = new Intent(AppContext.application, PdfViewerActivity.class);
                break;
        }
        if (intent != null) {
            for (String parameterName : uri.getQueryParameterNames()) {
                intent.putExtra(parameterName, uri.getQueryParameter(parameterName));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.application.startActivity(intent);
        }
    }

    /**
     * Collects the start index of every occurrence of match. Each search resumes one past the
     * previous hit, so overlapping hits count; for example, subject "#a#b" with match "#" gives
     * [0, 2]. Returns an empty list when there is no match.
     */
    private ArrayList<Integer> findMatchIndexes(String subject, String match) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        int index = subject.indexOf(match);
        while (index != -1) {
            result.add(index);
            index = subject.indexOf(match, index + 1);
        }
        return result;
    }

    public SpannableStringBuilder buildPrivacyText() {
        String path = "term" + File.separator + "term_data.json";
        termData = new AssetsFile(AppContext.application).loadObject(path, TermData.class);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Joins the names as 《A》,《B》, with a comma between items and none after the last.
        for (int i = 0; i < termData.item_protocol_list.length; i++) {
            TermData.ProtocolItem item = termData.item_protocol_list[i];
            builder.append("《").append(item.full_name).append("》");
            if (i != termData.item_protocol_list.length - 1) {
                builder.append(",");
            }
        }
        String template = "为了更好地保障您的个人权益，在您使用示例平台服务前，请您仔细阅读#《示例平台隐私政策》、《示例平台服务协议》、《示例平台个人信息使用授权书》、《个人信息收集清单》、《第三方信息共享清单》#，并确定了解我们的服务内容。我们将在条款说明的范围内收集、使用您的个人信息。如果您不同意，我们将不能继续为您提供服务。 若您点击“同意并继续”按钮，表示您已理解并同意以上协议全部内容。";
        ArrayList<Integer> indexs = findMatchIndexes(template, "#");
        SpannableStringBuilder s = new SpannableStringBuilder(template);
        // 从后往前，将每对 # 之间的内容（含 #）替换为协议名称列表
        for (int i = indexs.size() - 1; i >= 0; i -= 2) {
            // Indexes are consumed in pairs from the end. With [p, q], i = 1 pairs start p with
            // end q. With an odd count, the first '#' gets start -1, has no partner and is left in
            // the text.
            int end = indexs.get(i);
            int start = (i - 1) >= 0 ? indexs.get(i - 1) : -1;
            if (start >= 0) {
                // end + 1 brings the closing '#' into the removed range; the joined names are then
                // inserted at the same start.
                s.replace(start, end + 1, "");
                s.insert(start, builder.toString());
            }
        }
        // Spans are attached only after all replacements, because setSpan positions refer to the
        // final text.
        applyProtocolLinks(s, termData.item_protocol_list);
        return s;
    }

    /**
     * Rebuilds the text on every call, which also reloads termData from the asset.
     */
    public void showPrivacyDialog(Context context, ResultCallback<Dialog> onAgree) {
        final SpannableStringBuilder content = buildPrivacyText();
        AlertDialogCustom2.ButtonInfo cancelConfig = new AlertDialogCustom2.ButtonInfo();
        cancelConfig.text = "不同意";
        // dismissOnClick is false on both buttons, so the dialog stays open after a click; the
        // callback receives it and decides what happens next.
        cancelConfig.dismissOnClick = false;
        cancelConfig.listener = (dialog, view) -> onDisagreeClick(onAgree, dialog, view);

        AlertDialogCustom2.ButtonInfo okConfig = new AlertDialogCustom2.ButtonInfo();
        okConfig.text = "同意并继续";
        okConfig.dismissOnClick = false;
        okConfig.listener = (dialog, view) -> onAgreeClick(onAgree, dialog, view);

        AlertDialogCustom2 dialog = new AlertDialogCustom2(context);
        dialog.setDialogContent("温馨提示", content, cancelConfig, okConfig);
        // The back key is consumed and handed to ExitHandler.exit instead of reaching the dialog;
        // other keys are not handled here.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    ExitHandler.INSTANCE.exit(context);
                    return true;
                }
                return false;
            }
        });
        dialog.show();

        // Records an exposure of the alert and its two buttons once show() has been called.
        new ReportCache.ReportRecorder("/app/lct/pages/launch").show("app_native.launch.privacyAlert",
                "app_native.launch.auth_agree_btn",
                "app_native.launch.auth_disagree_btn");
    }

    /**
     * Reports refusal as false with code 0 and an empty message, then logs the disagree click.
     */
    private static void onDisagreeClick(ResultCallback<Dialog> callback, Dialog dlg, View view) {
        callback.onResult(false, 0, "", dlg);

        new ReportCache.ReportRecorder("/app/lct/pages/launch").click("app_native.launch.auth_disagree_btn");
    }

    /**
     * Reports acceptance as true with code 0 and an empty message, then logs the agree click.
     */
    private static void onAgreeClick(ResultCallback<Dialog> callback, Dialog dlg, View view) {
        callback.onResult(true, 0, "", dlg);

        new ReportCache.ReportRecorder("/app/lct/pages/launch").click("app_native.launch.auth_agree_btn");
    }

    /**
     * For each item, the link is resolved once, converted through LinkUtils when needsConversion
     * says so. A ClickableSpan is then attached to every occurrence of the item's bracketed name
     * in s.
     */
    private void applyProtocolLinks(SpannableStringBuilder s, TermData.ProtocolItem[] item_protocol_list) {
        for (int i = 0; i < item_protocol_list.length; i++) {
            final TermData.ProtocolItem item = item_protocol_list[i];
            final SpannableStringBuilder linkText = new SpannableStringBuilder("");
            if (LinkUtils.needsConversion(item.link)) {
                linkText.append(LinkUtils.convert(item.link));
            } else {
                linkText.append(item.link);
            }
            String key = "《" + item.full_name + "》";
            // Searched in the current text; earlier spans do not move characters, so these
            // positions stay valid across items.
            ArrayList<Integer> indexs = findMatchIndexes(s.toString(), key);
            for (int index = 0; index < indexs.size(); index++) {
                int start = indexs.get(index);
                int end = start + key.length();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // Produces ?url=<encoded
                        // link>&navigationBarBackgroundColor=...&app_navigationBarTextStyle=...&,
                        // which openPage parses back into intent extras with those names.
                        final SpannableStringBuilder params = new SpannableStringBuilder();
                        params.append("?").append("url").append("=").append(URLEncoder.encode(linkText.toString())).append("&");
                        params.append("navigationBarBackgroundColor=").append(URLEncoder.encode("#ffffffff")).append("&");
                        params.append("app_navigationBarTextStyle=").append(URLEncoder.encode("#ff000000")).append("&");
                        openPage("ACTIVITY.WEBVIEW", params.toString());
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint tp) {
                        tp.setColor(0xFF526896);     //设置文字颜色
                        tp.setUnderlineText(false);    //设置无下划线
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
    }
}
