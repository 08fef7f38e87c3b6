/*
 * Abstract base type for handlers; it declares no members of its own.
 */
package com.tencent.luggage.wxaapi.internal;

public abstract class WxaBaseHandler {

}
