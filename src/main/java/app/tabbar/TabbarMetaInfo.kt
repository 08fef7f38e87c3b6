package app.tabbar

/** What a tab-bar report says of the meta in use: the app id that names it and the meta itself. */
internal object TabbarMetaInfo {
    fun summary(): String = "${AppInfo.getAppId()}, ${TabService.getTabBarMeta()}"
}
