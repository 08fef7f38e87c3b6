/*
 * Lets the app draw its own red dot from the app name, the icon and the receive moment, all passed
 * as strings.
 */
package com.tencent.upgrade.callback;

public interface ShowRedDotCallback {
    void showRedDot(String appName, String appIcon, String receiveMoment);
}
