/*
 * A single-method callback that receives a PreloadWxaProcessEnvResult.
 */
package app.wxa;

import com.tencent.luggage.wxaapi.PreloadWxaProcessEnvResult;

public interface PreloadEnvCallback {
    void onPreloadEnvResult(PreloadWxaProcessEnvResult result);
}
