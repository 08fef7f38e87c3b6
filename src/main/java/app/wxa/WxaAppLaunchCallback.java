/*
 * A callback that carries a launch id, result code, time cost and LaunchWxaAppResult.
 */
package app.wxa;

import com.tencent.luggage.wxaapi.LaunchWxaAppResult;

public interface WxaAppLaunchCallback {
    void onWxaAppLaunched(String launchId, int resultCode, long launchTimeCost, LaunchWxaAppResult result);
}
