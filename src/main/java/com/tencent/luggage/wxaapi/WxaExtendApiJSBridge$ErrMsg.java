/*
 * Three outcome codes for a call: success, failure or cancellation.
 */
package com.tencent.luggage.wxaapi;

public enum WxaExtendApiJSBridge$ErrMsg {
      OK,
      FAIL,
      CANCEL
}
