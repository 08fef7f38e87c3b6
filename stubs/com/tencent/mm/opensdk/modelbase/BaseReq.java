// Stand-in for the maker's messenger OpenSDK (com.tencent.mm.opensdk): a request exchanged with
// the messenger app, which is not on this machine.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
