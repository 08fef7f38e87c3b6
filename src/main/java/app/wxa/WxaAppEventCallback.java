/*
 * A callback that carries a launch id, a result code and the launch time cost.
 */
package app.wxa;

public interface WxaAppEventCallback {
    void onWxaAppEvent(String launchId, int resultCode, long launchTimeCost);
}
