/* Stand-in for the face-check SDK core (com.tencent.could.huiyansdk, the maker's; a device-and-server service: plain stand-in, the check itself never runs and answers "unavailable"). Called members only. */
package com.tencent.could.huiyansdk.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.could.huiyansdk.api.HuiYanAuthImp;
import com.tencent.could.huiyansdk.api.HuiYanScreenBrightnessApi;
import com.tencent.could.huiyansdk.common.CommonContextHolder;

/**
 * Base of the check screens: shows the screen's layout (a()), raises the screen brightness for the
 * reflection step, and, since the check itself (camera model and server) is outside, ends the
 * check with "unavailable" and closes.
 */
public abstract class BaseActivity extends Activity {
    /** Sets the screen's layout. */
    public abstract void a();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a();
        CommonContextHolder.Holder.INSTANCE.setActivity(this);
        HuiYanScreenBrightnessApi.getInstance().beginAdjustScreenBrightness();
        HuiYanAuthImp.getInstance().finishFail(HuiYanAuthImp.ERROR_SERVICE_UNAVAILABLE, "face check service unavailable");
        finish();
    }

    @Override
    protected void onDestroy() {
        HuiYanScreenBrightnessApi.getInstance().endAdjustScreenBrightness();
        if (CommonContextHolder.Holder.INSTANCE.getActivity() == this) {
            CommonContextHolder.Holder.INSTANCE.setActivity(null);
        }
        super.onDestroy();
    }
}
