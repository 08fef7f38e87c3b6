/*
 * Builds the launch-time terms notice and agreement text from a term_data.json config file, turns
 * each protocol name wrapped in 《》 into a tappable link, and reports the user's agree or disagree
 * choice through a ResultCallback. buildNoticeText, buildAgreementText and writeUserRecord each
 * store the loaded TermData in a field, so writeUserRecord rereads the file only when none of them
 * has run yet. Network work goes through one lazily created TermNet, used both to query
 * authorization and to record consent. showDialog renders the notice either as a centered
 * two-button alert or as a bottom sheet, depending on the mode.
 */
package app.navigation;

import app.display.UrlUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.login_api.ITermKey;
import com.tencent.fennovex.login_impl.StyleIds;
import com.tencent.fennovex.term.TermData;
import com.tencent.fennovex.term.TermNet;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogFactory;
import com.tencent.fennovex.widgetframework_impl.dialog.BaseSheetMenu;
import com.tencent.fennovex.widgetframework_impl.dialog.SheetTitleMenu;

import java.io.File;
import java.util.ArrayList;

import reporter.ReporterRegistry;

import router.Router;

import util2.ActivityUtil;
import app.system.ResultCallback;

public class TermDialogHelper {
    /**
     * Created on the first getTermNet call and reused for every later query and record write.
     */
    private TermNet termNet;
    /**
     * Last TermData loaded by buildNoticeText, buildAgreementText or writeUserRecord; null until
     * one of them runs.
     */
    private TermData termData;

    /**
     * For each protocol, finds every occurrence of its full_name wrapped in 《》 in text and
     * attaches a clickable span over it; a tap opens the protocol's link through WebNavigator. A
     * name that does not appear in text gets no span, and a name that appears twice gets two
     * spans.
     */
    private void linkProtocols(SpannableStringBuilder text, TermData.ProtocolItem[] protocols) {
        for (int i = 0; i < protocols.length; i++) {
            final TermData.ProtocolItem protocol = protocols[i];
            SpannableStringBuilder tempText = new SpannableStringBuilder("");
            if (UrlUtils.isValidUrl(protocol.link)) {
                tempText.append(protocol.link);
            } else {
                tempText.append(protocol.link);
            }
            // The marker includes the brackets, so the span from start to start plus marker length
            // also covers and colors 《 and 》.
            String marker = "《" + protocol.full_name + "》";
            ArrayList<Integer> positions = findIndices(text.toString(), marker);
            for (int j = 0; j < positions.size(); j++) {
                int start = positions.get(j);
                int end = start + marker.length();
                text.setSpan(
                        new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Drawn in a fixed color with the underline turned off, replacing
                                // the default link look of a ClickableSpan.
                                ds.setColor(-11376490);
                                ds.setUnderlineText(false);
                            }

                            @Override
                            public void onClick(View view) {
                                // Uses the tapped view's context and passes both the link text and
                                // the raw link.
                                WebNavigator.INSTANCE.openUrl(view.getContext(), tempText.toString(), protocol.link);
                            }
                        },
                        start,
                        end,
                        33
                );
            }
        }
    }

    /**
     * Reports a refusal with the dialog and logs the disagree click; each tap reports again.
     */
    private static void onDisagreeClick(ResultCallback callback, Dialog dialog, View view) {
        callback.onResult(false, 0, "", dialog);
        new LctMTAReporter("/app/lct/pages/launch").click("app_native.launch.auth_disagree_btn");
    }

    /**
     * clicked is a one-element array shared by the listener of a single alert, so only the first
     * agree tap reaches the callback and the reporter and later taps return early. An array is
     * used because a lambda cannot reassign a captured local.
     */
    private static void onAgreeClick(boolean[] clicked, ResultCallback callback, Dialog dialog, View view) {
        if (clicked[0]) {
            return;
        }
        clicked[0] = true;
        callback.onResult(true, 0, "", dialog);
        new LctMTAReporter("/app/lct/pages/launch").click("app_native.launch.auth_agree_btn");
    }

    // Returns every start index of key in source, overlapping matches included.
    private ArrayList<Integer> findIndices(String source, String key) {
        ArrayList<Integer> indices = new ArrayList<>();
        int index = source.indexOf(key);
        while (index != -1) {
            indices.add(index);
            index = source.indexOf(key, index + 1);
        }
        return indices;
    }

    /**
     * Loads term_data.json from the config file store and asks TermNet to query authorization for
     * it, with the answer delivered to resultCallback by TermNet. The data read here stays local
     * and does not update the termData field.
     */
    public void fetchTermData(ResultCallback resultCallback) {
        TermData termData =
                Router
                        .getService(IConfigService.class)
                        .getSdFile(
                                "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList"
                        )
                        .readJson("term" + File.separator + "term_data.json", TermData.class);
        getTermNet().queryAuth(termData, resultCallback);
    }

    /**
     * The template comes from config under app_startup_notice, falling back to the built-in text;
     * the section between a pair of # marks is swapped for the configured protocol names, and then
     * each name is made tappable.
     */
    public SpannableStringBuilder buildNoticeText() {
        String noticeTemplate =
                Router.getService(IConfigService.class)
                        .getString(
                                "app_startup_notice",
                                "为了更好地保障您的个人权益，在您使用理财通服务前，请您仔细阅读#《理财通隐私政策》、《理财通服务协议》、《理财通个人信息使用授权书》、《个人信息收集清单》、《第三方信息共享清单》#，并确定了解我们的服务内容。我们将在条款说明的范围内收集、使用您的个人信息。如果您不同意，我们将不能继续为您提供服务。" +
                                        " 若您点击“同意并继续”按钮，表示您已理解并同意以上协议全部内容。"
                        );
        this.termData =
                Router
                        .getService(IConfigService.class)
                        .getSdFile(
                                "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList"
                        )
                        .readJson("term" + File.separator + "term_data.json", TermData.class);
        // Names are joined as 《A》,《B》 with no trailing comma; an empty list yields empty text, so
        // the # section is simply removed.
        SpannableStringBuilder names = new SpannableStringBuilder();
        for (int i = 0; i < this.termData.item_protocol_list.length; i++) {
            TermData.ProtocolItem protocol = this.termData.item_protocol_list[i];
            names.append("《").append(protocol.full_name).append("》");
            if (i != this.termData.item_protocol_list.length - 1) {
                names.append(",");
            }
        }
        ArrayList<Integer> markerPositions = findIndices(noticeTemplate, "#");
        SpannableStringBuilder result = new SpannableStringBuilder(noticeTemplate);
        // Replace each "#...#" section, from the back, with the configured protocol names.
        for (int i = markerPositions.size() - 1; i >= 0; i -= 2) {
            // Working from the last pair backwards keeps earlier marker indices valid after a
            // replacement changes the length. Example: template a#b#c gives positions [1,3]; i=1
            // takes start=3 and end=1, deletes #b# to leave ac, then inserts the names at 1. With
            // an odd count such as [1,3,5], the pair 3 and 5 is replaced and the lone # at 1
            // stays.
            int start = markerPositions.get(i);
            int end = i - 1 >= 0 ? markerPositions.get(i - 1) : -1;
            if (end >= 0) {
                result.replace(end, start + 1, "");
                result.insert(end, names.toString());
            }
        }
        // Links are added after substitution, so the markers are searched in the final text that
        // already holds the inserted names.
        linkProtocols(result, this.termData.item_protocol_list);
        return result;
    }

    /**
     * Builds the short agreement line: a fixed lead-in followed by each protocol name in 《》
     * separated by spaces, each linked the same way as in the notice. Reloads and stores termData
     * on every call.
     */
    public SpannableStringBuilder buildAgreementText(Context context) {
        this.termData =
                Router
                        .getService(IConfigService.class)
                        .getSdFile(
                                "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList"
                        )
                        .readJson("term" + File.separator + "term_data.json", TermData.class);
        SpannableStringBuilder agreeText = new SpannableStringBuilder("我已阅读并同意 ");
        for (int i = 0; i < this.termData.item_protocol_list.length; i++) {
            TermData.ProtocolItem protocol = this.termData.item_protocol_list[i];
            agreeText.append("《").append(protocol.full_name).append("》");
            if (i != this.termData.item_protocol_list.length - 1) {
                agreeText.append(" ");
            }
        }
        linkProtocols(agreeText, this.termData.item_protocol_list);
        return agreeText;
    }

    /**
     * Creates the TermNet on first use and returns the same instance afterwards.
     */
    public TermNet getTermNet() {
        if (this.termNet == null) {
            this.termNet = new TermNet();
        }
        return this.termNet;
    }

    /**
     * The notice text is built before the mode is checked, so termData is refreshed even when mode
     * matches neither case; then nothing is shown and resultCallback is never called.
     */
    public void showDialog(
            Context context,
            ITermKey.DetailDialogMode mode,
            boolean cancelable,
            ResultCallback<Dialog> resultCallback) {
        SpannableStringBuilder content = buildNoticeText();
        switch (mode) {
            case CENTER: {
                AlertDialogCustom2.ButtonInfo disagreeConfig = new AlertDialogCustom2.ButtonInfo();
                disagreeConfig.text = "不同意";
                // cancelable decides whether each button also dismisses the alert; the callback
                // receives the dialog in both cases.
                disagreeConfig.dismissOnClick = cancelable;
                disagreeConfig.listener = (dialog, view) ->
                        onDisagreeClick(resultCallback, dialog, view);
                AlertDialogCustom2.ButtonInfo agreeConfig = new AlertDialogCustom2.ButtonInfo();
                agreeConfig.text = "同意并继续";
                agreeConfig.dismissOnClick = cancelable;
                // One flag per shown alert, shared with onAgreeClick to drop repeated agree taps.
                boolean[] clicked = new boolean[]{false};
                agreeConfig.listener = (dialog, view) ->
                        onAgreeClick(clicked, resultCallback, dialog, view);
                Dialog alertDialog =
                        AlertDialogFactory.createWithTwoButtons(
                                context,
                                context.getString(StyleIds.firstStyleId),
                                content,
                                disagreeConfig,
                                agreeConfig);
                alertDialog.setOnKeyListener(
                        new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(
                                    DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                // 4 is the back key
                                if (keyEvent.getKeyCode() == 4) {
                                    // Back closes the whole activity instead of dismissing the
                                    // dialog, and the event is consumed; other keys get default
                                    // handling.
                                    // (util2.ActivityUtil holds no finishActivity)
                                    if (context instanceof android.app.Activity) {
                                        ((android.app.Activity) context).finish();
                                    }
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        });
                alertDialog.show();
                // Logs a view of the alert and its two buttons once it is shown.
                new LctMTAReporter("/app/lct/pages/launch")
                        .browse(
                                "app_native.launch.privacyAlert",
                                "app_native.launch.auth_agree_btn",
                                "app_native.launch.auth_disagree_btn");
                break;
            }
            case BOTTOM:
                // The sheet passes a null dialog to the callback, routes link taps set through
                // setLinkStyle to navigateToUrl, and its extra click listener reports a refusal
                // just as the left button does.
                new SheetTitleMenu(context)
                        .setTitle(context.getString(StyleIds.firstStyleId))
                        .setSpannableMessage(content)
                        .setAutoDismiss(cancelable)
                        .setLinkStyle(
                                -11376490,
                                (view, url) -> navigateToUrl(view, url))
                        .setRightClicker(
                                new BaseSheetMenu.MenuButton(
                                        "同意并继续", () -> notifyAgreed(resultCallback)))
                        .setExtraClickListener((view) -> notifyDisagreed(resultCallback, view))
                        .setLeftClicker(
                                new BaseSheetMenu.MenuButton(
                                        "不同意", () -> notifySheetDisagreed(resultCallback)))
                        .show();
                break;
            default:
                break;
        }
    }

    /**
     * Records the user's consent through TermNet, loading term data first only if no earlier build
     * has stored it. Any exception from the write is caught and logged, so callers never see a
     * failure.
     */
    public void writeUserRecord() {
        if (this.termData == null) {
            this.termData =
                    Router
                            .getService(IConfigService.class)
                            .getSdFile(
                                    "/fbp/fund/v1/fund.fuitem_query_vo.FuitemQueryVo.QueryItemProtocolList"
                            )
                            .readJson("term" + File.separator + "term_data.json", TermData.class);
        }
        try {
            getTermNet().writeUserRecord(this.termData);
        } catch (Exception e) {
            ReporterRegistry.info(
                    KModule.configuration, "queryAuth", "TermLogicV2 writeUserRecord exception:" + e.toString());
        }
    }

    private static void navigateToUrl(View view, String url) {
        Router.getService(ISchedulerService.class).navigateTo(null, url);
    }

    private static void notifyAgreed(ResultCallback callback) {
        callback.onResult(true, 0, "", null);
    }

    /**
     * view is not used; the refusal is reported with a null dialog, as in the other sheet
     * handlers.
     */
    private static void notifyDisagreed(ResultCallback callback, View view) {
        callback.onResult(false, 0, "", null);
    }

    private static void notifySheetDisagreed(ResultCallback callback) {
        callback.onResult(false, 0, "", null);
    }
}
