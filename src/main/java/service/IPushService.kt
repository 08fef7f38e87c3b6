package service

/**
 * KMM push service ("IPushService" on the JS channel): token registration and notification
 * reports.
 */
interface IPushService : Service {
    fun init()
    fun register()
    fun unregister()
    fun uploadPushToken()
    fun isNotificationEnabled(): Boolean
    fun onNotificationClicked(title: String, url: String)
    fun onNotificationShowed(title: String, url: String)
}
