/* Stand-in for the face-check SDK core (com.tencent.could.huiyansdk, the maker's; a device-and-server service: plain stand-in, the check itself never runs and answers "unavailable"). Called members only. */
package com.tencent.could.huiyansdk.common;

import android.app.Activity;
import android.hardware.Camera;

public class CommonContextHolder {
    public static final class Holder {
        public static final CommonContextHolder INSTANCE = new CommonContextHolder();
    }

    private Activity activity;
    private Camera camera;

    public synchronized Activity getActivity() {
        return activity;
    }

    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The open camera; none here, the check opens none. */
    public synchronized Camera getCamera() {
        return camera;
    }
}
