package services

import com.cybelio.kmm.business.helper.KCookieHelper
import storage.ResultFactory

/**
 * The shared module's safety check ("kmm/safeService") that the start asks for a signed-in user
 * with a gesture password: has this user been away from the device so long that the gesture
 * password is to be cleared? onCheck answers 1 for that and 0 otherwise; each check records its
 * time in the user's store for the next one, so the first check of a user answers 0.
 */
class SafeService {

    /** The longest absence, in milliseconds, that keeps the gesture password. */
    class CheckParam(val maxAbsenceMillis: Long)

    fun onCheck(param: CheckParam, callback: (Int) -> Unit) {
        val store = ResultFactory.FACTORY.createWithMessage(KCookieHelper.getCookieInfo().userId())
        val now = System.currentTimeMillis()
        val last = store.getLong2(LAST_CHECK_KEY, 0L)
        store.putLong2(LAST_CHECK_KEY, now)
        callback(if (last > 0L && now - last > param.maxAbsenceMillis) 1 else 0)
    }

    companion object {
        private const val LAST_CHECK_KEY = "safe_last_check_time"

        /** Thirty days away. */
        fun defaultCheckParam() = CheckParam(30L * 24 * 60 * 60 * 1000)
    }
}
