package state;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Receives the messenger's answer to one request (app.registry.WeakRegistry.callbackMap). */
public interface HelperListener {
    void onResp(BaseResp resp);
}
