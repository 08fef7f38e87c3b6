/*
 * Abstract base type for events; it declares no members of its own.
 */
package com.tencent.luggage.wxaapi.internal;

public abstract class WxaBaseEvent {

}
