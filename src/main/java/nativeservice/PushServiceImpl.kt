package nativeservice

import androidx.core.app.NotificationManagerCompat
import analytics.ReporterHub
import app.common2.AppContext
import app.push.report.PushTokenReporter
import com.cybelio.kmm.kreporter.KModule
import com.tencent.fennovex.push_impl.IPushService as AppPushService
import router2.ServiceLocator
import service.IPushService

/**
 * Native push service of the KMM channel ("IPushService"): each call goes to the app's push
 * provider ("/push/service/push"); the token upload and the notification reports are the ones
 * the push provider and its receiver make.
 */
class PushServiceImpl : IPushService {
    private val push: AppPushService get() = ServiceLocator.get(AppPushService::class.java)

    override fun init() = push.initializePush(false)

    override fun register() = push.initializePush(false)

    override fun unregister() = push.unregisterPush()

    /** Sends the device's push token to the server; without a token there is nothing to send. */
    override fun uploadPushToken() {
        val token = push.token
        if (!token.isNullOrEmpty()) PushTokenReporter.reportPushToken(AppContext.getApplication(), token)
    }

    override fun isNotificationEnabled(): Boolean =
        NotificationManagerCompat.from(AppContext.getApplication()).areNotificationsEnabled()

    override fun onNotificationClicked(title: String, url: String) = ReporterHub.reportInfo(
        KModule.push, "receiveNotification", mapOf("click" to "true", "message.title" to title, "message.activityName" to url)
    )

    override fun onNotificationShowed(title: String, url: String) = ReporterHub.reportInfo(
        KModule.push, "receiveNotification", mapOf("message.tpns" to "true", "message.title" to title, "message.activity" to url)
    )
}
