package state;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * A listener for what the messenger app sends back (its requests and its answers), kept in
 * app.registry.WeakRegistry.viewStates, to which the messenger entry dispatches.
 */
public interface ViewState {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
