/*
 * Used as the callback of WxaDebugController.launchByQRRawData; it has the same shape as
 * WxaAppLaunchCallback.
 */
package app.wxa;

import com.tencent.luggage.wxaapi.LaunchWxaAppResult;

public interface WxaAppLaunchResultCallback {
    void onWxaAppLaunchResult(String launchId, int resultCode, long launchTimeCost, LaunchWxaAppResult result);
}
