// Stand-in for the mini-program runtime's auth error codes (outside code, not rebuilt).
package com.tencent.luggage.wxaapi;

public enum TdiAuthErrCode {
    WechatTdi_Auth_Err_OK,
    WechatTdi_Auth_Err_Denied
}
