/*
 * Debug controls: getting and setting the debug IP, deleting the lib file, XWeb debugging, a
 * JS-coverage flag, a multi-task mode check, and a raw-QR launch that returns a long.
 */
package app.wxa;

import android.content.Context;

public interface WxaDebugController {
    void setDebugIP(String ip);

    String getDebugIP();

    void deleteLibFile();

    void debugXWeb(Context context, int appId);

    boolean isRunningWithJSCoverageCollect();

    void setIsRunningWithJSCoverageCollect(boolean running);

    boolean isMultiTaskModeEnabledForWxaApp();

    long launchByQRRawData(Context context, String rawData, WxaAppLaunchResultCallback callback);
}
