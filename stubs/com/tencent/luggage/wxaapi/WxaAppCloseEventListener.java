/* Stand-in for the mini-program runtime's close event listener (outside code, not rebuilt). */
package com.tencent.luggage.wxaapi;

public interface WxaAppCloseEventListener {
    void onWxaAppClose(long timestamp, String wxaAppId);
}
