package app.deeplink

abstract class LinkConstants {
    companion object {
        const val REFERRER_KEY = "referrer"
        /**
         * All deep-link targets share the lct scheme and differ only by host.
         */
        const val PUSH_URL = "lct://push"
        const val WECHAT_URL = "lct://wechat"
        const val MAIN_URL = "lct://main"
    }
}
