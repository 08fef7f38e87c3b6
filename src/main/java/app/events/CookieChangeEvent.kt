package app.events

import model.CookieInfo
import com.tencent.fennovex.event.CookieChangeType

/**
 * cookie变更事件
 */
data class CookieChangeEvent(val type: CookieChangeType, val cookie: CookieInfo)
