/*
 * Abstract base type for results; it declares no members of its own.
 */
package com.tencent.luggage.wxaapi.internal;

public abstract class WxaBaseResult {

}
