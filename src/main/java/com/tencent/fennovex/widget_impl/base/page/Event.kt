/*
 * Typed event whose detail carries values that are serialized and sent to the page.
 */
package com.tencent.fennovex.widget_impl.base.page

import json.EventDetail

data class Event(val type: String,var detail: EventDetail = EventDetail())
