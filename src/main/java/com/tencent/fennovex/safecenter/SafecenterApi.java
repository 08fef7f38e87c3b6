/*
 * Runs the safe password flows of the safe center. It opens router screens that report back
 * through a ResultReceiver, and it posts requests to the fund password service. Setting a password
 * first verifies identity, then opens the password guide and posts the new password. Modifying one
 * posts a prepare request, turns its response into a session through a caller-supplied
 * SessionFetcher, opens the guide and posts the password with that session as credential. A
 * locally stored flag records whether a password is set. The context is held weakly, and several
 * methods stop early once it has been cleared.
 */
package com.tencent.fennovex.safecenter;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import app.ServerConfig;

import bridge.BridgeCallback;
import bridge.JsonParser;

import business.BusinessManager;

import callback.StringCallback;

import com.cybelio.kmm.business.mmkv.BaseBean;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.api.IPasswordVerify;
import com.tencent.fennovex.safecenter.verify.SafekeyVerifyDlg;
import com.tencent.fennovex.widgetframework_impl.KToast;
import com.tencent.fennovex.widgetframework_impl.dialog.KLoading;

import cs.l_2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import json.JsonConverter;

import log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import report.ModuleReporter;

import request.RequestBuilder;

import result.ResultBuilder;

import router.Router;

import rr.v_2;

import router2.ServiceLocator;

import storage.KvStore;

import toast.ToastUtils;

import util.MapUtils;

public class SafecenterApi {
    /**
     * Held weakly so this API does not keep a screen alive; the loading and toast helpers are
     * built from it on each request, and every request path returns without invoking its callback
     * once it has been cleared.
     */
    private final WeakReference<Context> contextRef;
    public SafecenterApi(Context context){
        contextRef = new WeakReference<>(context);
    }

    /**
     * The flag lives in the key-value store of the current business's storage id, so each business
     * keeps its own value; it reads "0" until handleSetPasswordResult writes "1" after a
     * successful set.
     */
    public static String isSafekeySet() {
        return KvStore.Companion.of(BusinessManager.current().getStorageId()).getString("is_safekey_set", "0");

    }

    public static void setSafekeySet(String safekeySet) {
        KvStore.Companion.of(BusinessManager.current().getStorageId()).putString("is_safekey_set", safekeySet);
    }

    /**
     * Opens the password guide and waits for its ResultReceiver; with a null handler,
     * onReceiveResult runs on whichever thread sends the result. A non-zero code yields a "fail"
     * result with an empty map, and 0 yields "success" with the entered safe_password.
     */
    public void requestSafePassword(@NonNull final l_2<? super Map<String, ?>, v_2> callback) {
        Router
            .getInstance()
            .build("/safecenter/activity/password_guide")
            .withParcelable(
                    "callback",
                    new ResultReceiver(null) {
                        @Override
                        public void onReceiveResult(
                                int resultCode, android.os.Bundle resultData) {
                            if (resultCode != 0) {
                                callback.invoke(
                                        ResultBuilder.build(resultCode, "fail", new HashMap<>()));
                                return;
                            }
                            String safePassword = resultData.getString("safe_password");
                            HashMap<String, Object> data = new HashMap<>();
                            data.put("safe_password", safePassword);
                            callback.invoke(ResultBuilder.build(0, "success", data));
                        }
                    })
            .navigation();
    }



    /**
     * Both arguments are JSON strings converted to maps, and a missing authen_channel reads as 0;
     * every failure reports an empty map with code -1. For example {"authen_channel":11} opens the
     * safe key dialog, {"authen_channel":5} reports "check authen_channel error: 5", and {}
     * reports the 0 error.
     */
    public void checkAuthenChannel(
            String authen_channel_data, String extra_data, BridgeCallback<Map<String, Object>> cb) {
        Map<String, Object> authen_channel_map =
                new JsonConverter().toMap(authen_channel_data);
        Map<String, Object> extra_data_map =
                new JsonConverter().toMap(extra_data);
        int authen_channel =
                MapUtils.getInt(authen_channel_map, "authen_channel", 0);
        HashMap<String, Object> map = new HashMap();
        if (authen_channel == 0) {
            cb.onResult(
                    false, -1, "authen_channel eror: " + authen_channel, map);
            return;
        }
        Logger.info("authen_channel: " + authen_channel);
        if (11 != authen_channel) {
            cb.onResult(
                    false,
                    -1,
                    "check authen_channel error: " + authen_channel,
                    map);
        } else {
            this.showSafekeyVerify(authen_channel_map, extra_data_map, cb);
        }
    }

    /**
     * First step of a password change. It posts mode and authen_channels to the prepare endpoint,
     * lets session_fetcher turn the raw response into a session string, and passes that string to
     * openPasswordGuide, which ends in modifyPassword.
     */
    public void prepareModifyPassword(
            int mode,
            int[] authenChannels,
            SafecenterApi.SessionFetcher session_fetcher,
            @NonNull final l_2<? super Map<String, ?>, v_2> callback) {
        if (this.contextRef
                .get()
                == null) {
            return;
        } else {
            BaseBean business = BusinessManager.current();
            String c = "/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaPrepareModifyPassword";
            Object m = new HashMap();
            HashMap req = (HashMap) m;
            req.put("mode", mode);
            req.put("authen_channels", authenChannels);

            RequestBuilder.Companion.create()
                    .withLoading(new KLoading(contextRef.get()))
                    .withToast(new KToast(contextRef.get()))
                    .withHost(ServerConfig.getHost())
                    .withBusinessId(business.getBusinessId())
                    .post(
                            c,
                            req,
                            (reportResult, data, response) -> {
                                // A non-zero report result ends the flow here, and callback is not
                                // invoked.
                                if (reportResult != 0) {
                                    return;
                                }
                                session_fetcher.fetchSession(
                                        response,
                                        (session) -> {
                                            openPasswordGuide(callback, session);
                                        });
                            });
        }
    }

    /**
     * The oaid argument is the session from prepareModifyPassword; it is passed on unchanged and
     * only parsed as JSON inside modifyPassword, so it must hold a JSON object.
     */
    private void openPasswordGuide(l_2<? super Map<String, ?>, v_2> callback, String oaid) {
        Router.getInstance().build("/safecenter/activity/password_guide")
                .withParcelable(
                        "callback",
                        new ResultReceiver(null) {
                            @Override
                            public void onReceiveResult(

                                    int resultCode, android.os.Bundle resultData) {
                                if (resultCode != 0) {
                                    callback.invoke(
                                            ResultBuilder.build(resultCode, "fail", new HashMap<>()));
                                } else {
                                    String safePassword = resultData.getString("safe_password");
                                    modifyPassword(safePassword, oaid, callback);
                                }
                            }
                        })
                .navigation();
    }

    /**
     * Posts the new safe_password together with authen_credential, which is the oaid JSON string
     * converted to a map. The response is handed to handleModifyPasswordResult, which converts it
     * into the callback result.
     */
    public void modifyPassword(String safePassword, String oaid, @NonNull l_2<? super Map<String, ?>, v_2> callback){

        if ((this.contextRef
                .get())
                == null) {
            return;
        } else {
            BaseBean business = BusinessManager.current();
            String path = "/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaModifyPassword";
            Map<String, Object> param1 = new HashMap();
            param1.put("safe_password", safePassword);
            param1.put("authen_credential", new JsonConverter().toMap(oaid));
            RequestBuilder.Companion.create()
                    .withLoading(new KLoading(this.contextRef.get()))
                    .withToast(new KToast(this.contextRef.get()))
                    .withHost(ServerConfig.getHost())
                    .withBusinessId(business.getBusinessId())
                    .post(
                            path,
                            param1,
                            (reportResult, data, response) ->
                                    handleModifyPasswordResult(callback, reportResult, data, response));
        }
    }

    /**
     * The caller's extra_data goes to the dialog itself, while a separate map seeded with isPay
     * "1" becomes the result. notifyVerifyResult merges the dialog's data into that map, so a
     * returned isPay key would replace the seeded one.
     */
    public void showSafekeyVerify(Map<String, Object> authen_channel_data, Map<String, Object> extra_data, BridgeCallback<Map<String, Object>> cb) {
        if(contextRef.get() == null){
            return;
        }
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("isPay", "1");
        SafekeyVerifyDlg.show(this.contextRef.get(), authen_channel_data, extra_data, (retCode, retData) ->
                notifyVerifyResult(extraData, cb, retCode, retData)
                );
    }

    //校验密码
    public void precheckPassword(String oadi, StringCallback callback) throws JSONException {
        // optInt returns 0 when retcode is absent, so a response without retcode goes on as a
        // success; a non-zero code shows retmsg, or the built-in fallback text, as an error toast
        // and stops.
        JSONObject json = JsonParser.Companion.parse(oadi);
        int retCode = json.optInt("retcode");
        if(retCode  != 0){
            ToastUtils.showError(json.optString("retmsg", "服务器异常"));
            return;
        }
        // session_attach is optional, and its user_pwd_session_attach field is itself a JSON
        // string, so it is parsed a second time and its entries become the session map.
        JSONObject sessionAttach = json.optJSONObject("session_attach");
        String authenSession = json.optString("authen_session");
        Map<String, Object> session = new HashMap<>();
        if(sessionAttach != null){
            Map<String, Object> userPwdSessionAttach = new JsonConverter().toMap(sessionAttach.optString("user_pwd_session_attach"));
            session.putAll(userPwdSessionAttach);
        }
        // The precheck screen gets the authen_session as param_map0 and the session map
        // re-serialized as param_map1. Only result code 0 delivers authen_credential to callback;
        // any other code leaves callback uncalled.
        Router
                .getInstance()
                .build("/safecenter/activity/password_precheck")
                .withString("param_map0", authenSession)
                .withString("param_map1", new JsonConverter().toJson(session))
                .withParcelable(
                        "callback",
                        new ResultReceiver(null) {
                            @Override
                            public void onReceiveResult(
                                    int resultCode, android.os.Bundle resultData) {
                                if (resultCode == 0) {
                                    String authenCredential =
                                            resultData.getString("authen_credential");
                                    callback.onResult(authenCredential);
                                }
                            }
                        })
                .navigation();
    }

    /**
     * Always reports success as true with the dialog's retCode and an empty message. The dialog's
     * fields are copied into cdata, which also becomes the returned map.
     */
    private static void notifyVerifyResult(Map<String, Object> cdata, BridgeCallback<Map<String, Object>> cb, int retCode, Map retData) {
        cdata.putAll(retData);
        cb.onResult(true, retCode, "", cdata);
    }

    /**
     * Supplied by the caller of prepareModifyPassword to turn the raw prepare response into the
     * session string passed on as oaid; it may throw JSONException while parsing.
     */
    public interface SessionFetcher {

        void fetchSession(String data, SessionCallback cb) throws JSONException;
    }

    public interface SessionCallback {

        void onSession(String session);
    }

    //设置安全密码
    public void setSafePassword(@NonNull final l_2<? super Map<String, ?>, v_2> callback){
        // Identity is checked through the IPasswordVerify service before the guide opens. Only a
        // negative code is reported and fails, so 0 and any positive code go on to the password
        // guide.
        IPasswordVerify verify = ServiceLocator.get(IPasswordVerify.class);
        verify.verifyForSafeLevelUpgrade("设置安全密码", "设置密码需验证本人身份", 1, new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode < 0) {
                    ModuleReporter.report(KModule.securityCenter, "safePassword", "result: " + resultCode);
                    callback.invoke(ResultBuilder.build(resultCode, "fail", new HashMap<>()));
                    return;
                }
                // 打开安全密码设置
                Router.getInstance()
                        .build("/safecenter/activity/password_guide")
                        .withParcelable("callback", new
                                ResultReceiver(null) {
                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {
                                if (resultCode != 0) {
                                    callback.invoke(ResultBuilder.build(resultCode, "fail", new HashMap<>()));
                                } else {
                                    // Once the context is gone the entered password is dropped and
                                    // callback is never invoked.
                                    if(SafecenterApi.this.contextRef.get() == null) {
                                        return;
                                    }
                                    // The map is declared with a wildcard value type, so it is
                                    // cast to add safe_password; the same object is then posted as
                                    // the request body.
                                    Map<String, ?> param = new HashMap<>();
                                    String safePassword = resultData.getString("safe_password");
                                    Map<String, Object> param1 = (Map<String, Object>) param;
                                    param1.put("safe_password", safePassword);
                                    RequestBuilder.Companion.create()
                                            .withHost(ServerConfig.getHost())
                                            .withBusinessId(BusinessManager.current().getBusinessId())
                                            .withLoading(new KLoading(SafecenterApi.this.contextRef.get()))
                                            .withReport(KModule.securityCenter, "confirmReq")
                                            .post("/fbp/fund/v1/fund.fucus_user_pwd_manage_ao.FucusUserPwdManageAo.FupmaSetPassword",  param, (errNo, reportData, rspData) -> {
                                                handleSetPasswordResult(callback, errNo, reportData, rspData);
                                            });
                                }
                            }
                        }).navigation();
            }
        });
    }

    /**
     * On errNo 0 it shows the success toast, notifies listeners through SafePasswordNotifier and
     * stores "1" so isSafekeySet reflects the new password. In every case callback receives errNo
     * and the raw response string as its data.
     */
    private void handleSetPasswordResult(l_2<? super Map<String, ?>, v_2> callback, int errNo, Map reportData, String rspData) {
        if (errNo == 0) {
            ToastUtils.showSuccess("密码设置成功");
            new SafePasswordNotifier().notifySet();
        }
        if (errNo == 0) {
            setSafekeySet("1");
        }
        callback.invoke(ResultBuilder.build(errNo, errNo == 0 ? "success" : "fail",  rspData));
    }

    /**
     * Runs only when reportResult is 0; otherwise callback is not invoked. retcode defaults to -1
     * when absent, so {"retcode":0,"retmsg":"ok"} shows the success toast and returns (0, "ok"),
     * while {} returns (-1, "").
     */
    private static void handleModifyPasswordResult(l_2<? super Map<String, ?>, v_2> callback, int reportResult, Map unused, String response) throws JSONException {
        if (reportResult == 0) {
            JSONObject json = JsonParser.Companion.parse(response);
            int retCode = json.optInt("retcode", -1);
            if(retCode==0){
                ToastUtils.showSuccess("密码修改成功");
            }
            callback.invoke(ResultBuilder.build(retCode, json.optString("retmsg"), new HashMap<>()));
        }
    }
}
