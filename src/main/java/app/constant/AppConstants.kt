/*
 * Holds the referrer key and the lct scheme strings for push, wechat and main entries.
 */
package app.constant

/**
 * 应用常量定义，包含应用内常用的常量值
 */
class AppConstants {
    companion object {
        // 传递referrer的key（来源方式）
        const val REFERRER_KEY = "referrer"
        const val PUSH_SCHEME = "lct://push"
        const val WECHAT_SCHEME = "lct://wechat"
        const val MAIN_SCHEME = "lct://main"
    }
}
