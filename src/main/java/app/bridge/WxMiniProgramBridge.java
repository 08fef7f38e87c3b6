/*
 * Launches a WeChat mini program through the WX SDK service and reports the outcome to a Kotlin
 * callback as a map. The listener is built first and handed to the SDK with the launch arguments.
 * The callback therefore fires only when the SDK delivers a launch response to that listener.
 */
package app.bridge;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.fortuneplat.wxsdk_impl.IWXSdkService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import router.Router;
import wxsdk.WXEventListener;

public class WxMiniProgramBridge {


    public void launchMiniProgram(Context context, String userName, String path, String miniProgramType, @NonNull
    final
    Function1<? super Map<String, ?>, Unit> callback) {
        WXEventListener listener = new
                WXEventListener() {
                    @Override
                    public void onResp(BaseResp baseResp) {
                        // Only mini-program launch responses are handled; for any other response
                        // type the callback is not invoked.
                        if (baseResp instanceof WXLaunchMiniProgram.Resp) {
                            WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
                            String extMsg = resp.extMsg;
                            Map<String, Object> retData = new HashMap<>();
                            // retcode is 1 when the response carries a non-empty extMsg and 0
                            // otherwise; retmsg is always empty.
                            if (!TextUtils.isEmpty(extMsg)) {
                                retData.put("retcode", 1);
                            } else {
                                retData.put("retcode", 0);
                            }
                            retData.put("retmsg", "");
                            callback.invoke(retData);
                        }
                    }

                    // Requests coming from WeChat are ignored.
                    @Override
                    public void onReq(BaseReq baseReq) {

                    }
                };
        Router.getService(IWXSdkService.class).api().launchMiniProgram(context,
                userName, path, miniProgramType, listener);
    }
}
