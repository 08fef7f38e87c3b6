/*
 * Implements the native side of a JavaScript bridge. Most public methods take the page's parameter
 * map and a Function1 callback, and read string parameters through
 * BridgeLogger.getStringOrDefault. They then delegate to a located service, a helper object or the
 * PageBridgeHost holder, and answer with JsResponse.createResponse(code, message, data), where 0
 * means success and negative codes such as -1 and -3 mark failures. Several methods ending in Sync
 * return their value directly, and an asynchronous twin wraps them. Results from permission
 * prompts, pickers, dialogs and network calls flow into the private static handlers, which build
 * the reply. The holder supplies context, fragment and page context; the view gates host-dependent
 * calls when it is a WebView; and the user id captured at construction guards login.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.cybelio.kmm.business.helper.KCookieHelper;
import com.cybelio.kmm.business.helper.KUserInfoHelper;
import com.cybelio.kmm.kjson.GsonHelper;
import com.cybelio.kmm.kjson.JsonUtils;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.api.IPasswordService;
import com.tencent.fennovex.api.IPasswordVerify;
import com.tencent.fennovex.app_widget.LctAppWidgetManager;
import com.tencent.fennovex.app_widget.componets.compat.WidgetType;
import com.tencent.fennovex.basemodule.utils.BitmapUtils;
import com.tencent.fennovex.basemodule.utils.ImageExt;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.config_impl.model.App;
import com.tencent.fennovex.foldscreen.FoldScreenManager;
import com.tencent.fennovex.helper.share.ShareConfig;
import com.tencent.fennovex.individual_service.ThemeModeType;
import com.tencent.fennovex.individual_service.fontScale.FontScaleManager;
import com.tencent.fennovex.media.audio_player.api.IAudioPanelManager;
import com.tencent.fennovex.message.IMessageService;
import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.page.InvokeAction;
import com.tencent.fennovex.page.PageContext;
import com.tencent.fennovex.plugin.perload.PreloadManager;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import com.tencent.fennovex.sdk_impl.bridge.impl.ApiWrapper;
import com.tencent.fennovex.sdk_impl.bridge.impl.JSAudioRecorder;
import com.tencent.fennovex.sdk_impl.bridge.impl.JSFile;
import com.tencent.fennovex.sdk_impl.bridge.impl.JsLogin;
import com.tencent.fennovex.sdk_impl.bridge.impl.JsSafeCenter;
import com.tencent.fennovex.sdk_impl.bridge.impl.JsUI;
import com.tencent.fennovex.sdk_impl.bridge.impl.LocationHelper;
import com.tencent.fennovex.sdk_impl.sdk.BackgroundAudio;
import com.tencent.fennovex.share.model.ADSlotConfig;
import com.tencent.fennovex.share.model.PreviewConfig;
import com.tencent.fennovex.share.model.SharePanelConfig;
import com.tencent.fennovex.share.model.SharePanelItem;
import com.tencent.fennovex.share.model.ShareScene;
import com.tencent.fennovex.share.model.media.PictureObject;
import com.tencent.fennovex.share.model.media.PicturePanelObject;
import com.tencent.fennovex.statistics.LctMTAReporter;
import com.tencent.fennovex.upgrader.AppUpgrader;
import com.tencent.fennovex.upgrader.UpgradeUtils;
import com.tencent.fennovex.upgrader.bean.AppInfo;
import com.tencent.fennovex.url_impl.IUrlService;
import com.tencent.fennovex.widget.IWidgetService;
import com.tencent.fennovex.widget.base.page.BaseActivity;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2;
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper;
import com.tencent.fennovex.widget.widget.lottie.Params;
import com.tencent.fennovex.widget.widget.permission.LCTPermission;
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading;
import com.tencent.mtt.hippy.exception.NotImplementedException;
import com.tencent.smtt.sdk.WebView;

import kotlin.Unit;

import permissions.PermissionCallback;
import permissions.PermissionUtils;

import app.imagepicker.PictureSelectorHelper;

import jsbridge.BridgeApi;
import jsbridge.JsResponse;

import app.bridge2.CacheManager;
import app.bridge2.PermissionBridge;
import app.bridge2.WxSdkBridge;
import app.bridge2.WxPayBridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


import kotlin.Pair;

import router2.ServiceLocator;


import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

import logging.Logger3;

import app.system.CommonUtils;

import page.PageStyleHelper;


/**
 * JSSDK可用API
 */
public class JSApi implements BridgeApi {
    /**
     * Shared immutable empty map used as the data payload of many responses; Collections.emptyMap
     * rejects writes, so no receiver can add entries that would show up in later replies.
     */
    private static final Map EMPTY_MAP = Collections.emptyMap();
    /**
     * Payment helper used by wxPay for both normal and joint payment; it is protected and
     * non-final, so a subclass can replace it.
     */
    protected WxPayBridge wxPayHelper = new WxPayBridge();
    /**
     * Opens mini programs and customer service in the external wx app; used by openMiniAppInWeChat
     * and openWxCustomerService.
     */
    protected WxSdkBridge wxOpenHelper = new WxSdkBridge();
    /**
     * Validates permission names and requests or reads their status for requestPermission and
     * getPermissionStatus; unknown names are rejected before any prompt.
     */
    protected PermissionBridge permissionChecker = new PermissionBridge();
    /**
     * Holds the asset display security level: requestAssetDisplay raises it and
     * getAssetDisplayState reads it, both through this one per-instance object.
     */
    private final com.cybelio.kmm.business.security.SecurityLevelService assetLevelManager = new com.cybelio.kmm.business.security.SecurityLevelService();
    /**
     * The container the bridge is attached to. Only when it is a WebView do thirdAuthorize,
     * getCookieInfo and getStorageSync check its original URL host, and enablePageBackHook tags
     * its event with this object's identity hash.
     */
    private final Object view;
    /**
     * Page-side host that supplies the Activity context, current fragment, page context, share
     * bridge and navigation bar hooks used by most methods.
     */
    private final PageBridgeHost holder;
    /**
     * User id read from the cookie once, at construction; login compares it with the current
     * cookie user to ignore calls from a page opened under another account.
     */
    private final String userId;

    /**
     * Static accessor that lets other classes in this package reach the holder without a public
     * getter.
     */
    static PageBridgeHost getHost(JSApi api) {
        return api.holder;
    }

    public JSApi(Object view, PageBridgeHost holder) {
        this.view = view;
        this.holder = holder;
        // The user id is captured here and not on each call, so a later account switch shows up as
        // a mismatch in login.
        userId = KCookieHelper.INSTANCE.getCookieInfo().getUserId();
    }

    /**
     * Permission callback for addCalendarEvent. When granted, it inserts the event and answers 0,
     * or -1 with the helper's error text. When denied, it sends no response.
     */
    private void onCalendarPermission(String title, String description, long startTime, long endTime, boolean allDay,
            String location, boolean alarm, int alarmOffset, String repeatInterval, Function1 callback,
            List permissions, boolean granted) {
        if (granted) {
            // The helper returns a Pair: the first item is the success flag, and the second is the
            // error message used on failure.
            Pair pair = calendar.CalendarHelper.addReminderEvent(holder.getContext(), title, description, startTime, endTime, allDay,
                    location, alarm, alarmOffset, repeatInterval);
            if ((Boolean) pair.getFirst()) {
                callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            } else {
                callback.invoke(JsResponse.createResponse(-1, (String) pair.getSecond(), EMPTY_MAP));
            }
        }
    }

    /**
     * Converts the picker's result into a reply map built by hand with retcode, retmsg and data
     * keys rather than through JsResponse. A cancel code answers with that code and "cancel".
     * Otherwise data lists one entry per image: the path alone, or, when needInfo is true, a map
     * with path, width, height, mime type and fileSize. Example: two images with needInfo false
     * give data ["p1", "p2"] and retcode 0.
     */
    private static Unit onImagesChosen(Function1 callback, boolean needInfo, Integer code, List images) {
        int resultCode = code;
        BridgeApi.Companion companion = BridgeApi.Companion;
        if (resultCode == companion.getCancelCode()) {
            Map result = new HashMap<>();
            result.put("retcode", companion.getCancelCode());
            result.put("retmsg", "cancel");
            callback.invoke(result);
        } else {
            ArrayList dataList = new ArrayList<>();
            for (PictureSelectorHelper.CompressedImage image : (List<PictureSelectorHelper.CompressedImage>) images) {
                if (needInfo) {
                    HashMap info = new HashMap<>();
                    info.put("fileData", image.path);
                    info.put("width", image.size.getWidth());
                    info.put("height", image.size.getHeight());
                    info.put("mimeType", image.mimeType);
                    info.put("fileSize", image.duration);
                    dataList.add(info);
                    // continue skips the plain-path add, so each image contributes exactly one
                    // entry.
                    continue;
                }
                dataList.add(image.path);
            }
            Map result = new HashMap<>();
            result.put("retcode", 0);
            result.put("retmsg", "success");
            result.put("data", dataList);
            callback.invoke(result);
        }
        // Returns null in place of Unit; the Kotlin caller ignores the value.
        return null;
    }

    /**
     * Reply for getDeviceBooleanStatus: answers code 0 with the Boolean value, whatever the
     * success flag, code and message say.
     */
    private static void onBooleanStatus(Function1 callback, boolean success, int code, String message, Boolean value) {
        callback.invoke(JsResponse.createResponse(0, "", value));
    }

    /**
     * Capture callback for captureNode. It encodes the bitmap in the requested format and answers
     * 0 with the encoded string. It answers -1 when the bitmap is null or the encoding is empty.
     */
    private static Unit onBitmapCaptured(String format, Function1 callback, Bitmap bitmap) {
        String data;
        if (bitmap != null) {
            data = BitmapUtils.INSTANCE.encodeBitmap(bitmap, format, true);
        } else {
            data = null;
        }
        if (!TextUtils.isEmpty(data)) {
            callback.invoke(JsResponse.createResponse(0, "", data));
        } else {
            callback.invoke(JsResponse.createResponse(-1, "geneateBitmap fail", ""));
        }
        return null;
    }

    /**
     * Runs after querySecurityStatus has ensured login; asks the safe center for the biometric
     * payment types and lets it answer the callback.
     */
    private void querySecurityStatusAfterLogin(Function1 callback) {
        new JsSafeCenter(holder.getContext()).getBiometryPaymentTypesAndCallback(callback);
    }

    /**
     * Login completion handler: runs the pending action whatever code and message the login
     * returned, so the query proceeds even after a failed login.
     */
    private static Unit runAfterLogin(Runnable runnable, Integer code, String message) {
        runnable.run();
        return null;
    }

    /**
     * Reply for getDeviceLongStatus: code 0 with the Long value, or 0L when it is null; the
     * success flag is not consulted.
     */
    private static void onLongStatus(Function1 callback, boolean success, int code, String message, Long value) {
        callback.invoke(JsResponse.createResponse(0, "", value != null ? value.longValue() : 0L));
    }

    /**
     * Permission callback for getLocation. On grant, it reads one location map, strips speed and
     * accuracy, and answers 0. A null map is reported to the jssdk module and answered with -1
     * plus the helper's error message. Denial sends no response.
     */
    private void onLocationPermission(String type, Function1 callback, List permissions, boolean granted) {
        if (granted) {
            LocationHelper helper = new LocationHelper(holder.getContext(), type);
            Map location = helper.toLocationMap();
            if (location != null) {
                // Removing keys changes the map the helper returned, so only the remaining fields
                // reach the page.
                location.remove("speed");
                location.remove("accuracy");
                callback.invoke(JsResponse.createResponse(0, "success", location));
            } else {
                analytics.ReporterHub.reportInfo(KModule.jssdk, "location", "get location fail");
                callback.invoke(JsResponse.createResponse(-1, "get location fail: " + helper.getErrorMessage(), EMPTY_MAP));
            }
        }
    }

    /**
     * Snapshot handler: a String result is taken as a file path, read as Base64 into fileData and
     * answered with 0; any other result, including null, answers -1.
     */
    private static Unit onSnapshot(Function1 callback, Object result) {
        if (result instanceof String) {
            File file = new File(result.toString());
            HashMap data = new HashMap<>();
            try {
                data.put("fileData", app.util5.ZipUtils.INSTANCE.toBase64(file));
                // deleteOnExit only schedules deletion for process exit, so the snapshot file
                // stays on disk until then.
                file.deleteOnExit();
                callback.invoke(JsResponse.createResponse(0, "success", data));
            } catch (Exception e) {
                // Read or encode failures are answered with -1 carrying the exception text, then
                // logged with a stack trace.
                callback.invoke(JsResponse.createResponse(-1, "fail" + e, EMPTY_MAP));
                Logger3.error("getSnapshotData error: " + e);
                e.printStackTrace();
            }
        } else {
            callback.invoke(JsResponse.createResponse(-1, "fail can't get snapshot", EMPTY_MAP));
        }
        return null;
    }

    /**
     * Success dialog button: only reports a click tagged with the element id; it does not dismiss
     * the dialog itself.
     */
    private static void onWidgetSuccessConfirm(LctMTAReporter reporter, String elementId, Dialog dialog, View clickedView) {
        reporter.withVParam1(elementId).click("app_native.desktop_widget_result_popup.success_popup");
    }

    /**
     * Settings button of the failure dialog: reports the click, then opens the app settings page
     * with an empty permission list.
     */
    private static void onWidgetFailSettings(LctMTAReporter reporter, String elementId, Activity activity, Dialog dialog,
            View clickedView) {
        reporter.withVParam1(elementId).click("app_native.desktop_widget_result_popup.fail_popup");
        PermissionUtils.openAppSettings(activity, Collections.emptyList());
    }

    /**
     * Cancel button of the failure dialog; it only dismisses the dialog.
     */
    private static void dismissDialog(Dialog dialog, View clickedView) {
        dialog.dismiss();
    }

    /**
     * Result handler for addAppWidget. It first answers code 0 with the widget message, and a data
     * string such as "added[code: 0]" for message "added" and code 0, so the page learns the
     * outcome from data rather than from the response code. Then, if the top Activity is still
     * alive, it shows a success or failure dialog and reports its exposure under the current
     * page's report path.
     */
    private static Unit onWidgetResult(Function1 callback, String type, Integer code, String message) {
        String data = message + "[code: " + code + "]";
        int typeIndex = 0;
        // The reply is sent before any dialog work, so a dialog error below cannot hold it back.
        callback.invoke(JsResponse.createResponse(0, message, data));
        Activity activity = app.lifecycle2.ActivityTracker2.getInstance().getTopActivity();
        // Skips all dialog work when no Activity is on top, or when that Activity is finishing or
        // destroyed, since a dialog cannot attach to it.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            String currentPageScheme = ((IWidgetService) ServiceLocator.get(IWidgetService.class)).getCurrentPageScheme();
            String reportPath = ((IUrlService) ServiceLocator.get(IUrlService.class)).getReportPath(currentPageScheme);
            String elementId = "";
            // A null report path becomes an empty string, so LctMTAReporter gets a non-null path.
            if (reportPath == null) {
                reportPath = "";
            }
            // Maps the widget type string to an index. The same nine names appear in
            // getSupportedWidgetTypes and in addAppWidget's switch, and unknown names give -1.
            switch (type) {
                case "hangqing_dapan":
                    break;
                case "hangqing_gold":
                    typeIndex = 1;
                    break;
                case "chosen":
                    typeIndex = 2;
                    break;
                case "func_finance":
                    typeIndex = 3;
                    break;
                case "hangqing":
                    typeIndex = 4;
                    break;
                case "hangqing_zhaishi":
                    typeIndex = 5;
                    break;
                case "hangqing_huan_nomal":
                    typeIndex = 6;
                    break;
                case "func_service":
                    typeIndex = 7;
                    break;
                case "hangqing_huan_map":
                    typeIndex = 8;
                    break;
                default:
                    typeIndex = -1;
                    break;
            }
            // Chooses the element id for the index; unmatched indexes keep the empty default.
            switch (typeIndex) {
                case 0:
                case 4:
                    elementId = "";
                    break;
                case 1:
                    elementId = "";
                    break;
                case 2:
                    elementId = "";
                    break;
                case 3:
                    elementId = "";
                    break;
                case 5:
                    elementId = "";
                    break;
                case 6:
                    elementId = "";
                    break;
                case 7:
                    elementId = "";
                    break;
                case 8:
                    elementId = "";
                    break;
                default:
                    break;
            }
            LctMTAReporter reporter = new LctMTAReporter(reportPath);
            AlertDialogCustom2.ButtonInfo positiveButton = new AlertDialogCustom2.ButtonInfo();
            try {
                String exposureId;
                // Code 0 means the widget request succeeded. Anything else, including the -1 sent
                // after a denied permission, shows the failure dialog.
                if (code.intValue() == 0) {
                    positiveButton.text = activity.getString(fi.StringRes.successButton);
                    // Copied into a final local because the lambda cannot capture elementId, which
                    // the switch reassigns.
                    String finalElementId = elementId;
                    positiveButton.listener = (dialog, clickedView) -> onWidgetSuccessConfirm(reporter, finalElementId,
                            dialog, clickedView);
                    String title = activity.getString(fi.StringRes.successTitle);
                    String content = activity.getString(fi.StringRes.successMessage);
                    exposureId = "";
                    AlertDialogHelper.createDefaultOneButtonDialog(activity, title, content, positiveButton).setMessageGravity(17)
                            .show();
                } else {
                    positiveButton.text = activity.getString(fi.StringRes.failSettingsButton);
                    String finalElementId = elementId;
                    positiveButton.listener = (dialog, clickedView) -> onWidgetFailSettings(reporter, finalElementId,
                            activity, dialog, clickedView);
                    // The negative button of the failure dialog only closes it, while the positive
                    // one leads to settings.
                    AlertDialogCustom2.ButtonInfo negativeButton = new AlertDialogCustom2.ButtonInfo();
                    negativeButton.text = activity.getString(fi.StringRes.failCancelButton);
                    negativeButton.listener = (dialog, clickedView) -> dismissDialog(dialog, clickedView);
                    AlertDialogHelper.createDefaultTwoButtonDialog(activity, activity.getString(fi.StringRes.failTitle),
                            activity.getString(fi.StringRes.failMessage), negativeButton, positiveButton)
                            .setMessageGravity(17).show();
                    exposureId = "";
                }
                // The exposure is reported with the same element id after the dialog is shown. An
                // exception on either dialog path skips this step and is only logged.
                reporter.withVParam1(elementId).browse(exposureId);
            } catch (Exception e) {
                Logger3.error("show result dialog error: " + e);
            }
        }
        return null;
    }

    /**
     * Network result for thirdAuthorize. A negative code means the request failed and answers -1
     * "net error". Otherwise the body is parsed: a retcode of "0" passes the whole parsed map to
     * the page, and any other retcode answers -1 with the server's retmsg.
     */
    private static void onThirdAuthorizeResponse(Function1 callback, int code, Map headers, String body) {
        if (code < 0) {
            callback.invoke(JsResponse.createResponse(-1, "net error", ""));
            return;
        }
        Map response = JsonUtils.INSTANCE.parseMap(body);
        // The retcode is compared as text, so the parsed value must render exactly as "0".
        if (TextUtils.equals(String.valueOf(response.get("retcode")), "0")) {
            callback.invoke(JsResponse.createResponse(0, "", response));
        } else {
            callback.invoke(JsResponse.createResponse(-1, String.valueOf(response.get("retmsg")), ""));
        }
    }

    /**
     * Save callback for URL images: the saver's code is passed through unchanged, and prefixing
     * with "" turns a null message into the text "null".
     */
    private static void onImageSaved(Function1 callback, int code, String message) {
        callback.invoke(JsResponse.createResponse(code, "" + message, EMPTY_MAP));
    }

    /**
     * Permission callback for saveImage; denial answers -1. An info value starting with "http"
     * (which also matches "https") is downloaded and saved, and the saver's callback sends the
     * reply. Any other value is decoded as Base64 and written to the album, and 0 is answered
     * right after the write call.
     */
    private void onSaveImagePermission(Function1 callback, String info, String format, List permissions, boolean granted) {
        if (!granted) {
            callback.invoke(JsResponse.createResponse(-1, "fail, user auth denied", EMPTY_MAP));
            return;
        }
        if (info.startsWith("http")) {
            // The file name is a fixed prefix plus the requested format; for example, format "png"
            // gives a name ending in ".png".
            ImageExt.saveImageUrlToGallery(info, holder.getContext(), "tencent_lct." + format, null,
                    (code, message) -> onImageSaved(callback, code, message));
        } else {
            byte[] bytes = Base64.decode(info, 2);
            ImageExt.saveStreamToAlbum(new ByteArrayInputStream(bytes), holder.getContext(), "tencent_lct." + format,
                    null);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
        }
    }

    /**
     * Reply for setFingerprint: on success it posts a DELETE_SNAPSHOT page event on the EventBus,
     * then passes the service's code and message through.
     */
    private static void onFingerprintReset(Function1 callback, boolean success, int code, String message, String data) {
        if (success) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new app.events.EvvivoPageEvent("DELETE_SNAPSHOT", ""));
        }
        callback.invoke(JsResponse.createResponse(code, message, EMPTY_MAP));
    }

    /**
     * Answers 0 with the share type the user picked in the picture share panel.
     */
    private static void onPictureShared(Function1 callback, String shareType) {
        Map result = new HashMap<>();
        result.put("shareType", shareType);
        callback.invoke(JsResponse.createResponse(0, "", result));
    }

    /**
     * Answers 0 with the share type picked in the web link share panel.
     */
    private static void onWebLinkShared(Function1 callback, String shareType) {
        Map result = new HashMap<>();
        result.put("shareType", shareType);
        callback.invoke(JsResponse.createResponse(0, "", result));
    }

    /**
     * Reply for playLottie: the message is "success" only when code is 0, and the Integer value is
     * passed through as data.
     */
    private static void onLottieResult(Function1 callback, boolean success, int code, String message, Integer value) {
        callback.invoke(JsResponse.createResponse(code, code == 0 ? "success" : "fail", value));
    }

    /**
     * Reply for requestAssetDisplay, always with code 0. showAsset and the empty-named key are
     * true exactly when the upgrade code is 0, and curLevel carries the resulting level.
     */
    private static Unit onAssetDisplayResult(Function1 callback, Integer code, Integer level) {
        Map result = new HashMap<>();
        result.put("", code.intValue() == 0);
        result.put("errMsg", "");
        result.put("showAsset", code.intValue() == 0);
        result.put("curLevel", level);
        callback.invoke(JsResponse.createResponse(0, "success", result));
        return null;
    }

    /**
     * Builds a new SystemJsApi on each call. It holds the holder's Activity, or the application
     * context when that is null, through a WeakReference, so the helper does not keep the page
     * reachable.
     */
    private jsbridge.SystemJsApi nativeDataHelper() {
        return new jsbridge.SystemJsApi(
                new WeakReference<>(holder.getContext() == null ? app.common2.AppContext.get() : holder.getContext()));
    }

    /**
     * Collects the payment fields with empty defaults and forwards them; joint is false for
     * chooseWXPay and true for requestJointPayment. The argument order passes sign before
     * packageValue.
     */
    private void wxPay(Map map, boolean joint, Function1 callback) {
        String partnerId = BridgeLogger.getStringOrDefault(map, "partnerId", "");
        String prepayId = BridgeLogger.getStringOrDefault(map, "prepayId", "");
        String nonceStr = BridgeLogger.getStringOrDefault(map, "nonceStr", "");
        String timestamp = BridgeLogger.getStringOrDefault(map, "timestamp", "");
        String packageValue = BridgeLogger.getStringOrDefault(map, "package", "");
        String sign = BridgeLogger.getStringOrDefault(map, "sign", "");
        String extra = BridgeLogger.getStringOrDefault(map, "", "");
        wxPayHelper.pay2(joint, partnerId, prepayId, nonceStr, timestamp, sign, packageValue, extra, callback);
    }

    /**
     * Answers 0 with data 1 when the URL's scheme is supported, and -1 with data 0 otherwise;
     * nothing is opened.
     */
    public void canOpenURL(Map map, Function1 callback) {
        String url = BridgeLogger.getStringOrDefault(map, "url", "");
        boolean canOpen = app.util3.UrlUtils.isSchemeSupported(app.common2.AppContext.get(), url);
        int closed = 0;
        int code;
        if (canOpen) {
            code = 0;
        } else {
            code = -1;
        }
        callback.invoke(JsResponse.createResponse(code, code == 0 ? "success" : "fail", code == 0 ? 1 : closed));
    }

    /**
     * Answers 0 with the gesture password state stored under an empty-named key.
     */
    public void isGestureOpen(Map map, Function1 callback) {
        IPasswordService service = (IPasswordService) ServiceLocator.get(IPasswordService.class);
        Map result = new HashMap<>();
        result.put("", service.isGestrueOpen());
        callback.invoke(JsResponse.createResponse(0, "success", result));
    }

    /**
     * Builds an internal miniprogram scheme URL and navigates to it through the scheduler. An
     * empty appId answers -1 before anything else. Free-text fields are URL-encoded, while appId,
     * scene and versionType go in as given. Example: pagePath "a/b?c=1" becomes "a%2Fb%3Fc%3D1".
     */
    public void openMiniProgram(Map map, Function1 callback) {
        String appId = BridgeLogger.getStringOrDefault(map, "appId", "");
        String pagePath = BridgeLogger.getStringOrDefault(map, "pagePath", "");
        String extraData = BridgeLogger.getStringOrDefault(map, "extraData", "");
        String scene = BridgeLogger.getStringOrDefault(map, "scene", "");
        String loadingTitle = BridgeLogger.getStringOrDefault(map, "loadingTitle", "");
        String loadingTip = BridgeLogger.getStringOrDefault(map, "loadingTip", "");
        String loadingBtnTxt = BridgeLogger.getStringOrDefault(map, "loadingBtnTxt", "");
        // versionType defaults to "0" when absent.
        String versionType = BridgeLogger.getStringOrDefault(map, "versionType", "0");
        if (TextUtils.isEmpty(appId)) {
            callback.invoke(JsResponse.createResponse(-1, "fail", EMPTY_MAP));
            return;
        }
        // The eight slots follow the placeholder order of the format string; reordering either one
        // breaks the URL.
        Object[] args = new Object[8];
        args[0] = appId;
        String encodedPagePath = URLEncoder.encode(pagePath);
        String encodedExtraData = URLEncoder.encode(extraData);
        String encodedLoadingTitle = URLEncoder.encode(loadingTitle);
        String encodedLoadingTip = URLEncoder.encode(loadingTip);
        String encodedLoadingBtnTxt = URLEncoder.encode(loadingBtnTxt);
        args[1] = encodedPagePath;
        args[2] = encodedExtraData;
        args[3] = scene;
        args[4] = encodedLoadingTitle;
        args[5] = encodedLoadingTip;
        args[6] = encodedLoadingBtnTxt;
        args[7] = versionType;
        String scheme = String.format("lct://miniprogram?appId=%s&pagePath=%s&extraData=%s&scene=%s&loadingTitle=%s&loadingTip=%s&loadingBtnTxt=%s&versionType=%s",
                args);
        TextUtils.equals(storage.ResultFactory.FACTORY.getStorage().getString("is_force_liveh5", "false"), "true");
        ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).navigateTo(holder.getContext(), scheme);
        // Success is answered as soon as navigateTo returns, not after the target opens.
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * Forwards the whole map to the face verification wrapper, which answers the callback itself.
     */
    public void callWrappedApi(Map map, Function1 callback) {
        ApiWrapper.startHuiYanFaceVerify(holder.getContext(), map, callback);
    }

    /**
     * Delegates to the safe center, which sets or changes the password and answers the callback
     * itself.
     */
    public void checkSafety(Map map, Function1 callback) {
        new JsSafeCenter(holder.getContext()).setOrChangePasswordAndErrorTipIfFail(callback);
    }

    /**
     * Synchronous form: returns the fingerprint state directly to the JS caller.
     */
    public boolean isFingerprintOpenSync(Map map) {
        return ((IPasswordService) ServiceLocator.get(IPasswordService.class)).isFingerprintOpen();
    }

    /**
     * Requires the wx app to be installed and then a non-empty appId; each failure answers -1
     * before the helper is reached, and the helper answers on success.
     */
    public void openMiniAppInWeChat(Map map, Function1 callback) {
        if (!app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.tencent.mm")) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "openMiniAppInWeChat", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        String appId = BridgeLogger.getStringOrDefault(map, "appId", "");
        String pagePath = BridgeLogger.getStringOrDefault(map, "pagePath", "");
        String extraData = BridgeLogger.getStringOrDefault(map, "extraData", "");
        if (TextUtils.isEmpty(appId)) {
            callback.invoke(JsResponse.createResponse(-1, "fail", EMPTY_MAP));
            return;
        }
        wxOpenHelper.launchMiniProgram(holder.getContext(), appId, pagePath, extraData, callback);
    }

    /**
     * Starts the holder's pull-down refresh and answers 0 at once.
     */
    public void startPullDownRefresh(Map map, Function1 callback) {
        holder.startPullDownRefresh();
        callback.invoke(JsResponse.createResponse(0, "success", 0));
    }

    /**
     * Reports whether an update is available, based on the saved AppInfo. With saved info, data
     * holds hasUpdate, remind, the target version and the installed version name. Without it, data
     * holds only hasUpdate and remind, both false. The start and the result are both logged to the
     * jssdk module.
     */
    public void appUpdate(Map map, Function1 callback) {
        KModule jssdk = KModule.jssdk;
        analytics.ReporterHub.reportInfo(jssdk, "appUpdate", "check start");
        AppInfo info = AppUpgrader.getSavedAppInfo();
        HashMap result = new HashMap<>();
        if (info != null) {
            result.put("hasUpdate", UpgradeUtils.isUpdateAvailable(info));
            result.put("remind", UpgradeUtils.shouldRemindUpdate(info));
            result.put("newVersion", UpgradeUtils.getTargetVersion(info));
            result.put("oldVersion", app.device2.AppVersion.getVersionName(app.common2.AppContext.get()));
        } else {
            Boolean no = Boolean.FALSE;
            result.put("hasUpdate", no);
            result.put("remind", no);
        }
        analytics.ReporterHub.reportInfo(jssdk, "appUpdate", result);
        callback.invoke(JsResponse.createResponse(0, "", result));
    }

    public void isFingerprintOpen(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(0, "success",
                ((IPasswordService) ServiceLocator.get(IPasswordService.class)).isFingerprintOpen()));
    }

    /**
     * Opens a URL in three steps. An unsupported scheme answers -1. A URI that the operating
     * service handles internally answers 0. Any other URI is handed to the system with
     * ACTION_VIEW.
     */
    public void openUrl(Map map, Function1 callback) {
        String url = BridgeLogger.getStringOrDefault(map, "url", "");
        if (!app.util3.UrlUtils.isSchemeSupported(app.common2.AppContext.get(), url)) {
            callback.invoke(JsResponse.createResponse(-1, "fail", "url can't open"));
            return;
        }
        if (((IOperatingService) ServiceLocator.get(IOperatingService.class)).schemaParseAndRun(Uri.parse(url),
                Boolean.FALSE)) {
            callback.invoke(JsResponse.createResponse(0, "success", ""));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
            // application context, not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.common2.AppContext.get().startActivity(intent);
            callback.invoke(JsResponse.createResponse(0, "success", ""));
        }
    }

    /**
     * Recording start, pause, resume and stop all go to JSAudioRecorder; only start also receives
     * the holder.
     */
    public void startRecord(Map map, Function1 callback) {
        JSAudioRecorder.startRecorder(holder, map, callback);
    }

    public void doAppUpgrade(Map map, Function1 callback) {
        Integer.parseInt(BridgeLogger.getStringOrDefault(map, "manual", "0"));
        Integer.parseInt(BridgeLogger.getStringOrDefault(map, "needPopup", "0"));
        // Without saved upgrade info the call answers -1. With it, the in-app update is started
        // and 0 is answered without waiting for the outcome.
        AppInfo info = AppUpgrader.getSavedAppInfo();
        if (info != null) {
            AppUpgrader.tryStartInAppUpdate(info);
            callback.invoke(JsResponse.createResponse(0, "", ""));
        } else {
            callback.invoke(JsResponse.createResponse(-1, "upgrade info parse error", ""));
        }
    }

    /**
     * Type "push" opens the app settings for the notification permission. Any other type goes to
     * SystemJsApi, which answers the callback.
     */
    public void openSettings(Map map, Function1 callback) {
        if ("push".equals(BridgeLogger.getStringOrDefault(map, "type", ""))) {
            PermissionUtils.openAppSettings(holder.getContext(), Collections.singletonList("android.permission.NOTIFICATION_SERVICE"));
        } else {
            nativeDataHelper().openAppSettings(map, callback);
        }
    }

    /**
     * Requires the wx app. corpId and url default to null rather than empty, and the helper
     * answers.
     */
    public void openWxCustomerService(Map map, Function1 callback) {
        if (!app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.tencent.mm")) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "openWxCustomerService", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        String corpId = BridgeLogger.getStringOrDefault(map, "corpId", null);
        String url = BridgeLogger.getStringOrDefault(map, "url", null);
        wxOpenHelper.openCustomerService(holder.getContext(), corpId, url, callback);
    }

    /**
     * Starts voice recognition when RECORD_AUDIO is already granted and otherwise requests it.
     * Both permission outcomes answer code 1001, so recognition starts only on a later call made
     * after the grant.
     */
    public void startSpeechRecognition(Map map, Function1 callback) {
        ContextWrapper context;
        // Falls back to the application context when the holder has no Activity.
        if (holder.getContext() != null) {
            context = holder.getContext();
        } else {
            context = app.common2.AppContext.get();
        }
        if (PermissionUtils.isGranted(context, "android.permission.RECORD_AUDIO")) {
            app.bridge2.VoiceRecognitionBridge.startVoiceRecognition(map, context, callback);
        } else {
            List permissions = new ArrayList<>();
            permissions.add(app.permission.PermissionConfig.Companion.getRecordAudioPermission());
            new LCTPermission().request(context, permissions, "\u7528\u4e8e\u8bed\u97f3\u8bc6\u522b\u529f\u80fd",
                    new PermissionCallback() {
                @Override
                public void onDenied(List deniedPermissions, boolean never) {
                    app.toast.ToastHelper.showTextWithDuration("", false);
                    callback.invoke(JsResponse.createResponse(1001, "", EMPTY_MAP));
                }

                // Even when the permission is granted, this prompt path shows a toast and answers
                // 1001 instead of starting recognition.
                @Override
                public void onGranted(List grantedPermissions, boolean all) {
                    app.toast.ToastHelper.showTextWithDuration("\u5f55\u97f3\u6743\u9650\u5df2\u5f00\u542f\uff0c\u8bf7\u91cd\u65b0\u957f\u6309\u4f7f\u7528",
                            false);
                    callback.invoke(JsResponse.createResponse(1001, "",
                            EMPTY_MAP));
                }
            });
        }
    }

    /**
     * Delegates file selection to JSFile, which answers the callback.
     */
    public void chooseFile(Map map, Function1 callback) {
        JSFile.chooseFile(holder.getContext(), callback);
    }

    /**
     * Requires the wx app, then opens path as a deep link. A path that lacks the scheme prefix
     * gets it added, so "dl/x" becomes the prefix followed by "dl/x".
     */
    public void jumpWeChatAPP(Map map, Function1 callback) {
        if (!app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.tencent.mm")) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "jumpWeChatAPP", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        String path = BridgeLogger.getStringOrDefault(map, "path", "");
        String url = !path.startsWith("weixin://") ? String.format("weixin://%s", path) : path;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // Started from the holder's Activity, so no NEW_TASK flag is set here.
        holder.getContext().startActivity(intent);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * Background audio calls are logged and passed with the full map to BackgroundAudio, which
     * answers.
     */
    public void pauseBackgroundAudio(Map map, Function1 callback) {
        Logger3.info("pauseBackgroundAudio called");
        BackgroundAudio.pauseBackgroundAudio2(map, callback);
    }

    public void stopBackgroundAudio(Map map, Function1 callback) {
        Logger3.info("stopBackgroundAudio called");
        BackgroundAudio.stopBackgroundAudio2(map, callback);
    }

    /**
     * Opens the image picker, with count defaulting to 9. The default max size comes from config
     * in megabytes and is converted to bytes: the fallback 10 gives 10 × 1048576 = 10485760. A
     * maxSize parameter overrides it in bytes. sourceType is a JSON list that defaults to album
     * and camera.
     */
    public void chooseImage(Map map, Function1 callback) {
        int count = app.system.StringFormatter.parseInt(BridgeLogger.getStringOrDefault(map, "count", "9"), 9);
        long defaultMaxSize = CommonUtils.parseLong(((IConfigService) ServiceLocator.get(IConfigService.class))
                .getString("chooseImageBitmapMaxSize", String.valueOf(10L)), 10L) * 1048576L;
        long maxSize = CommonUtils.parseLong(BridgeLogger.getStringOrDefault(map, "maxSize", String.valueOf(defaultMaxSize)),
                defaultMaxSize);
        boolean needInfo = CommonUtils.parseBoolean(BridgeLogger.getStringOrDefault(map, "needInfo", "false"), false);
        String sourceType = BridgeLogger.getStringOrDefault(map, "sourceType", "['album', 'camera']");
        List sourceTypes = JsonUtils.INSTANCE.parseList(sourceType);
        new PictureSelectorHelper(maxSize);
        // The picker answers through onImagesChosen, which needs needInfo to choose the entry
        // format.
        PictureSelectorHelper.showPickerDialog(holder.getContext(), count, maxSize, sourceTypes,
                (code, images) -> onImagesChosen(callback, needInfo, (Integer) code, (List) images));
    }

    public void pauseRecord(Map map, Function1 callback) {
        JSAudioRecorder.pauseRecorder(map, callback);
    }

    /**
     * Stops the holder's pull-down refresh and answers 0 at once.
     */
    public void stopPullDownRefresh(Map map, Function1 callback) {
        holder.stopPullDownRefresh();
        callback.invoke(JsResponse.createResponse(0, "success", 0));
    }

    /**
     * Requires the wx app, then starts a non-joint payment.
     */
    public void chooseWXPay(Map map, Function1 callback) {
        if (!app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.tencent.mm")) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "chooseWXPay", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        wxPay(map, false, callback);
    }

    public void playBackgroundAudio(Map map, Function1 callback) {
        Logger3.info("playBackgroundAudio called: " + map);
        BackgroundAudio.playBackgroundAudio2(map, callback);
    }

    public void stopRecord(Map map, Function1 callback) {
        JSAudioRecorder.stopRecorder(map, callback);
    }

    /**
     * Runs CacheManager.clearCacheAsync and answers with its Boolean result through
     * onBooleanStatus.
     */
    public void getDeviceBooleanStatus(Map map, Function1 callback) {
        CacheManager.clearCacheAsync(
                (success, code, message, value) -> onBooleanStatus(callback, success, code, message, (Boolean) value));
    }

    public void playBusinessAudio(Map map, Function1 callback) {
        Logger3.info("playBusinessAudio called: " + map);
        BackgroundAudio.playBusinessAudio(map, callback);
    }

    public void stopSpeechRecognition(Map map, Function1 callback) {
        app.bridge2.VoiceRecognitionBridge.stopVoiceRecognition(map, callback);
    }

    /**
     * Finishes the holder's Activity when there is one; no response is sent in either case.
     */
    public void closeWindow(Map map, Function1 callback) {
        Activity context = holder.getContext();
        if (context instanceof Activity) {
            context.finish();
        }
    }

    /**
     * Fires a cached request for url with optional params and an expire value that defaults to 0.
     * An empty url returns early, and neither path sends a response.
     */
    public void prefetch(Map map, Function1 callback) {
        String url = BridgeLogger.getStringOrDefault(map, "url", "");
        int expire = app.system.StringFormatter.parseInt(BridgeLogger.getStringOrDefault(map, "expire", "0"), 0);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // params is used only when it is a Map; any other type is passed as null.
        Object params = map.get("params");
        RequestCacheHelper.requestWithCache(url, params instanceof Map ? (Map) params : null, expire);
    }

    /**
     * Like doAppUpgrade, except that the data is whatever tryStartInAppUpdate returns.
     */
    public void startUpgrade(Map map, Function1 callback) {
        AppInfo info = AppUpgrader.getSavedAppInfo();
        if (info != null) {
            callback.invoke(JsResponse.createResponse(0, "", AppUpgrader.tryStartInAppUpdate(info)));
        } else {
            callback.invoke(JsResponse.createResponse(-1, "upgrade info parse error", ""));
        }
    }

    /**
     * Hands the map to the holder and answers 0; setNaviBarRightItems does the same.
     */
    public void configureNaviBarRightItems(Map map, Function1 callback) {
        holder.configureNaviBarRightItems(map);
        callback.invoke(JsResponse.createResponse(0, "", ""));
    }

    /**
     * Registers and starts a preload of url for the current page. A null map answers -9, and an
     * empty url or a missing current page scheme answers -1. expiration is parsed as an integer,
     * so non-numeric text lands in the catch and answers -1 with the exception.
     */
    public void preload(Map map, Function1 callback) {
        if (map == null) {
            callback.invoke(JsResponse.createResponse(-9, "fail: param is null", ""));
            return;
        }
        try {
            String url = BridgeLogger.getStringOrDefault(map, "url", null);
            BridgeLogger.getStringOrDefault(map, "navigationStyle", null);
            if (TextUtils.isEmpty(url)) {
                callback.invoke(JsResponse.createResponse(-1, "fail: url is null", ""));
                return;
            }
            int expiration = Integer.parseInt(BridgeLogger.getStringOrDefault(map, "expiration", "0"));
            String currentPageScheme = ((IWidgetService) ServiceLocator.get(IWidgetService.class)).getCurrentPageScheme();
            if (TextUtils.isEmpty(currentPageScheme)) {
                callback.invoke(JsResponse.createResponse(-1, "fail: can get current url, pls try again later", ""));
                return;
            }
            // The config ties the preloaded url to the current page scheme, the same key that
            // cancelPreload uses to remove it.
            preload.PreloadPageConfig request = new preload.PreloadPageConfig(url, SingletonListCompat.wrapAsList(currentPageScheme),
                    Collections.emptyList(), new preload.ExpireStrategy(expiration, true));
            // Registration precedes startPreload, and cancelPreload undoes both steps.
            PreloadManager.registerConfig(request);
            PreloadManager.startPreload(request);
            callback.invoke(JsResponse.createResponse(0, "success", ""));
        } catch (Exception e) {
            Logger3.error("" + e);
            callback.invoke(JsResponse.createResponse(-1, "fail: unknown error | " + e, ""));
        }
    }

    /**
     * Merges the map into the current page's style. Each entry is applied onto the style read from
     * the page, then the whole style is written back, so keys absent from the map keep their
     * values.
     */
    public void setPageStyle(Map map, Function1 callback) {
        PageContext currentPageContext = holder.getCurrentPageContext();
        App.Style style = PageStyleHelper.readStyle(currentPageContext);
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            style.applyData((String) entry.getKey(), entry.getValue());
        }
        PageStyleHelper.applyStyle(currentPageContext, style);
        callback.invoke(JsResponse.createResponse(0, "", EMPTY_MAP));
    }

    /**
     * Synchronous form used by setPullDownRefresh; it hands the map to the holder.
     */
    public void configurePullDownRefresh(Map map) {
        holder.configurePullDownRefresh(map);
    }

    /**
     * urls is a JSON string array, and an empty list answers -1. The preview starts at the index
     * of current; a missing or unknown current gives indexOf -1, which Math.max raises to 0.
     */
    public void previewImage(Map map, Function1 callback) {
        ArrayList urls = GsonHelper.fromJsonList(BridgeLogger.getStringOrDefault(map, "urls", ""), String.class);
        if (urls.isEmpty()) {
            callback.invoke(JsResponse.createResponse(-1, "urls is empty", EMPTY_MAP));
            return;
        }
        int indexOf = urls.indexOf(BridgeLogger.getStringOrDefault(map, "current", ""));
        new JsUI(holder.getContext()).showPhotoPreview(urls, Math.max(indexOf, 0));
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    public void updatePlaybackRate(Map map, Function1 callback) {
        Logger3.info("updatePlaybackRate called: " + map);
        BackgroundAudio.updatePlaybackRate(map, callback);
    }

    public void setPullDownRefresh(Map map, Function1 callback) {
        configurePullDownRefresh(map);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * Answers 0 with data 1 or 0, and the name decides which package ids are checked. The first
     * literal name checks one id, the empty name checks an empty id, and the last literal is 1 if
     * any of three ids is installed. Any other name gives 0.
     */
    public void isAppInstalled(Map map, Function1 callback) {
        String name = BridgeLogger.getStringOrDefault(map, "name", "");
        callback.invoke(JsResponse.createResponse(0, "success",
                "weixin".equals(name) ? app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.tencent.mm") ? 1 : 0
                : "".equals(name) ? app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "") ? 1 : 0
                : "douyin".equals(name) && (app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.ss.android.ugc.aweme")
                || app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.ss.android.ugc.aweme.lite")
                || app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.ss.android.ugc.live")) ? 1 : 0));
    }

    /**
     * Asks the security level service to upgrade with empty params; onAssetDisplayResult builds
     * the reply.
     */
    public void requestAssetDisplay(Map map, Function1 callback) {
        HashMap params = new HashMap<>();
        assetLevelManager.upgradeSecurityLevel(params,
                (code, level) -> onAssetDisplayResult(callback, (Integer) code, (Integer) level));
    }

    /**
     * Needs a current fragment; the holder receives the map and that fragment, and 0 is answered.
     */
    public void configureTabBarItem(Map map, Function1 callback) {
        if (holder.getCurFragment() != null) {
            PageBridgeHost currentHolder = holder;
            currentHolder.configureTabBarItem(map, currentHolder.getCurFragment());
            callback.invoke(JsResponse.createResponse(0, "", ""));
        } else {
            callback.invoke(JsResponse.createResponse(-1, "failed fragment empty", EMPTY_MAP));
        }
    }

    /**
     * Passes url to the scheduler's reLaunch and answers 0; the url is not checked here.
     */
    public void reLaunch(Map map, Function1 callback) {
        String url = BridgeLogger.getStringOrDefault(map, "url", "");
        ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).reLaunch(url);
        callback.invoke(JsResponse.createResponse(0, "", EMPTY_MAP));
    }

    /**
     * Vibrates for a duration chosen by type: "heavy" gives 150, "medium" 120, and anything else
     * 80, with "light" as the default. Example: type "medium" vibrates for 120 and answers 0 if
     * SystemUtils.vibrate returns true, else -1.
     */
    public void vibrate(Map map, Function1 callback) {
        Activity context = holder.getContext();
        int failCode = -1;
        if (context != null) {
            String type = BridgeLogger.getStringOrDefault(map, "type", "light");
            long duration = type.equals("heavy") ? 150L : type.equals("medium") ? 120L : 80L;
            callback.invoke(JsResponse.createResponse(app.utils.SystemUtils.vibrate(holder.getContext(), duration) ? 0 : failCode, "",
                    ""));
        } else {
            callback.invoke(JsResponse.createResponse(-1, "", "holder error"));
        }
    }

    /**
     * Fixed reply of code 0 with data 0; returnDefaultCompat is identical.
     */
    public void returnDefault(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(0, "", 0));
    }

    /**
     * Passes url to the scheduler's redirectTo and answers 0.
     */
    public void redirectTo(Map map, Function1 callback) {
        String url = BridgeLogger.getStringOrDefault(map, "url", "");
        ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).redirectTo(url);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * The nine names here match the cases in addAppWidget's switch and onWidgetResult's mapping. A
     * name added only here would be rejected by addAppWidget with -3.
     */
    public void getSupportedWidgetTypes(Map map, Function1 callback) {
        List types = new ArrayList<>();
        types.add("chosen");
        types.add("hangqing");
        types.add("hangqing_dapan");
        types.add("hangqing_gold");
        types.add("hangqing_zhaishi");
        types.add("hangqing_huan_nomal");
        types.add("hangqing_huan_map");
        types.add("func_service");
        types.add("func_finance");
        callback.invoke(JsResponse.createResponse(0, "success", types));
    }

    /**
     * Shares directly to one scene. An unknown scene name is logged and treated as null, and a
     * known scene that is unavailable answers -1. With a known scene and a non-empty parsed
     * config, the scene's check runs and a failure answers -3. Otherwise the share bridge handles
     * it, or -1 is answered when the holder has no bridge. A null scene or an empty config falls
     * through to -1 "data invalid" with null data.
     */
    public void directShare(Map map, Function1 callback) {
        String sceneName = BridgeLogger.getStringOrDefault(map, "scene", "");
        ShareScene scene;
        try {
            scene = ShareScene.valueOf(sceneName);
        } catch (Exception e) {
            Logger3.error("Invalid Scene: " + e);
            scene = null;
        }
        // scene is null for unknown names, so this check only stops known scenes.
        if (scene != null && !scene.available()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "directShare", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        String configJson = BridgeLogger.getStringOrDefault(map, "config", "");
        Map config = JsonUtils.INSTANCE.parseMap(configJson);
        if (scene != null && config != null && !config.isEmpty()) {
            Pair pair = scene.check(config);
            if (!(Boolean) pair.getFirst()) {
                analytics.ReporterHub.reportInfo(KModule.jssdk, "directShare", "" + (String) pair.getSecond());
                callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
                return;
            }
            ShareBridge share = holder.getShare();
            if (share != null) {
                share.handleShareItem(holder.getContext(), new SharePanelItem(sceneName, config));
                callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
                return;
            }
            callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "data invalid", null));
    }

    public void returnDefaultCompat(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(0, "", 0));
    }

    /**
     * Posts a WebViewEvent tagged with the view's identity hash to identify the container; the
     * callback travels in the event and is also answered 0 here.
     */
    public void enablePageBackHook(Map map, Function1 callback) {
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new webevent.WebViewEvent(System.identityHashCode(view), "enablePageBackHook", map, callback));
        callback.invoke(JsResponse.createResponse(0, "", ""));
    }

    /**
     * Undoes preload: removes the config stored for the current page scheme and url, then releases
     * the preloaded page. A null map answers -9, and an empty url answers -1.
     */
    public void cancelPreload(Map map, Function1 callback) {
        if (map == null) {
            callback.invoke(JsResponse.createResponse(-9, "fail: param is null", ""));
            return;
        }
        String url = BridgeLogger.getStringOrDefault(map, "url", null);
        if (TextUtils.isEmpty(url)) {
            callback.invoke(JsResponse.createResponse(-1, "fail: url is null", ""));
            return;
        }
        PreloadManager.removeConfig(((IWidgetService) ServiceLocator.get(IWidgetService.class)).getCurrentPageScheme(), url);
        PreloadManager.releasePage(url, "");
        callback.invoke(JsResponse.createResponse(0, "success", ""));
    }

    /**
     * Captures a rendered node as a bitmap when the current fragment is a NodeSnapshotter;
     * otherwise nothing is answered. width and height are rounded up, so 100.2 becomes 101. The
     * format comes from the "business" key and defaults to png.
     */
    public void captureNode(Map map, Function1 callback) {
        int nodeId = Integer.parseInt(BridgeLogger.getStringOrDefault(map, "nodeId", "0"));
        double width = Double.parseDouble(BridgeLogger.getStringOrDefault(map, "width", "0"));
        double height = Double.parseDouble(BridgeLogger.getStringOrDefault(map, "height", "0"));
        String format = BridgeLogger.getStringOrDefault(map, "business", "png");
        if (holder.getCurFragment() instanceof NodeSnapshotter) {
            ((NodeSnapshotter) holder.getCurFragment())
                    .captureNode(nodeId, (int) Math.ceil(width), (int) Math.ceil(height), format,
                    bitmap -> onBitmapCaptured(format, callback, (Bitmap) bitmap));
        }
    }

    /**
     * Removes the key and answers 0 without checking the outcome.
     */
    public void removeStorage(Map map, Function1 callback) {
        removeStorageSync(map);
        callback.invoke(JsResponse.createResponse(0, "", EMPTY_MAP));
    }

    /**
     * Answers the current font scale under fontSizeScaleFactor; any Throwable answers -1.
     */
    public void getFontScale(Map map, Function1 callback) {
        try {
            float scale = FontScaleManager.getInstance().getCurrentFontScale();
            Map result = new HashMap<>();
            result.put("fontSizeScaleFactor", scale);
            callback.invoke(JsResponse.createResponse(0, "success", result));
        } catch (Throwable e) {
            callback.invoke(JsResponse.createResponse(-1, "fail", EMPTY_MAP));
        }
    }

    /**
     * Removes the stored value for key; an absent key is passed as an empty string.
     */
    public void removeStorageSync(Map map) {
        BridgeLogger.removeStoredValue(BridgeLogger.getStringOrDefault(map, "key", ""));
    }

    /**
     * Requires the holder's Activity; otherwise it answers -1. When the Activity is present, the
     * query may wait until after login.
     */
    public void querySecurityStatus(Map map, Function1 callback) {
        if (holder.getContext() == null) {
            callback.invoke(JsResponse.createResponse(-1, "fail, context is null", EMPTY_MAP));
        } else {
            // The query is wrapped in a Runnable so that the already-logged-in path and the login
            // callback run the same step.
            Runnable runnable = () -> querySecurityStatusAfterLogin(callback);
            // log in first unless the user state already allows the query
            if (!"1".equals(KUserInfoHelper.INSTANCE.getUserInfo().getStatus())) {
                ((com.tencent.fennovex.login.ILoginService) ServiceLocator.get(com.tencent.fennovex.login.ILoginService.class))
                        .loginFull(holder.getContext(), "", "",
                        (success, code, message, data) -> runAfterLogin(runnable, code, message));
            } else {
                // A user status of "1" skips login and runs the query at once.
                runnable.run();
            }
        }
    }

    /**
     * Adds an app widget of the requested type. A null map, an empty type or an unsupported type
     * answers -3. Each supported type maps to a WidgetType, and then the install-shortcut
     * permission is requested. Denial feeds onWidgetResult, which answers and shows the result
     * dialog; on grant, resultCallback is handed to LctAppWidgetManager.requestAppWidget.
     */
    public void addAppWidget(Map map, Function1 callback) {
        if (map == null) {
            callback.invoke(JsResponse.createResponse(-3, "fail: param is null", ""));
            return;
        }
        String type = BridgeLogger.getStringOrDefault(map, "type", null);
        if (TextUtils.isEmpty(type)) {
            callback.invoke(JsResponse.createResponse(-3, "fail: type is null", ""));
            return;
        }
        // Built before the switch, so both permission outcomes feed the same handler together with
        // the type.
        Function2 resultCallback = (code, message) -> onWidgetResult(callback, type, (Integer) code, (String) message);
        WidgetType widgetType;
        // The four market types share the HQ widget, and the two func types share SHORTCUT.
        switch (type) {
            case "hangqing_dapan":
            case "hangqing_gold":
            case "hangqing":
            case "hangqing_zhaishi":
                widgetType = WidgetType.HQ;
                break;
            case "chosen":
                widgetType = WidgetType.CHOSEN;
                break;
            case "func_finance":
            case "func_service":
                widgetType = WidgetType.SHORTCUT;
                break;
            case "hangqing_huan_nomal":
                widgetType = WidgetType.GLOBAL_MARKET;
                break;
            case "hangqing_huan_map":
                widgetType = WidgetType.GLOBAL_MARKET_BIG;
                break;
            default:
                {
                    callback.invoke(JsResponse.createResponse(-3, "Request widget type not support", ""));
                    return;
                }
        }
        Bundle extras = new Bundle();
        // The type string goes into extras because several types share one WidgetType, and the
        // enum alone cannot tell them apart.
        extras.putString("extra_request_type", type);
        WidgetType requestType = widgetType;
        new LCTPermission().request(this.holder.getContext(),
                SingletonListCompat.wrapAsList(app.permission.PermissionConfig.Companion.getInstallShortcutPermission()), new PermissionCallback() {
            @Override
            public void onGranted(List permissions, boolean all) {
                LctAppWidgetManager.requestAppWidget(requestType, resultCallback, extras);
            }

            @Override
            public void onDenied(List permissions, boolean never) {
                PermissionCallback.super.onDenied(permissions, never);
                // A denial is reported as code -1 with an empty message, which leads to the
                // failure dialog.
                resultCallback.invoke(-1, "");
            }
        });
    }

    /**
     * supportList is "biometry_type" when biometrics are supported, else an empty string.
     */
    public void getSupportedAuthModes(Map map, Function1 callback) {
        HashMap result = new HashMap<>();
                result.put("supportList", app.system.BiometricHelper.isBiometricSupported(holder.getContext()) ? "biometry_type" : "");
        callback.invoke(JsResponse.createResponse(0, "", result));
    }

    /**
     * Requires the wx app, then starts a joint payment.
     */
    public void requestJointPayment(Map map, Function1 callback) {
        if (!app.runtime.ProcessHelper.isPackageInstalled(holder.getContext(), "com.tencent.mm")) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "requestJointPayment", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        wxPay(map, true, callback);
    }

    /**
     * Runs CacheManager.calculateCacheAsync and answers with its Long result, or 0 for null.
     */
    public void getDeviceLongStatus(Map map, Function1 callback) {
        CacheManager.calculateCacheAsync(
                (success, code, message, value) -> onLongStatus(callback, success, code, message, (Long) value));
    }

    /**
     * Authorizes the current web page's host for a third-party app. Only a WebView container is
     * handled, and other containers get no answer. The original URL's host must have a config with
     * a non-empty app id; otherwise -1 names the host. The JSON POST carries the app id and a
     * grant list of "login", is sent with the user's cookies and a loading indicator, and
     * onThirdAuthorizeResponse answers.
     */
    public void thirdAuthorize(Map map, Function1 callback) {
        Object container = view;
        if (container instanceof WebView) {
            String originalUrl = ((WebView) container).getOriginalUrl();
            if (TextUtils.isEmpty(originalUrl)) {
                callback.invoke(JsResponse.createResponse(-1, "auth fail, originalUrl is null or empty: " + originalUrl, ""));
                return;
            }
            String host = app.util3.UrlUtils.getHost2(originalUrl);
            if (app.hostconfig.HostConfigManager.hasConfig(host)) {
                String appId = app.hostconfig.HostConfigManager.getAppId(host);
                if (!TextUtils.isEmpty(appId)) {
                    Map body = new HashMap<>();
                    body.put("third_app_id", appId);
                    body.put("grant_permissions", Arrays.asList(new String[]{"login"}));
                    netreq.RequestBuilder.Factory.create().setHost(app.config.ServerUrls.getBaseUrl())
                            .setCookies(KCookieHelper.INSTANCE.getCookieInfo().cookieValues()).setDomainStrategy(new KLoading(holder.getContext()))
                            .postJson("/fbp/fund/v1/trpc.com.tencent.fit.fuapl.open.toolbox.ao.facade.FuaplOpenToolboxAoService.ThirdAuthorize",
                            JsonUtils.INSTANCE.toJsonString(body), new net.garrobex.ResponseCallback() {
                        @Override
                        public void onResult(int code, Map headers, String response) {
                            onThirdAuthorizeResponse(callback, code, headers, response);
                        }
                    });
                    return;
                }
            }
            callback.invoke(JsResponse.createResponse(-1, "auth fail, no appid match to host: " + host, ""));
        }
    }

    /**
     * Returns the cookie values. Non-WebView containers get them directly. A WebView needs an
     * original URL whose host has cookies enabled; otherwise it gets -1 for a missing URL or -3.
     */
    public void getCookieInfo(Map map, Function1 callback) {
        Map cookies = KCookieHelper.INSTANCE.getCookieInfo().cookieValues();
        Object container = view;
        if (container instanceof WebView) {
            String originalUrl = ((WebView) container).getOriginalUrl();
            if (TextUtils.isEmpty(originalUrl)) {
                callback.invoke(JsResponse.createResponse(-1, "getCookieInfo fail, originalUrl is null or empty: " + originalUrl,
                        ""));
                return;
            }
            if (app.hostconfig.HostConfigManager.isCookieEnabled(app.util3.UrlUtils.getHost2(originalUrl))) {
                callback.invoke(JsResponse.createResponse(0, "success", cookies));
            } else {
                callback.invoke(JsResponse.createResponse(-3, "getCookieInfo not supported", "current host not enable cookie"));
            }
        } else {
            callback.invoke(JsResponse.createResponse(0, "success", cookies));
        }
    }

    /**
     * Requests one named permission. An empty or unknown name answers -1, and the unknown case
     * carries the name as message. Otherwise the checker's status integer is answered with code 0,
     * so the page reads the outcome from data.
     */
    public void requestPermission(Map map, Function1 callback) {
        String permission = BridgeLogger.getStringOrDefault(map, "permission", "");
        if (TextUtils.isEmpty(permission)) {
            callback.invoke(JsResponse.createResponse(-1, "", EMPTY_MAP));
            return;
        }
        if (!permissionChecker.isKnownPermission(permission)) {
            callback.invoke(JsResponse.createResponse(-1, "" + permission, EMPTY_MAP));
            return;
        }
        // Anonymous Function1 whose invoke casts the value to Integer and forwards it to onResult.
        permissionChecker.requestPermission(holder.getContext(), permission, new Function1() {
            public Unit onResult(Integer status) {
                callback.invoke(JsResponse.createResponse(0, "success", status));
                return null;
            }

            @Override
            public Object invoke(Object value) {
                return onResult((Integer) value);
            }
        });
    }

    /**
     * Answers 0 with the scheduler's current page list.
     */
    public void getCurrentPages(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(0, "success", ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).getCurrentPages()));
    }

    /**
     * Verifies the current gesture password. On result 0 it routes to the lock setting screen with
     * type 1 and answers 0; other results send no answer.
     */
    public void modifyGesturePassword(Map map, Function1 callback) {
        ((IPasswordVerify) ServiceLocator.get(IPasswordVerify.class))
                .verifyByGuesure("\u4fee\u6539\u624b\u52bf\u5bc6\u7801",
                "\u8bf7\u5148\u9a8c\u8bc1\u5f53\u524d\u5bc6\u7801", 1, new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 0) {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/password/activity/setting_lock")
                            .withString("title", "\u4fee\u6539\u624b\u52bf\u5bc6\u7801")
                            .withString("", "\u8bf7\u7ed8\u5236\u624b\u52bf\u5bc6\u7801").withInt("type", 1)
                            .navigation();
                    callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
                }
            }
        });
    }

    /**
     * Reads a global value through SystemJsApi, then clears globalDataFlag on this page's
     * BaseActivity. The cleared flag is what makes setGlobalDataSync send this page a
     * shouldResetCacheGlobalData call on the next write.
     */
    public String getGlobalDataSync(Map map) {
        String data = nativeDataHelper().resolveKey(map);
        if (holder.getContext() instanceof BaseActivity) {
            ((BaseActivity) holder.getContext()).setContainerFlag("globalDataFlag", Boolean.FALSE);
        }
        return data;
    }

    public void resumeBackgroundAudio(Map map, Function1 callback) {
        Logger3.info("resumeBackgroundAudio called");
        BackgroundAudio.resumeBackgroundAudio2(map, callback);
    }

    public void getGlobalData(Map map, Function1 callback) {
        // A null value becomes an empty string.
        String data = getGlobalDataSync(map);
        callback.invoke(JsResponse.createResponse(0, "success", data == null ? "" : data));
    }

    public void resumeRecord(Map map, Function1 callback) {
        JSAudioRecorder.resumeRecorder(map, callback);
    }

    /**
     * keys is a JSON string array, and each key is looked up in ParamStore with an empty default.
     * Empty keys text returns an empty map.
     */
    public void getCommonStorage(Map map, Function1 callback) {
        Map result = new HashMap<>();
        String keys = BridgeLogger.getStringOrDefault(map, "keys", "");
        if (!keys.isEmpty()) {
            for (String key : (ArrayList<String>) GsonHelper.fromJsonList(keys, String.class)) {
                result.put(key, jsbridge.ParamStore.INSTANCE.getValue(key, ""));
            }
        }
        callback.invoke(JsResponse.createResponse(0, "success", result));
    }

    /**
     * Saves an image given as a URL or as Base64 text. An empty info answers -1, and format
     * defaults to "jpg". Two storage permissions are requested with a rationale, and
     * onSaveImagePermission continues.
     */
    public void saveImage(Map map, Function1 callback) {
        String info = BridgeLogger.getStringOrDefault(map, "info", "");
        if (TextUtils.isEmpty(info)) {
            callback.invoke(JsResponse.createResponse(-1, "fail, info is null", EMPTY_MAP));
            return;
        }
        String format = BridgeLogger.getStringOrDefault(map, "type", "jpg");
        List permissions = new ArrayList<>();
        app.permission.PermissionConfig.Companion constants = app.permission.PermissionConfig.Companion;
        permissions.add(constants.getStoragePermission());
        permissions.add(constants.getStoragePermissionDup());
        new LCTPermission().request(holder.getContext(), permissions, constants.getStorageRationale(),
                (grantedPermissions, granted) -> onSaveImagePermission(callback, info, format, grantedPermissions,
                granted));
    }

    /**
     * Starts login through JsLogin unless the account has changed since this bridge was created.
     */
    public void login(Map map, Function1 callback) {
        model.CookieInfo cookie = KCookieHelper.INSTANCE.getCookieInfo();
        // The log line parses login_expire with Long.parseLong, so non-numeric cookie text throws
        // here, before the user check.
        Logger3.info("login call loginExpire: " + Long.parseLong(cookie.getValue("login_expire", "0")) + ", userID: "
                + userId + ", user_id: " + cookie.getUserId());
        // ignore calls made by a page that was opened under another user
        if (!userId.equals(cookie.getUserId())) {
            Logger3.info("login ignored...");
            return;
        }
        JsLogin.login(holder.getContext(), map, callback);
    }

    public void seekBackgroundAudio(Map map, Function1 callback) {
        Logger3.info("seekBackgroundAudio called");
        BackgroundAudio.seekBackgroundAudio2(map, callback);
    }

    /**
     * Looks up a local image by localId through JSFile, which answers.
     */
    public void getLocalImgData(Map map, Function1 callback) {
        JSFile.getLocalImgData(BridgeLogger.getStringOrDefault(map, "localId", ""), callback);
    }

    /**
     * Logs out through JsLogin, which answers.
     */
    public void logout(Map map, Function1 callback) {
        JsLogin.logout(holder.getContext(), map, callback);
    }

    public void setBackgroundAudioProperty(Map map, Function1 callback) {
        Logger3.info("setBackgroundAudioProperty called: " + map);
        BackgroundAudio.setBackgroundAudioProperty2(map, callback);
    }

    /**
     * Requests coarse location, plus fine location only when isHighAccuracy is exactly "true".
     * onLocationPermission reads the location and answers, and type goes on to LocationHelper.
     */
    public void getLocation(Map map, Function1 callback) {
        String type = BridgeLogger.getStringOrDefault(map, "type", "");
        String isHighAccuracy = BridgeLogger.getStringOrDefault(map, "isHighAccuracy", "false");
        List permissions = new ArrayList<>();
        app.permission.PermissionConfig.Companion constants = app.permission.PermissionConfig.Companion;
        permissions.add(constants.getCoarseLocationPermission());
        if (isHighAccuracy.equals("true")) {
            permissions.add(constants.getFineLocationPermission());
        }
        new LCTPermission().request(holder.getContext(), permissions, constants.getLocationRationale(),
                (grantedPermissions, granted) -> onLocationPermission(type, callback, grantedPermissions, granted));
    }

    /**
     * Opens the dialer with phoneNumber; ACTION_DIAL only shows the number and does not place the
     * call. An empty number answers -1.
     */
    public void makePhoneCall(Map map, Function1 callback) {
        String phoneNumber = BridgeLogger.getStringOrDefault(map, "phoneNumber", "");
        if (TextUtils.isEmpty(phoneNumber)) {
            callback.invoke(JsResponse.createResponse(-1, "fail", EMPTY_MAP));
            return;
        }
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse("" + phoneNumber));
        holder.getContext().startActivity(intent);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * Requires the holder's Activity, then lets the safe center enable biometric payment and
     * answer.
     */
    public void verifyIdentity(Map map, Function1 callback) {
        if (holder.getContext() == null) {
            callback.invoke(JsResponse.createResponse(-1, "fail, context is null", EMPTY_MAP));
        } else {
            new JsSafeCenter(holder.getContext()).setBiometryPaymentEnable(map, callback);
        }
    }

    /**
     * Answers 0 with the current page style as a value map; setPageStyle writes to the same style.
     */
    public void getPageStyle(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(0, "",
                PageStyleHelper.readStyle(holder.getCurrentPageContext()).getValueMap()));
    }

    /**
     * Forwards an analytics event. pagePath, business and action are required, and action must be
     * one of five names. params may set up to eight v-params, and extParams becomes a JSONObject.
     * The action picks the reporter call: "click" with extParams {"a":1} calls clickWithParams
     * with business and that object, and without extParams it calls click(business). timeStay
     * requires extParams, and parse or report errors answer -1 with the message.
     */
    public void mtaReport(Map map, Function1 callback) {
        String pagePath = BridgeLogger.getStringOrDefault(map, "pagePath", "");
        String business = BridgeLogger.getStringOrDefault(map, "business", "");
        String action = BridgeLogger.getStringOrDefault(map, "action", "");
        String params = BridgeLogger.getStringOrDefault(map, "params", "");
        String extParams = BridgeLogger.getStringOrDefault(map, "extParams", "");
        if (!TextUtils.isEmpty(pagePath) && !TextUtils.isEmpty(business) && !TextUtils.isEmpty(action)) {
            if (!action.equals("pageBrow") && !action.equals("elementBrow") && !action.equals("click")
                    && !action.equals("close") && !action.equals("timeStay")) {
                callback.invoke(JsResponse.createResponse(-1,
                        "fail: action must be one of pageBrow, elementBrow, click, close, timeStay", EMPTY_MAP));
                return;
            }
            try {
                LctMTAReporter reporter = new LctMTAReporter(pagePath);
                if (!TextUtils.isEmpty(params)) {
                    Map paramMap = JsonUtils.INSTANCE.parseMap(params);
                    if (paramMap.containsKey("")) {
                        reporter.withVParam1(String.valueOf(paramMap.get("")));
                    }
                    if (paramMap.containsKey("")) {
                        reporter.withVParam2(String.valueOf(paramMap.get("")));
                    }
                    if (paramMap.containsKey("")) {
                        reporter.withVParam3(String.valueOf(paramMap.get("")));
                    }
                    if (paramMap.containsKey("")) {
                        reporter.withVParam4(String.valueOf(paramMap.get("")));
                    }
                    if (paramMap.containsKey("")) {
                        reporter.withVParam5(String.valueOf(paramMap.get("")));
                    }
                    if (paramMap.containsKey("")) {
                        reporter.withVParam6(String.valueOf(paramMap.get("")));
                    }
                    if (paramMap.containsKey("")) {
                        reporter.withVParam7(String.valueOf(paramMap.get("")));
                    }
                    if (paramMap.containsKey("")) {
                        reporter.withVParam8(String.valueOf(paramMap.get("")));
                    }
                }
                JSONObject extObject;
                if (!TextUtils.isEmpty(extParams)) {
                    Map extMap = JsonUtils.INSTANCE.parseMap(extParams);
                    extObject = new JSONObject(extMap);
                } else {
                    extObject = null;
                }
                int actionIndex;
                // Translates the validated action into an index; the default case cannot be
                // reached after the whitelist check.
                switch (action) {
                    case "timeStay":
                        actionIndex = 4;
                        break;
                    case "click":
                        actionIndex = 2;
                        break;
                    case "close":
                        actionIndex = 3;
                        break;
                    case "elementBrow":
                        actionIndex = 1;
                        break;
                    case "pageBrow":
                        actionIndex = 0;
                        break;
                    default:
                        actionIndex = -1;
                        break;
                }
                // Index 0 sends a page report. Indexes 1 to 3 use the WithParams variant when
                // extParams exists, and index 4 needs extParams.
                if (actionIndex != 0) {
                    if (actionIndex != 1) {
                        if (actionIndex != 2) {
                            if (actionIndex != 3) {
                                if (actionIndex == 4) {
                                    if (extObject == null) {
                                        callback.invoke(JsResponse.createResponse(-1,
                                                "fail: timeStay action requires extParams with timeStaySeconds",
                                                EMPTY_MAP));
                                        return;
                                    }
                                    reporter.reportStayTimeWithParams(business, extObject);
                                }
                            } else if (extObject != null) {
                                reporter.closeWithParams(new String[]{business}, extObject);
                            } else {
                                reporter.close(business);
                            }
                        } else if (extObject != null) {
                            reporter.clickWithParams(new String[]{business}, extObject);
                        } else {
                            reporter.click(business);
                        }
                    } else if (extObject != null) {
                        reporter.browseWithParams(new String[]{business}, extObject);
                    } else {
                        reporter.browse(business);
                    }
                } else {
                    reporter.reportPage();
                }
                callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            } catch (Exception e) {
                Throwable error = e;
                Logger3.error("mtaReport error: " + error);
                callback.invoke(JsResponse.createResponse(-1, "fail: " + error.getMessage(), EMPTY_MAP));
            }
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail: pagePath, business or action is empty", EMPTY_MAP));
    }

    /**
     * enable is true only for exactly "true", and the value is written to the page state's bounce
     * flag; enableScrollBounce does the same.
     */
    public void setScrollBounce(Map map, Function1 callback) {
        boolean enable = TextUtils.equals(BridgeLogger.getStringOrDefault(map, "enable", "false"), "true");
        holder.getCurrentPageContext().getViewModel().getPageState().getBounceEnabled().setValue(enable);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * Answers is_safekey_set as "1" or "0", the text form of the auth availability check.
     */
    public void getSafeKeyStatus(Map map, Function1 callback) {
        Boolean isSet = lanvarex.LanvaRexAuth.isAvailable(11);
        Map result = new HashMap<>();
        result.put("is_safekey_set", isSet.booleanValue() ? "1" : "0");
        callback.invoke(JsResponse.createResponse(0, "success", result));
    }

    /**
     * Goes back delta pages through the scheduler, with delta defaulting to 0. On a
     * parallel-expanded fold screen, an open dual panel for this page is closed first.
     */
    public void navigateBack(Map map, Function1 callback) {
        int delta = Integer.parseInt(BridgeLogger.getStringOrDefault(map, "delta", "0"));
        if (FoldScreenManager.isParallelExpand()) {
            app.callback.DualPanelManager manager = app.callback.DualPanelManager.INSTANCE;
            if (manager.isShowing(holder.getContext(), holder.getCurrentPageContext())) {
                manager.close();
            }
        }
        ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).navigateBack(delta);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    public void enableScrollBounce(Map map, Function1 callback) {
        boolean enable = TextUtils.equals(BridgeLogger.getStringOrDefault(map, "enable", "false"), "true");
        holder.getCurrentPageContext().getViewModel().getPageState().getBounceEnabled().setValue(enable);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * Delegates to the safe center, which answers.
     */
    public void getSecurityInfo(Map map, Function1 callback) {
        new JsSafeCenter(holder.getContext()).getSafePassword(callback);
    }

    /**
     * Passes url and the holder's Activity to the scheduler's navigateTo and answers 0 at once.
     */
    public void navigateTo(Map map, Function1 callback) {
        String url = BridgeLogger.getStringOrDefault(map, "url", "");
        ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).navigateTo(holder.getContext(), url);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * Sets the font scale from a Number or a numeric String; any other value, or a null map, means
     * 1.0. The value is clamped into the manager's range, with the Pair's first item as the lower
     * bound and its second as the upper. Example: range (0.8, 1.5) and input 2.0 store 1.5; the
     * 0.5 gap exceeds 0.001, so the reply is still code 0 but carries the range as message. A bad
     * string answers -1.
     */
    public void setFontScale(Map map, Function1 callback) {
        try {
            Object value;
            if (map != null) {
                value = map.get("fontSizeScaleFactor");
            } else {
                value = null;
            }
            float floatValue;
            if (value instanceof Number) {
                floatValue = ((Number) value).floatValue();
            } else if (value instanceof String) {
                floatValue = Float.parseFloat((String) value);
            } else {
                floatValue = 1.0F;
            }
            Pair range = FontScaleManager.getInstance().getFontScaleRange();
            float max = Math.max(((Float) range.getFirst()).floatValue(),
                    Math.min(((Float) range.getSecond()).floatValue(), floatValue));
            // The 0.001 tolerance keeps float rounding from counting as a clamp.
            int clamped = Math.abs(floatValue - max) > 0.001F ? 1 : 0;
            FontScaleManager.getInstance().setFontScale(max);
            if (clamped != 0) {
                String message = "" + range.getFirst() + ", " + range.getSecond()
                        + "";
                Logger3.info("JSApi: setFontScale - " + message);
                callback.invoke(JsResponse.createResponse(0, message, EMPTY_MAP));
            } else {
                callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            }
        } catch (Throwable e) {
            callback.invoke(JsResponse.createResponse(-1, "fail: " + e.getMessage(), EMPTY_MAP));
        }
    }

    /**
     * showAsset is true only at level 2; curLevel reports the raw level.
     */
    public void getAssetDisplayState(Map map, Function1 callback) {
        int level = assetLevelManager.getCurrentSecurityLevel();
        Map result = new HashMap<>();
        result.put("showAsset", level == 2);
        result.put("curLevel", level);
        callback.invoke(JsResponse.createResponse(0, "success", result));
    }

    /**
     * Handles named events from the page. Unknown events are ignored, and every path answers 0.
     */
    public void postEvent(Map map, Function1 callback) {
        String event = BridgeLogger.getStringOrDefault(map, "event", "");
        switch (event) {
            case "messageNumShouldUpdate":
                ((IMessageService) ServiceLocator.get(IMessageService.class)).request();
                break;
            // Toggles the soft keyboard only for a WebView container, and only when the input
            // method service is present.
            case "showKeyboard":
                {
                    Object container = view;
                    if (container instanceof WebView) {
                        WebView webView = (WebView) container;
                        InputMethodManager systemService = (InputMethodManager) holder.getContext()
                                .getSystemService("input_method");
                        if (systemService != null) {
                            Logger3.info("invoke keyboard input");
                            systemService.toggleSoftInput(1, 1);
                        }
                    }
                    break;
                }
            // Re-sends a cached attribution link to the page when the Activity is a BaseActivity
            // and the link is non-empty.
            case "attributionDidUpdate":
                {
                    Activity context = holder.getContext();
                    if (context instanceof BaseActivity) {
                        String link = ((IOperatingService) ServiceLocator.get(IOperatingService.class)).attribution()
                                .loadCachedAttribution();
                        if (!TextUtils.isEmpty(link)) {
                            ((IOperatingService) ServiceLocator.get(IOperatingService.class)).attribution()
                                    .notifyAttributionUpdated((page.PageHost) context, link);
                        }
                    }
                    break;
                }
            // Asks the tab service found under its registry key to refresh if its strategy
            // changed.
            case "TabBarStrategyShouldChange":
                ((tab.ITabService) registry.ServiceRegistry.get("kmm/tabService")).refreshIfChanged();
                break;
            // Announces render readiness on the EventBus with the bundle name, which is empty when
            // absent.
            case "onJSRenderReady":
                {
                    render.RenderEvent renderReadyEvent = new render.RenderEvent(
                            BridgeLogger.getStringOrDefault(map, "bundleName", ""));
                    org.greenrobot.eventbus.EventBus.getDefault().post(renderReadyEvent);
                    break;
                }
            default:
                break;
        }
        callback.invoke(JsResponse.createResponse(0, "", ""));
    }

    /**
     * Turns the gesture password on or off, with enable defaulting to "true". Turning it on when
     * already on, or off when already off, answers -1. Turning on opens the lock setting screen,
     * and that screen's result code decides the reply. Turning off first verifies the current
     * gesture and, on 0, clears it, shows a toast and answers 0.
     */
    public void setGesturePassword(Map map, Function1 callback) {
        IPasswordService service = (IPasswordService) ServiceLocator.get(IPasswordService.class);
        if (BridgeLogger.getStringOrDefault(map, "enable", "true").equals("true")) {
            if (service.isGestrueOpen()) {
                callback.invoke(JsResponse.createResponse(-1, "gesture already open", EMPTY_MAP));
                return;
            }
            // ResultReceiver is Parcelable, so it can travel with the route and report the
            // screen's result back.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/password/activity/setting_lock").withInt("auth", 1).withInt("type", 0)
                    .withParcelable("callback", new ResultReceiver(null) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 0) {
                        // DELETE_SNAPSHOT is posted before success is answered, as
                        // onFingerprintReset does on success.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new app.events.EvvivoPageEvent("DELETE_SNAPSHOT", ""));
                        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
                    } else {
                        callback.invoke(JsResponse.createResponse(resultCode, "set fail", EMPTY_MAP));
                    }
                }
            }).navigation();
        } else {
            if (!service.isGestrueOpen()) {
                callback.invoke(JsResponse.createResponse(-1, "gesture already closed", EMPTY_MAP));
                return;
            }
            ((IPasswordVerify) ServiceLocator.get(IPasswordVerify.class))
                    .verifyByGuesure("\u5173\u95ed\u624b\u52bf\u5bc6\u7801",
                    "\u8bf7\u9a8c\u5148\u8bc1\u5f53\u524d\u5bc6\u7801", 1, new ResultReceiver(null) {
                @Override
                public void onReceiveResult(int resultCode, Bundle resultData) {
                    // Only a verification result of 0 clears the password; other codes send no
                    // answer.
                    if (resultCode == 0) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new app.events.EvvivoPageEvent("DELETE_SNAPSHOT", ""));
                        service.clearGesturePsd();
                        app.toast.ToastHelper.showSuccessWithDuration("\u624b\u52bf\u5bc6\u7801\u5df2\u5173\u95ed", true);
                        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
                    }
                }
            });
        }
    }

    /**
     * Reads one config string. An empty key answers -1, and a missing value comes back as "".
     */
    public void getConfig(Map map, Function1 callback) {
        String key = BridgeLogger.getStringOrDefault(map, "key", "");
        if (TextUtils.isEmpty(key)) {
            callback.invoke(JsResponse.createResponse(-1, "key must be specified", ""));
            return;
        }
        String value = ((IConfigService) ServiceLocator.get(IConfigService.class)).getString(key, "");
        Map result = new HashMap<>();
        result.put("value", value);
        callback.invoke(JsResponse.createResponse(0, "", result));
    }

    /**
     * Configures an ad slot. The page is marked as having a configured share menu even when the
     * holder has no share bridge, and the map is converted to ADSlotConfig by a JSON round trip.
     */
    public void setAdSlot(Map map, Function1 callback) {
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.configureAdSlot((ADSlotConfig) GsonHelper.fromJson(GsonHelper.toJson(map), ADSlotConfig.class));
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Stores the map through SystemJsApi, then walks each Activity the scheduler tracks. Each
     * BaseActivity whose globalDataFlag is false gets a JS shouldResetCacheGlobalData call; this
     * includes pages that read global data since the last write and pages never flagged. Every
     * BaseActivity then has the flag set to true.
     */
    public void setGlobalDataSync(Map map) {
        nativeDataHelper().saveParams(map);
        List activities = ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).activitymanager()
                .getActivityList();
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) activities.get(i);
                // pages that did not read the new data yet must drop their cached copy
                if (!(Boolean) activity.getContainerFlag("globalDataFlag", Boolean.FALSE)) {
                    activity.invokeCall(InvokeAction.JS, "shouldResetCacheGlobalData", null, null);
                }
                // Setting the flag after the check limits a page to one reset per read: the flag
                // stays true until getGlobalDataSync on that page clears it.
                activity.setContainerFlag("globalDataFlag", Boolean.TRUE);
            }
        }
    }

    /**
     * Asks a fragment that implements CallInvoker for a snapshot, and onSnapshot turns the
     * returned file path into Base64. Other fragments answer -1.
     */
    public void getSnapshotData(Map map, Function1 callback) {
        Fragment curFragment = holder.getCurFragment();
        if (curFragment instanceof page.state.CallInvoker) {
            ((page.state.CallInvoker) curFragment).invokeCall(InvokeAction.SNAPSHOT, "", null,
                    result -> onSnapshot(callback, result));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * The onMenuShare methods share one pattern. They validate the map with the scene's check and
     * answer -3 with its message on failure. They then mark the page's share menu as configured
     * and hand the scene and map to the share bridge, or answer -1 when the holder has none. This
     * one shares to addShortcut, with no availability check.
     */
    public void onMenuShareAddShortcut(Map map, Function1 callback) {
        ShareScene addShortcut = ShareScene.addShortcut;
        Pair pair = addShortcut.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareAddShortcut", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        // The menu flag is set before the bridge null check, so it stays set even when -1 is
        // answered.
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(addShortcut, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    public void setGlobalData(Map map, Function1 callback) {
        setGlobalDataSync(map);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    public void getStorage(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(0, "", getStorageSync(map)));
    }

    /**
     * In addition to the shared pattern, this first requires the appMessage scene to be available
     * and answers -1 otherwise.
     */
    public void onMenuShareAppMessage(Map map, Function1 callback) {
        ShareScene appMessage = ShareScene.appMessage;
        if (!appMessage.available()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareAppMessage", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        Pair pair = appMessage.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareAppMessage", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(appMessage, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * keepScreenOn is on only for exactly "true". It is applied to the Activity's content view
     * while the Activity is alive, and 0 is answered in every case.
     */
    public void setKeepScreenOn(Map map, Function1 callback) {
        boolean keepScreenOn = TextUtils.equals("true", BridgeLogger.getStringOrDefault(map, "keepScreenOn", ""));
        Activity context = holder.getContext();
        if (context != null && !context.isDestroyed()) {
            View content = context.findViewById(android.R.id.content);
            if (content != null) {
                content.setKeepScreenOn(keepScreenOn);
            }
        }
        callback.invoke(JsResponse.createResponse(0, "", 0));
    }

    /**
     * Reads a stored value. The lct_login_info key returns the cookie info map as JSON instead;
     * for a WebView container this happens only when its original URL's host has cookies enabled,
     * else "" is returned. Other keys come from BridgeLogger's store, with null turned into "".
     */
    public String getStorageSync(Map map) {
        String defaultValue = "";
        String key = BridgeLogger.getStringOrDefault(map, "key", "");
        TextUtils.isEmpty(key);
        if (TextUtils.equals(key, "lct_login_info")) {
            if (view instanceof WebView) {
                String originalUrl = ((WebView) view).getOriginalUrl();
                if (TextUtils.isEmpty(originalUrl) || !app.hostconfig.HostConfigManager.isCookieEnabled(app.util3.UrlUtils.getHost2(originalUrl))) {
                    return defaultValue;
                }
            }
            // A non-WebView container gets the cookie JSON without a host check.
            return JsonUtils.INSTANCE.toJsonString(KCookieHelper.INSTANCE.getCookieInfo().getInfoMap());
        }
        String value = BridgeLogger.getStoredValue(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Shared share pattern for copyLink, without an availability check.
     */
    public void onMenuShareCopyLink(Map map, Function1 callback) {
        ShareScene copyLink = ShareScene.copyLink;
        Pair pair = copyLink.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareCopyLink", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(copyLink, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    public void setNaviBarRightItems(Map map, Function1 callback) {
        holder.configureNaviBarRightItems(map);
        callback.invoke(JsResponse.createResponse(0, "", ""));
    }

    /**
     * keys is a JSON string array. Values come from the store of the user currently in the cookie,
     * not the user captured at construction, and missing keys give "".
     */
    public void getUserStorage(Map map, Function1 callback) {
        Map result = new HashMap<>();
        String keys = BridgeLogger.getStringOrDefault(map, "keys", "");
        if (!keys.isEmpty()) {
            List keyList = GsonHelper.fromJsonList(keys, String.class);
            String currentUserId = KCookieHelper.INSTANCE.getCookieInfo().getUserId();
            app.storage.MmkvStore store = storage.ResultFactory.getStore(currentUserId);
            for (String key : (List<String>) keyList) {
                result.put(key, store.getString(key, ""));
            }
        }
        callback.invoke(JsResponse.createResponse(0, "success", result));
    }

    /**
     * Shared share pattern for customAction, without an availability check.
     */
    public void onMenuShareCustomAction(Map map, Function1 callback) {
        ShareScene customAction = ShareScene.customAction;
        Pair pair = customAction.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareCustomAction", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(customAction, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    public void setStorage(Map map, Function1 callback) {
        setStorageSync(map);
        callback.invoke(JsResponse.createResponse(0, "", EMPTY_MAP));
    }

    /**
     * Answers 0 with the system info map from getGlobalDataMapSync.
     */
    public void getGlobalDataMap(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(0, "success", getGlobalDataMapSync(map)));
    }

    /**
     * Shared share pattern for this scene, without an availability check.
     */
    public void onMenuShareDeepseek(Map map, Function1 callback) {
        ShareScene deepseek = ShareScene.deepseek;
        Pair pair = deepseek.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareDeepseek", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(deepseek, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Writes data under key and returns the store's result. For the SHOWMONEY key, an
     * EvvivoPageEvent carrying the data is posted before the write.
     */
    public boolean setStorageSync(Map map) {
        String key = BridgeLogger.getStringOrDefault(map, "key", "");
        String data = BridgeLogger.getStringOrDefault(map, "data", "");
        if (key.equals("SHOWMONEY")) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new app.events.EvvivoPageEvent(key, data));
        }
        return BridgeLogger.setStoredValue(key, data);
    }

    /**
     * Returns SystemJsApi's system info for the map; getGlobalDataMap and getGlobalDataMapJson
     * build on it.
     */
    public Map getGlobalDataMapSync(Map map) {
        return nativeDataHelper().getSystemInfo(map);
    }

    /**
     * Shared share pattern for discussion, without an availability check.
     */
    public void onMenuShareDiscussion(Map map, Function1 callback) {
        ShareScene discussion = ShareScene.discussion;
        Pair pair = discussion.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareDiscussion", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(discussion, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Mode 1 sets light and mode 2 dark; anything else, including text parsed to the default 0,
     * follows the system. getThemeMode uses the same encoding.
     */
    public void setThemeMode(Map map, Function1 callback) {
        try {
            int mode = app.system.StringFormatter.parseInt(BridgeLogger.getStringOrDefault(map, "mode", "0"), 0);
            ThemeModeType type = mode == 1 ? ThemeModeType.LIGHT
                    : mode == 2 ? ThemeModeType.DARK : ThemeModeType.FOLLOW_SYSTEM;
            app.theme2.ThemeManager.getInstance().setMode(type);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
        } catch (Throwable e) {
            callback.invoke(JsResponse.createResponse(-1, "fail", EMPTY_MAP));
        }
    }

    /**
     * JSON text of the map that getGlobalDataMapSync returns.
     */
    public String getGlobalDataMapJson(Map map) {
        return JsonUtils.INSTANCE.toJsonString(getGlobalDataMapSync(map));
    }

    /**
     * Shared share pattern for this scene; its failure report uses an empty business tag.
     */
    public void onMenuShareDouyin(Map map, Function1 callback) {
        ShareScene douyin = ShareScene.douyin;
        Pair pair = douyin.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(douyin, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Turns fingerprint unlock on for exactly "true" and off otherwise. Requesting the state that
     * is already set answers -1. The top Activity hosts the reset, and onFingerprintReset answers.
     */
    public void setFingerprint(Map map, Function1 callback) {
        Activity activity = ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).activitymanager()
                .getTopActivity();
        String enableValue = BridgeLogger.getStringOrDefault(map, "enable", "");
        IPasswordService service = (IPasswordService) ServiceLocator.get(IPasswordService.class);
        boolean enable = "true".equals(enableValue);
        if (enable) {
            if (service.isFingerprintOpen()) {
                callback.invoke(JsResponse.createResponse(-1, "finger already opened", EMPTY_MAP));
                return;
            }
        } else if (!service.isFingerprintOpen()) {
            callback.invoke(JsResponse.createResponse(-1, "finger already turn off", EMPTY_MAP));
            return;
        }
        service.resetFingerLock(activity, enable,
                (success, code, message, data) -> onFingerprintReset(callback, success, code, message, (String) data));
    }

    /**
     * Applies the same name checks as requestPermission, then answers 0 with the current status
     * read against the application context, without prompting.
     */
    public void getPermissionStatus(Map map, Function1 callback) {
        String permission = BridgeLogger.getStringOrDefault(map, "permission", "");
        if (TextUtils.isEmpty(permission)) {
            callback.invoke(JsResponse.createResponse(-1, "", EMPTY_MAP));
            return;
        }
        if (!permissionChecker.isKnownPermission(permission)) {
            callback.invoke(JsResponse.createResponse(-1, "" + permission, EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(0, "success", permissionChecker.checkPermissionStatus(app.common2.AppContext.get(), permission)));
    }

    /**
     * Shared share pattern for feedback, without an availability check.
     */
    public void onMenuShareFeedback(Map map, Function1 callback) {
        ShareScene feedback = ShareScene.feedback;
        Pair pair = feedback.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareFeedback", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(feedback, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Opens the picture share panel and requires the timeline scene to be available. imgUrl is
     * used, falling back to info, and an empty result answers -1. The panel shows the image as a
     * preview, and onPictureShared answers with the chosen share type.
     */
    public void sharePicture(Map map, Function1 callback) {
        if (!ShareScene.timeline.available()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "sharePictrue", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        String imageUrl = BridgeLogger.getStringOrDefault(map, "imgUrl", BridgeLogger.getStringOrDefault(map, "info", ""));
        if (TextUtils.isEmpty(imageUrl)) {
            callback.invoke(JsResponse.createResponse(-1, "info params is wrong", EMPTY_MAP));
            return;
        }
        ShareBridge share = holder.getShare();
        if (share != null) {
            SharePanelConfig config = new SharePanelConfig();
            config.setPreview(new PreviewConfig(imageUrl, true, new Rect()));
            share.showSharePanelWithTemplate(holder.getContext(), ShareConfig.TYPE_PIC, null, imageUrl, config,
                    shareType -> onPictureShared(callback, shareType));
        } else {
            callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
        }
    }

    /**
     * theme is 2 in dark mode and 1 otherwise.
     */
    public void getTheme(Map map, Function1 callback) {
        try {
            int theme = app.theme2.ThemeManager.getInstance().isDarkMode2() ? 2 : 1;
            Map result = new HashMap<>();
            result.put("theme", theme);
            callback.invoke(JsResponse.createResponse(0, "success", result));
        } catch (Throwable e) {
            callback.invoke(JsResponse.createResponse(-1, "fail", EMPTY_MAP));
        }
    }

    /**
     * Shared share pattern for generatePicture, without an availability check.
     */
    public void onMenuShareGeneratePicture(Map map, Function1 callback) {
        ShareScene generatePicture = ShareScene.generatePicture;
        Pair pair = generatePicture.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareGeneratePicture",
                    "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(generatePicture, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Checks appMessage availability and rules and marks the menu configured. It then opens the
     * web share panel with link, imgUrl and the default config, and answers 0 once the panel call
     * returns.
     */
    public void shareWebLink(Map map, Function1 callback) {
        ShareScene appMessage = ShareScene.appMessage;
        if (!appMessage.available()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "shareWebLink", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        Pair pair = appMessage.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "shareWebLink", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.showSharePanelWithTemplate(holder.getContext(), ShareConfig.TYPE_WEB, BridgeLogger.getStringOrDefault(map, "link", ""),
                    BridgeLogger.getStringOrDefault(map, "imgUrl", ""), SharePanelConfig.DEFAULT,
                    shareType -> onWebLinkShared(callback, shareType));
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Mode 1 is light, 2 is dark and 0 is anything else; setThemeMode reads the same encoding.
     */
    public void getThemeMode(Map map, Function1 callback) {
        try {
            ThemeModeType type = app.theme2.ThemeManager.getInstance().getThemeMode();
            int mode = type == ThemeModeType.LIGHT ? 1 : type == ThemeModeType.DARK ? 2 : 0;
            Map result = new HashMap<>();
            result.put("mode", mode);
            callback.invoke(JsResponse.createResponse(0, "success", result));
        } catch (Throwable e) {
            callback.invoke(JsResponse.createResponse(-1, "fail", EMPTY_MAP));
        }
    }

    /**
     * Fixed -1 "not implement" reply; onMenuShareQZone and onMenuShareWeibo answer the same way.
     */
    public void onMenuShareQQ(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(-1, "fail, not implement", EMPTY_MAP));
    }

    /**
     * Delegates to JsUI's bottom alert, which answers.
     */
    public void showActionSheet(Map map, Function1 callback) {
        new JsUI(holder.getContext()).showBottomAlert(map, callback);
    }

    /**
     * Builds user fields when the cookie says the user is logged in: the head image under two
     * keys, the nickname (decoded when possible), the status and the account type. account_type is
     * then overwritten in every case by the network service value, so logged-out callers still
     * receive it.
     */
    public void getUserInfo(Map map, Function1 callback) {
        model.CookieInfo cookie = KCookieHelper.INSTANCE.getCookieInfo();
        model.UserInfo userInfo = KUserInfoHelper.INSTANCE.getUserInfo();
        Map result = new HashMap<>();
        if (cookie.isLoggedIn()) {
            result.put("imag_url", userInfo.getHeadUrl());
            String nickName = userInfo.getNickName();
            try {
                nickName = userInfo.getDecodedNickName();
            } catch (Throwable e) {
                // A failed decode keeps the raw nickname.
                Logger3.warn("nickname decode as base64 fail, use origin str");
            }
            result.put("nick_name", nickName);
            result.put("", userInfo.getStatus());
            result.put("account_type", userInfo.getAccountType());
            result.put("head_url", userInfo.getHeadUrl());
        }
        result.put("account_type", new nativeservice.NetworkServiceImpl().getAccountType().getValue());
        callback.invoke(JsResponse.createResponse(0, "", result));
    }

    public void onMenuShareQZone(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(-1, "fail, not implement", EMPTY_MAP));
    }

    /**
     * Passes the map to JsUI.showCustomCamera, which answers.
     */
    public void showModal(Map map, Function1 callback) {
        new JsUI(holder.getContext()).showCustomCamera(map, callback);
    }

    /**
     * JsLogin handles the request and answers.
     */
    public void checkLogin(Map map, Function1 callback) {
        JsLogin.handleRequest(holder.getContext(), map, callback);
    }

    /**
     * Shared share pattern for refresh, without an availability check.
     */
    public void onMenuShareRefresh(Map map, Function1 callback) {
        ShareScene refresh = ShareScene.refresh;
        Pair pair = refresh.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareRefresh", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            // Passing a copy keeps changes made on the share side out of the caller's map.
            share.shareToScene(refresh, new HashMap<>(map));
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Shows a tips bar in the current page's custom content, or with a null group when the
     * fragment is not a PageHost. isCloseable defaults to 1 and must be an integer. The confirm
     * action navigates to jumpScheme, and 0 is answered as soon as the bar is shown.
     */
    public void showTipsBar(Map map, Function1 callback) {
        String message = BridgeLogger.getStringOrDefault(map, "message", "");
        String button = BridgeLogger.getStringOrDefault(map, "button", "");
        String jumpScheme = BridgeLogger.getStringOrDefault(map, "jumpScheme", "");
        int closeable = Integer.parseInt(BridgeLogger.getStringOrDefault(map, "isCloseable", "1"));
        Fragment curFragment = holder.getCurFragment();
        ViewGroup group = curFragment instanceof page.PageHost ? ((page.PageHost) curFragment).getCustomContent()
                : null;
        app.guide.TipsBarHelper.INSTANCE.show(holder.getContext(), message, button, closeable,
                new yk.TipsBar.OnActionListener() {
            @Override
            public void onAction(String action, Object data) {
                if (action.equals("confirm")) {
                    ((ISchedulerService) ServiceLocator.get(ISchedulerService.class)).navigateTo(holder.getContext(),
                            jumpScheme);
                }
            }
        }, group);
        callback.invoke(JsResponse.createResponse(0, "", EMPTY_MAP));
    }

    /**
     * Forwards type, target, method name and params to the live player bridge and answers with its
     * integer as code and with data 0.
     */
    public void invokeNative(Map map, Function1 callback) {
        String type = BridgeLogger.getStringOrDefault(map, "type", "");
        String target = BridgeLogger.getStringOrDefault(map, "", "");
        String methodName = BridgeLogger.getStringOrDefault(map, "methodName", "");
        String params = BridgeLogger.getStringOrDefault(map, "params", "");
        callback.invoke(JsResponse.createResponse(new app.bridge2.LivePlayerBridge().handlePlayerContext(holder.getContext(), type, target, methodName, params),
                "", 0));
    }

    /**
     * Shared share pattern for savePicture, without an availability check.
     */
    public void onMenuShareSavePicture(Map map, Function1 callback) {
        ShareScene savePicture = ShareScene.savePicture;
        Pair pair = savePicture.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareSavePicture", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(savePicture, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Validates with the picturePanel scene's check, then converts each info entry to
     * PictureObject by a JSON round trip. It wraps them in a PicturePanelObject, turns that back
     * into a map and passes it to the share bridge. A missing or non-list info, or a bad entry,
     * lands in the catch and answers -1.
     */
    public void showPicturePanel(Map map, Function1 callback) {
        Pair pair = ShareScene.picturePanel.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "showPicturePanel", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        try {
            List infoList = (List) map.get("info");
            PictureObject[] pictures = new PictureObject[infoList.size()];
            for (int i = 0; i < infoList.size(); i++) {
                pictures[i] = (PictureObject) GsonHelper.fromJson(GsonHelper.toJson(infoList.get(i)),
                        PictureObject.class);
            }
            PicturePanelObject panelObject = new PicturePanelObject();
            panelObject.setInfo(pictures);
            Map panelData = GsonHelper.jsonToMap(GsonHelper.toJson(panelObject));
            ShareBridge share = holder.getShare();
            if (share != null) {
                share.handleShareItem(holder.getContext(), new SharePanelItem(ShareScene.picturePanel.name(), panelData));
                callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
                return;
            }
            callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
        } catch (Exception e) {
            callback.invoke(JsResponse.createResponse(-1, "fail", 0));
        }
    }

    /**
     * getServiceOrNull lets a missing panel manager be skipped; 0 is answered either way.
     */
    public void hideAudioPanel(Map map, Function1 callback) {
        Logger3.info("hideAudioPanel called");
        IAudioPanelManager manager = (IAudioPanelManager) ServiceLocator.getServiceOrNull(IAudioPanelManager.class);
        if (manager != null) {
            manager.hide();
        }
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }

    /**
     * Validates with the savePicture scene's check but shares to systemShare; the rest follows the
     * shared pattern.
     */
    public void onMenuShareSystemShare(Map map, Function1 callback) {
        Pair pair = ShareScene.savePicture.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareSystemShare", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(ShareScene.systemShare, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Converts the map to Params by a JSON round trip and loads through FullscreenAdLoader.
     * onLottieResult answers, and a conversion error answers -1.
     */
    public void playLottie(Map map, Function1 callback) {
        try {
            Params params = (Params) GsonHelper.fromJson(JsonUtils.INSTANCE.toJsonString(map), Params.class);
            new app.bridge2.FullscreenAdLoader()
                    .loadAd(holder.getContext(), params,
                    (success, code, message, value) -> onLottieResult(callback, success, code, message,
                    (Integer) value));
        } catch (Exception e) {
            callback.invoke(JsResponse.createResponse(-1, "fail", 0));
        }
    }

    /**
     * An empty url answers -1. Otherwise the code is 0 only when isUrlSupported accepts the url,
     * and data is empty.
     */
    public void launchUrl(Map map, Function1 callback) {
        String url = BridgeLogger.getStringOrDefault(map, "url", "");
        boolean empty = TextUtils.isEmpty(url);
        int successCode = 0;
        if (empty) {
            callback.invoke(JsResponse.createResponse(-1, "url is empty", 0));
            return;
        }
        callback.invoke(JsResponse.createResponse(!isUrlSupported(url) ? -1 : successCode, "", ""));
    }

    /**
     * Shared share pattern for timeline, preceded by an availability check that answers -1.
     */
    public void onMenuShareTimeline(Map map, Function1 callback) {
        ShareScene timeline = ShareScene.timeline;
        if (!timeline.available()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareTimeline", "wx is not installed");
            callback.invoke(JsResponse.createResponse(-1, "wx is not installed", EMPTY_MAP));
            return;
        }
        Pair pair = timeline.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareTimeline", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(timeline, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Posts a global showPushGuideView event; no answer is sent.
     */
    public void showPushGuideView(Map map, Function1 callback) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new app.events.GlobalEvent("showPushGuideView"));
    }

    // subclasses provide the actual url handling
    public boolean isUrlSupported(String url) {
        throw new NotImplementedException("this method should be implement use!");
    }

    public void onMenuShareWeibo(Map map, Function1 callback) {
        callback.invoke(JsResponse.createResponse(-1, "fail, not implement", EMPTY_MAP));
    }

    /**
     * Hands the holder, map and callback to the share panel bridge.
     */
    public void handleExtension(Map map, Function1 callback) {
        app.share.SharePanelBridge.showSharePanel(holder, map, callback);
    }

    /**
     * Adds a calendar event. The times and alarmOffset are parsed as numbers, so non-numeric text
     * throws NumberFormatException before any prompt. allDay and alarm are true only for "true",
     * ignoring case. Write and read calendar permissions are requested, and onCalendarPermission
     * inserts the event.
     */
    public void addCalendarEvent(Map map, Function1 callback) {
        String title = BridgeLogger.getStringOrDefault(map, "title", "");
        String description = BridgeLogger.getStringOrDefault(map, "description", "");
        long startTime = Long.parseLong(BridgeLogger.getStringOrDefault(map, "startTime", "0"));
        long endTime = Long.parseLong(BridgeLogger.getStringOrDefault(map, "endTime", "0"));
        boolean allDay = Boolean.parseBoolean(BridgeLogger.getStringOrDefault(map, "allDay", "false"));
        String location = BridgeLogger.getStringOrDefault(map, "location", "");
        boolean alarm = Boolean.parseBoolean(BridgeLogger.getStringOrDefault(map, "alarm", ""));
        int alarmOffset = Integer.parseInt(BridgeLogger.getStringOrDefault(map, "alarmOffset", "0"));
        String repeatInterval = BridgeLogger.getStringOrDefault(map, "repeatInterval", "");
        List permissions = new ArrayList<>();
        app.permission.PermissionConfig.Companion constants = app.permission.PermissionConfig.Companion;
        permissions.add(constants.getWriteCalendarPermission());
        permissions.add(constants.getReadCalendarPermission());
        new LCTPermission()
                .request(holder.getContext(), permissions, constants.getCalendarRationale(),
                (grantedPermissions, granted) -> onCalendarPermission(title, description, startTime, endTime, allDay,
                location, alarm, alarmOffset, repeatInterval, callback, grantedPermissions, granted));
    }

    /**
     * The concatenated check answers -1 only when url, extraData and naviTitle are all empty; for
     * example, url "" with extraData "x" proceeds. The safe center opens the page and answers.
     */
    public void openSafePage(Map map, Function1 callback) {
        String url = BridgeLogger.getStringOrDefault(map, "url", "");
        String extraData = BridgeLogger.getStringOrDefault(map, "extraData", "");
        String naviTitle = BridgeLogger.getStringOrDefault(map, "naviTitle", "");
        if (TextUtils.isEmpty(url + extraData + naviTitle)) {
            callback.invoke(JsResponse.createResponse(-1, "fail: required parameter empty", ""));
            return;
        }
        new JsSafeCenter(holder.getContext()).openMsePay(url, extraData, naviTitle, callback);
    }

    /**
     * Shared share pattern for wxGroup, without an availability check.
     */
    public void onMenuShareWxGroup(Map map, Function1 callback) {
        ShareScene wxGroup = ShareScene.wxGroup;
        Pair pair = wxGroup.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "onMenuShareWxGroup", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(wxGroup, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Type 1 shows a success toast, type 2 a warning, and anything else plain text. duration
     * defaults to 2000 and only chooses long versus short display: 3000 gives long, 2000 gives
     * short.
     */
    public void showToastSync(Map map) {
        String content = BridgeLogger.getStringOrDefault(map, "content", "");
        String typeValue = BridgeLogger.getStringOrDefault(map, "type", "");
        int type = app.system.StringFormatter.parseInt(typeValue, 0);
        int duration = app.system.StringFormatter.parseInt(BridgeLogger.getStringOrDefault(map, "duration", ""), 2000);
        if (type == 2) {
            app.toast.ToastHelper.showWarningWithDuration(content, duration > 2000);
        } else if (type == 1) {
            app.toast.ToastHelper.showSuccessWithDuration(content, duration > 2000);
        } else if (type == 3) {
            app.toast.ToastHelper.showTextWithDuration(content, duration > 2000);
        } else {
            app.toast.ToastHelper.showTextWithDuration(content, duration > 2000);
        }
    }

    /**
     * Forwards a log line when module and business are non-empty. Level "error" dispatches an
     * error, and anything else dispatches info. No answer is sent.
     */
    public void log(Map map, Function1 callback) {
        String module = BridgeLogger.getStringOrDefault(map, "module", "");
        String business = BridgeLogger.getStringOrDefault(map, "business", "");
        String info = BridgeLogger.getStringOrDefault(map, "info", "");
        if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(business)) {
            if (BridgeLogger.getStringOrDefault(map, "level", "").equals("error")) {
                analytics.ReporterHub.dispatchError(module, business, info);
            } else {
                analytics.ReporterHub.dispatchInfo(module, business, info);
            }
        }
    }

    /**
     * Requires the holder's Activity. The session, an empty-keyed extra and the type go to the
     * safe center's security process, which answers.
     */
    public void authenticate(Map map, Function1 callback) {
        String authenSession = BridgeLogger.getStringOrDefault(map, "authen_session", "");
        String extra = BridgeLogger.getStringOrDefault(map, "", "");
        String type = BridgeLogger.getStringOrDefault(map, "type", "");
        if (holder.getContext() == null) {
            callback.invoke(JsResponse.createResponse(-1, "fail, context is null", EMPTY_MAP));
        } else {
            new JsSafeCenter(holder.getContext()).initSecurityProcess(authenSession, extra, type, callback);
        }
    }

    /**
     * Shared share pattern for this scene; its failure report uses an empty business tag.
     */
    public void onMenuShareXiaohongshu(Map map, Function1 callback) {
        ShareScene xiaohongshu = ShareScene.xiaohongshu;
        Pair pair = xiaohongshu.check(map);
        if (!(Boolean) pair.getFirst()) {
            analytics.ReporterHub.reportInfo(KModule.jssdk, "", "" + (String) pair.getSecond());
            callback.invoke(JsResponse.createResponse(-3, "" + (String) pair.getSecond(), EMPTY_MAP));
            return;
        }
        holder.getCurrentPageContext().getViewModel().getShareState().getMenuConfigured().setValue(Boolean.TRUE);
        ShareBridge share = holder.getShare();
        if (share != null) {
            share.shareToScene(xiaohongshu, map);
            callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
            return;
        }
        callback.invoke(JsResponse.createResponse(-1, "fail, current holder not support", EMPTY_MAP));
    }

    /**
     * Shows the toast through showToastSync, then answers 0.
     */
    public void showToast(Map map, Function1 callback) {
        showToastSync(map);
        callback.invoke(JsResponse.createResponse(0, "success", EMPTY_MAP));
    }
}
