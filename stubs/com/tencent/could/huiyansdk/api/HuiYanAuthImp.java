/* Stand-in for the face-check SDK core (com.tencent.could.huiyansdk, the maker's; a device-and-server service: plain stand-in, the check itself never runs and answers "unavailable"). Called members only. */
package com.tencent.could.huiyansdk.api;

import android.content.Context;

import com.tencent.could.huiyansdk.entity.AuthConfig;

/** Holds the running check: its config, token source and result listener. */
public class HuiYanAuthImp {
    /** The check could not run: this device and the check server are not reachable here. */
    public static final int ERROR_SERVICE_UNAVAILABLE = 210;
    /** No face-id token was given. */
    public static final int ERROR_NO_TOKEN = 211;

    private static final HuiYanAuthImp INSTANCE = new HuiYanAuthImp();

    Context context;
    FaceIdTokenCreateFunction tokenFunction;
    AuthConfig config;
    private HuiYanAuthResultListener listener;

    public static HuiYanAuthImp getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public AuthConfig getConfig() {
        return config;
    }

    synchronized void begin(AuthConfig config, HuiYanAuthResultListener listener) {
        this.config = config;
        this.listener = listener;
    }

    /** Ends the running check with a failure; the listener hears it once. */
    public void finishFail(int code, String reason) {
        HuiYanAuthResultListener l;
        synchronized (this) {
            l = listener;
            listener = null;
        }
        if (l != null) {
            l.onFail(code, reason, null);
        }
    }
}
