/*
 * A callback that reports a TdiAuthState change for an app id.
 */
package app.wxa;

import com.tencent.luggage.wxaapi.TdiAuthState;

public interface TdiAuthStateCallback {
    void onTdiAuthStateChanged(TdiAuthState state, String appId);
}
