// Stand-in for the maker's messenger OpenSDK (com.tencent.mm.opensdk); the messenger app is not on this machine.
// The messenger app cannot be reached here: it counts as not installed (supported API 0) and no
// request is delivered, but each request the app builds is kept in SENT (each registration in REGISTERED) for a reader. An intent
// whose extras hold EXTRA_COMMAND (the answer's command type) and EXTRA_ERR_CODE stands for the
// messenger's answer: handleIntent hands it to the handler as a pay, sign-in (with EXTRA_AUTH_CODE's code),
// mini-program launch or plain response; one whose command is COMMAND_SHOWMESSAGE_FROM_WX stands for the
// messenger's request to show a message (the user opened the app from a shared card), whose messageExt
// is EXTRA_EXT_MSG, and goes to the handler's onReq.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {
    public static final String EXTRA_COMMAND = "wx_command_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_ERR_STR = "wx_err_str";
    /** A launched mini program's answer text (WXLaunchMiniProgram.Resp.extMsg). */
    public static final String EXTRA_EXT_MSG = "wx_ext_msg";
    /** A sign-in answer's code (SendAuth.Resp.code), which the app signs in with. */
    public static final String EXTRA_AUTH_CODE = "wx_auth_code";
    /** A granted sign-in's messenger user (the id the mini-program runtime's sign-in learns). */
    public static final String EXTRA_USER_ID = "wx_user_id";
    /** Every app id registered with the messenger through a stand-in API, oldest first. */
    public static final List<String> REGISTERED = new CopyOnWriteArrayList<>();
    /** Every request sent through a stand-in API, oldest first. */
    public static final List<BaseReq> SENT = new CopyOnWriteArrayList<>();

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                REGISTERED.add(id);
                return true;
            }

            @Override
            public void unregisterApp() {
                registered = null;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
                    return false;
                }
                final int command = intent.getIntExtra(EXTRA_COMMAND, 0);
                if (command == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                    ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
                    req.message = new WXMediaMessage();
                    req.message.messageExt = intent.getStringExtra(EXTRA_EXT_MSG);
                    handler.onReq(req);
                    return true;
                }
                BaseResp resp = command == ConstantsAPI.COMMAND_PAY_BY_WX ? new PayResp() : new BaseResp() {
                    @Override
                    public int getType() {
                        return command;
                    }
                };
                if (command == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    resp = auth;
                }
                if (command == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
                    launched.extMsg = intent.getStringExtra(EXTRA_EXT_MSG);
                    resp = launched;
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                SENT.add(req);
                return false;
            }
        };
    }
}
