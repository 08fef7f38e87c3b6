package wxcallback;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Receives the messenger's pay answer; kept in cache.PageRegistry.payCallbacks until the pay
 * result screen delivers it.
 */
public interface WxPayCallback {
    void onResp(BaseResp resp);
}
