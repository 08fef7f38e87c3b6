/* Stand-in for the face-check SDK core (com.tencent.could.huiyansdk, the maker's; a device-and-server service: plain stand-in, the check itself never runs and answers "unavailable"). Called members only. */
package com.tencent.could.huiyansdk.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.could.huiyansdk.entity.AuthConfig;

public class HuiYanAuth {
    public static void init(Context context) {
        HuiYanAuthImp.getInstance().context = context.getApplicationContext();
    }

    public static void setFaceIdTokenCreateFunction(FaceIdTokenCreateFunction function) {
        HuiYanAuthImp.getInstance().tokenFunction = function;
    }

    /** Opens the check screen; its result goes to the listener. */
    public static void startHuiYanAuth(AuthConfig config, HuiYanAuthResultListener listener) {
        HuiYanAuthImp imp = HuiYanAuthImp.getInstance();
        imp.begin(config, listener);
        FaceIdTokenCreateFunction f = imp.tokenFunction;
        String token = f == null ? null : f.getFaceIdToken();
        if (imp.context == null || TextUtils.isEmpty(token)) {
            imp.finishFail(HuiYanAuthImp.ERROR_NO_TOKEN, "no face id token");
            return;
        }
        String screen = config != null && config.isLandMode ? "LandMainAuthActivity" : "MainAuthActivity";
        Intent intent = new Intent().setClassName(imp.context, "com.tencent.could.huiyansdk.activitys." + screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        imp.context.startActivity(intent);
    }
}
