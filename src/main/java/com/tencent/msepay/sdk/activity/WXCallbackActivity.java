/*
 * Activity that receives results from the WeChat OpenSDK: it builds an IWXAPI for
 * MSEPayAPIImpl.appId and lets handleIntent route the launching intent to onReq or onResp.
 * Requests are only logged; a response is logged with its error code and message and then closes
 * the activity.
 */
package com.tencent.msepay.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msepay.sdk.openapi.MSEPayAPIImpl;
import com.tencent.msepay.sdk.utils.Logger2;

public class WXCallbackActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG3 = WXCallbackActivity.class.getSimpleName();

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // handleIntent with this activity as handler is the path by which onReq and onResp below
        // are called, so wxApi must exist first.
        wxApi = WXAPIFactory.createWXAPI(this, MSEPayAPIImpl.appId, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger2.info(TAG3, getClass().getSimpleName() + " onReq, ", "type = " + baseReq.getType(), ", transaction = " + baseReq.transaction);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String extMsg = "";
        // 拉起小程序的回调
        if(baseResp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
            extMsg = launchMiniProgramResp.extMsg;
        }

        Logger2.info(TAG3, getClass().getSimpleName() + " onResp, ", "type = " + baseResp.getType(), ", transaction = " + baseResp.transaction, ", errCode = " + baseResp.errCode, ", errStr = " + baseResp.errStr, ", extMsg = " + extMsg);

        // Every response closes the activity, whatever its errCode.
        finish();
    }
}
