package com.tencent.fortuneplat.wxbase.callback;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** A page's listener for the messenger's requests and answers that WXEntryHandler hands on. */
public interface IWXCallback {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
