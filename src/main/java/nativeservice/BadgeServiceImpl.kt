package nativeservice

import android.os.Handler
import android.os.Looper
import app.common2.AppContext
import com.cybelio.kmm.business.helper.KCookieHelper
import com.tencent.android.tpush.XGPushConfig
import messagebox.CategoryBriefRequest
import service.IBadgeService

/**
 * Native badge service of the KMM channel ("IBadgeService"): the unread count of the message
 * centre on the launcher icon, set through the push SDK. The monitor asks the server for the
 * count every [INTERVAL_MS] while the app is in the foreground.
 */
class BadgeServiceImpl : IBadgeService {
    companion object {
        const val INTERVAL_MS = 60_000L
    }

    private val handler = Handler(Looper.getMainLooper())
    private var monitoring = false

    private val poll = object : Runnable {
        override fun run() {
            forceUpdate()
            handler.postDelayed(this, INTERVAL_MS)
        }
    }

    /** A count of 0 or below clears the badge. */
    override fun setBadgeCount(count: Int) {
        if (count > 0) XGPushConfig.setBadgeNum(AppContext.getApplication(), count) else clearBadge()
    }

    override fun clearBadge() = XGPushConfig.resetBadgeNum(AppContext.getApplication())

    /** With no login the badge is cleared and nothing is asked; a failed request leaves it unchanged. */
    override fun forceUpdate() {
        if (!KCookieHelper.isLoggedIn()) {
            clearBadge()
            return
        }
        CategoryBriefRequest().fetchCategoryBrief { success, _, _, result ->
            if (success && result != null) setBadgeCount(result.unreadNum)
        }
    }

    override fun startMonitor() {
        if (monitoring) return
        monitoring = true
        handler.post(poll)
    }

    override fun stopMonitor() {
        monitoring = false
        handler.removeCallbacks(poll)
    }

    override fun onAppForeground() {
        if (monitoring) {
            handler.removeCallbacks(poll)
            handler.post(poll)
        }
    }

    /** The polling pauses; one last update leaves the icon with the current count. */
    override fun onAppBackground() {
        handler.removeCallbacks(poll)
        if (monitoring) forceUpdate()
    }
}
