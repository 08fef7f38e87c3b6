// Stand-in for the mini-program runtime's process preload results (outside code, not rebuilt).
package com.tencent.luggage.wxaapi;

public enum PreloadWxaProcessEnvResult {
    OK,
    Fail
}
