/*
 * Abstract base type for tasks; it declares no members of its own.
 */
package com.tencent.luggage.wxaapi.internal;

public abstract class WxaTaskBase {

}
