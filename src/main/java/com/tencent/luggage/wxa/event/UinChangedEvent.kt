/*
 * Event object that keeps an Int privately, with no accessor.
 */
package com.tencent.luggage.wxa.event

class UinChangedEvent(private val newUin: Int) : com.tencent.mm.sdk.event.BaseEvent() {
}
