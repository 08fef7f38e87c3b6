/* Stand-in for the mini-program runtime's listener of one mini program opening another (outside code, not rebuilt). */
package com.tencent.luggage.wxaapi;

public interface WxaAppNavigateEventListener {
    void onAppNavigateToApp(String appIdFrom, String appId, long timestamp);
}
