/*
 * Event object that keeps a ServiceState privately, with no accessor.
 */
package com.tencent.luggage.wxa.event

import com.tencent.ilinkservice.ServiceState

class ServiceStateEvent(private var state: ServiceState) : com.tencent.mm.sdk.event.BaseEvent() {
}
