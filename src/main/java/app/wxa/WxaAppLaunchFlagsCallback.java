/*
 * Has the same fields as WxaAppEventCallback, plus three unnamed boolean flags.
 */
package app.wxa;

public interface WxaAppLaunchFlagsCallback {
    void onWxaAppLaunchFlags(String launchId, int resultCode, long launchTimeCost,
                             boolean bool0, boolean bool1, boolean bool2);
}
