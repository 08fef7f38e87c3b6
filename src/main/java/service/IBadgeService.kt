package service

/**
 * KMM badge service ("IBadgeService" on the JS channel): the unread count on the launcher icon.
 */
interface IBadgeService : Service {
    fun setBadgeCount(count: Int)
    fun clearBadge()
    fun forceUpdate()
    fun startMonitor()
    fun stopMonitor()
    fun onAppForeground()
    fun onAppBackground()
}
