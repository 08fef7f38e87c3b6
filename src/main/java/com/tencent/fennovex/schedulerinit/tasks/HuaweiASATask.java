/*
 * Reports install attribution for one app-market channel. When the build's channel equals "101",
 * it reads tracking columns from the market's content provider, fetches the OAID through
 * IOperatingService, and posts up to two signed reports: action type 1 (after download) and action
 * type 2 (after login). Each report is sent only while its ReportStore flag is unset, and that
 * flag is set only after a response is judged successful, so a report that was not sent or was
 * rejected is tried again on a later run. Work starts at once if the user is logged in, otherwise
 * from a login listener. Both reports build their JSON body through createReqParams and
 * createSign.
 */
package com.tencent.fennovex.schedulerinit.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybelio.kmm.business.helper.KAppUtils;
import com.cybelio.kmm.jsapi.ijsapi.KmmSystemInfoImpl;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.operating_impl.IOperatingService;
import com.tencent.fennovex.scheduler_impl.init.tasks.BaseTask;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import router2.ServiceLocator;

import log.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import report.ReportLogger;

import login.LoginState;

import channel.ChannelUtil;

import callback.ClickCallback;

import request.ReportRequest;

import network.NetworkClient;

import taskconfig.TaskInfo;

import app.common2.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import encoding.UrlEncoder;

import hostconfig.HostProvider;

import storage.ReportStore;

@TaskInfo(process = "")
public class HuaweiASATask extends BaseTask {

    private static final String TAG = "HuaweiASATask";
    /**
     * URI for the ASA Network Params.
     */
    private final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    /**
     * Column indexes in the provider cursor, also used as keys in the map that getTrackId returns;
     * column 0 is never read.
     */
    private final int INDEX_ENTER_AG_TIME = 1;
    private final int INDEX_INSTALLED_FINISH_TIME = 2;
    private final int INDEX_START_DOWNLOAD_TIME = 3;
    private final int INDEX_TRACKID = 4;
    private final int INDEX_REFERRER_EX = 5;
    /**
     * ReportStore flag keys that mark the action-type 1 and action-type 2 reports as delivered.
     */
    private static final String SAVE_KEY_1 = "afterdownload";
    private static final String SAVE_KEY_2 = "afterlogin";
    @Nullable
    @Override
    public Object doOnCreate(@NonNull Context context) {
        // Both reports were already delivered on an earlier run, so no query or network work is
        // done.
        if (isAlreadyReported(SAVE_KEY_1) && isAlreadyReported(SAVE_KEY_2)) {
            return null;
        }
        // 华为平台渠道编号
        String huaweiChannel = "101";
        // 开发者提交到华为应用市场的渠道包，一定属于这个渠道编号，开发者需要根据自己打的渠道包进行修改
        String myPackageChannel = ChannelUtil.getChannel(AppContext.get());
        // TextUtils.equals treats a null channel as unequal to "101", so such builds also return
        // here.
        if (!TextUtils.equals(myPackageChannel, huaweiChannel)) {
            // 只针对华为渠道进行 ASA 归因
            return null;
        }
        if (LoginState.isLoggedIn()) {
            realStart(context);
        } else {
            // Deferred until login: the listener runs realStart and returns true only when the new
            // state is logged in, and returns false for any other state.
            KAppUtils.addLoginListener(this, val -> {
                if (val.isLoggedIn()) {
                    realStart(context);
                    return true;
                }else{
                    return false;
                }
            });
        }
        return null;
    }

    private void realStart(Context context){
        // getTrackId fills keys 1 to 5 whenever the provider returns more than four columns, even
        // when the values are null. An empty trackId column therefore still passes this check, and
        // the reports go out with empty attribution_data.
        final HashMap<Integer, String> trackIds = getTrackId(context);
        if (trackIds != null && trackIds.size() > 0) {
            ServiceLocator.get(IOperatingService.class).getHuaweiOAID(context, new IOperatingService.OaidCallback() {
                @Override
                public void onSuccess(String oaid, boolean isLimitAdTrackingEnabled) {
                    // Flags are read again here because the two reports are independent: if only
                    // the login report failed last time, only that report is sent again.
                    if (!isAlreadyReported(SAVE_KEY_1)) {
                        sendAfterDownload(oaid, trackIds);
                    }
                    if (!isAlreadyReported(SAVE_KEY_2)) {
                        sendAfterLogin(oaid, trackIds);
                    }
                    ReportLogger.info(KModule.asa, "oaid", "get oaid success, oaid:" + oaid + "isLimitAdTrackingEnabled:" + isLimitAdTrackingEnabled);
                }

                @Override
                public void onFail(String errorMsg) {
                    ReportLogger.info(KModule.asa, "oaid", "get oaid fail, errorMsg:" + errorMsg);
                }
            });

        }
    }

    private void sendAfterDownload(String oaid, HashMap<Integer, String> trackIds) {
        // Action type 1 carries an empty uin and AppContext.getTime() as its time, while
        // sendAfterLogin uses the logged-in uin and the current clock.
        JSONObject params = createReqParams("", 1, AppContext.getTime(), oaid, trackIds);
        NetworkClient.Companion.get()
                .withHost(getHost())
                .withUserId(LoginState.get().getToken())
                .tag(KModule.asa, "network")
                .post(
                        "/fbp/dp/v1/trpc.com.tencent.fit.furecom.ams.report.ao.facade.furecom_ams_report_ao_service_fbp.asa_attribution_report",
                        params.toString(),
                        ((code, headers, body) -> new ReportRequest(new ClickCallback() {
                            @Override
                            public void onResult(boolean success, int code, String msg, Object data) {
                                Logger2.debug("" + success + code + msg + data);
                                // ret defaults to 1, so a body that is not JSON, lacks retcode, or
                                // is null (toString throws and is caught) still counts as accepted
                                // when success is true. Only a present non-zero retcode, e.g.
                                // {"retcode":3}, sets 0 and keeps the flag unset.
                                int ret = 1;
                                try {
                                    JSONObject root = new JSONObject(data.toString());
                                    if (root.has("retcode") ) {
                                        if (root.getInt("retcode") == 0) {
                                            ret = 1;
                                        } else {
                                            ret = 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //保存结果
                                if (success && ret != 0) {
                                    saveReportAction(SAVE_KEY_1);
                                }
                            }
                        }).send(code, body)));
    }

    private void sendAfterLogin(String oaid, HashMap<Integer, String> trackIds) {
        String uin = LoginState.get().getUin();
        Logger2.debug("uin:" + uin);
        JSONObject params = createReqParams(uin, 2, System.currentTimeMillis(), oaid, trackIds);
        NetworkClient.Companion.get()
                .withHost(getHost())
                .withUserId(LoginState.get().getToken())
                .tag(KModule.asa, "network")
                .post(
                        "/fbp/dp/v1/trpc.com.tencent.fit.furecom.ams.report.ao.facade.furecom_ams_report_ao_service_fbp.asa_attribution_report",
                        params.toString(),
                        ((code, headers, body) -> new ReportRequest(new ClickCallback() {
                            @Override
                            public void onResult(boolean success, int code, String msg, Object data) {
                                Logger2.debug("" + success + code + msg + data);
                                // Same acceptance rule as the download report: ret stays 1 unless
                                // a retcode field is present and non-zero.
                                int ret = 1;
                                try {
                                    JSONObject root = new JSONObject(data.toString());
                                    if (root.has("retcode")) {
                                        if (root.getInt("retcode") == 0) {
                                            ret = 1;
                                        } else {
                                            ret = 0;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                //保存结果
                                if (success && ret != 0) {
                                    saveReportAction(SAVE_KEY_2);
                                }
                            }
                        }).send(code, body)));
    }

    private String getHost() {
        return HostProvider.get();
    }

    /**
     * Builds the report body; every field is put before createSign reads them back, so the sign
     * must be added last. A JSONException is only printed, and the partly filled object is still
     * returned.
     */
    private JSONObject createReqParams(String uin, int actionType, long actionTime, String oaid, HashMap<Integer, String> trackIds) {
        JSONObject root = new JSONObject();
        try {
            root.put("uin", uin);
            root.put("action_type", actionType);
            // 格式化时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(new Date(actionTime));
            root.put("action_time", time);
            KmmSystemInfoImpl sysInfo = new KmmSystemInfoImpl(AppContext.get());
            root.put("device_id", oaid);
            // An empty or null channel id from KmmSystemInfoImpl is sent as "0".
            root.put("channel_id", TextUtils.isEmpty(sysInfo.getChannelId()) ? "0" : sysInfo.getChannelId());

            String attr_data = "";
            // Key 4 is INDEX_TRACKID. The attribution data is the raw trackId JSON string, or ""
            // when that column was not read or is null.
            if (trackIds.containsKey(4) && trackIds.get(4) != null) {
                attr_data = trackIds.get(4);
            }
            root.put("attribution_data", attr_data);
            /**
             * 签名 sign
             * uin|action_type|action_time|device_id|channel_id|attribution_data
             */
            root.put("sign", createSign(root));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * Joins uin, action_type, action_time, device_id, channel_id and attribution_data with "|" in
     * that fixed order and passes the string to UrlEncoder.digest. For example, an after-download
     * report with channel "0" and empty attribution gives "|1|<time>|<oaid>|0|". JSONObject.put
     * drops a key whose value is null, so a null oaid makes get("device_id") throw; the exception
     * is logged, and the digest covers only "|1|<time>|".
     */
    private String createSign(JSONObject json) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(json.get("uin"));
            builder.append("|");
            builder.append(json.get("action_type"));
            builder.append("|");
            builder.append(json.get("action_time"));
            builder.append("|");
            builder.append(json.get("device_id"));
            builder.append("|");
            builder.append(json.get("channel_id"));
            builder.append("|");
            builder.append(json.get("attribution_data"));
        } catch (Exception e) {
            Logger2.debug("createSign:"+e);
        }
        return UrlEncoder.digest(builder.toString());
    }

    /**
     * 获取当前应用的 trackId 等信息，trackId 为 string 类型的 json。
     */
    private HashMap<Integer, String> getTrackId(Context context) {
        // 返回数据格式 {"channel":"baidu", "callback":"xxx1", "taskid":"xxx2", "RTAID":"", "subTaskId":""}
        String trackID = null;
        String packageName = context.getPackageName();
        Cursor cursor = null;
        HashMap<Integer, String> trackIds = new HashMap<Integer, String>();
        Uri uri = Uri.parse(PROVIDER_URI);
        ContentResolver resolver = context.getContentResolver();
        String[] selectionArgs = {packageName};
        try {
            // Queries with no projection or selection, passing only the package name as a
            // selection argument. The query and the column reads sit in one try, so any exception
            // is swallowed and the map holds whatever was put before it.
            cursor = ContactsMonitor.query(resolver, uri, null, null, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Logger2.info("packageName= " + packageName);
                // Four or fewer columns is logged as the market not supporting this; the map stays
                // empty and realStart sends nothing.
                if (cursor.getColumnCount() > 4) {
                    // Copies columns 1 through 5 of the first row into keys 1 through 5.
                    for (int i = 1; i <= INDEX_REFERRER_EX; i++) {
                        trackIds.put(i, cursor.getString(i));
                    }
                    trackID = trackIds.get(INDEX_TRACKID);
                    if (TextUtils.isEmpty(trackID)) {

                        String event1 = trackIds.get(INDEX_ENTER_AG_TIME);
                        String event2 = trackIds.get(INDEX_INSTALLED_FINISH_TIME);
                        String event3 = trackIds.get(INDEX_START_DOWNLOAD_TIME);
                        String event4 = trackIds.get(INDEX_TRACKID);
                        String event5 = trackIds.get(INDEX_REFERRER_EX);
                        // With trackId empty, all five values are logged joined by "/", and null
                        // values print as "null".
                        String other = event1 + "/" + event2 + "/" + event3 + "/" + event4 + "/" + event5 + "/";
                        ReportLogger.info(KModule.asa, "trackid", "get getTrackId fail, trackId empty, other is:" + other);
                    }
                } else {
                    ReportLogger.info(KModule.asa, "trackid", "get getTrackId fail, AppGallery not support");
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The trackId JSON is parsed only for logging. A missing key makes getString or get throw,
        // which is caught, and the map is returned the same either way.
        if (!TextUtils.isEmpty(trackID)) {
            try {
                JSONObject json = new JSONObject(trackID);
                Logger2.info("json channel id = " + json.getString("channel"));
                Logger2.info("json callback = " + json.get("callback"));
                Logger2.info("json taskid = " + json.get("taskid"));
                Logger2.info("json subTaskId = " + json.get("subTaskId"));
                Logger2.info("json RTAID = " + json.get("RTAID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return trackIds;
    }

    /**
     * Flags default to false, so a fresh install reports both actions.
     */
    private boolean isAlreadyReported(String saveKey) {
        return ReportStore.Companion.get().getFlag(saveKey, false);
    }

    private void saveReportAction(String saveKey) {
        ReportStore.Companion.get().setFlag(saveKey, true);
    }

    @Override
    public String getTaskName() {
        return "HuaweiASATask";
    }

    @Override
    public boolean callCreateOnMainThread() {
        // Returns false, so the scheduler is not asked to run doOnCreate, with its provider query,
        // on the main thread.
        return false;
    }

}
