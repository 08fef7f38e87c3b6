/*
 * A callback that reports a TdiAuthErrCode with the affected app id.
 */
package app.wxa;

import com.tencent.luggage.wxaapi.TdiAuthErrCode;

public interface TdiAuthErrorCallback {
    void onTdiAuthError(TdiAuthErrCode errCode, String appId);
}
