// Stand-in for the mini-program runtime's launch results (outside code, not rebuilt).
package com.tencent.luggage.wxaapi;

public enum LaunchWxaAppResult {
    OK,
    Fail,
    FailMiniGameNotSupported
}
