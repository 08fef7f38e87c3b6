package com.tencent.fennovex.event

/**
 * Cookie 变更类型
 */
enum class CookieChangeType {
    /** Cookie 开始变更 */
    START,
    /** Cookie 变更结束 */
    END
}
