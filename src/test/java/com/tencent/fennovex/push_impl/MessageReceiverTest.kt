/*
 * Sends the push SDK's click broadcast to the app and checks how its receiver changes AppState. A
 * delete action leaves AppState alone, while a click action marks the launch as coming from a
 * notification and keeps the title.
 */
package com.tencent.fennovex.push_impl

import android.content.Intent
import app.attrs2.AppState
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushBaseReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.idleMain

/** The push SDK's broadcasts reach the app's receiver from the manifest: a tap on a notification marks the launch as from a notification, a swipe-away does not. */
@RunWith(RobolectricTestRunner::class)
class MessageReceiverTest {
    /**
     * AppState is shared static state, so each test puts back the values that the first assertion
     * expects.
     */
    @After fun reset() {
        AppState.platform = "desktop"
        AppState.appMode = 0
        AppState.extras.clear()
    }

    private fun notification(action: NotificationAction) {
        val app = RuntimeEnvironment.getApplication()
        // setPackage keeps the broadcast inside the app, where it reaches the receiver that the
        // manifest registers for this action.
        app.sendBroadcast(Intent(XGPushBaseReceiver.ACTION_CLICKED).setPackage(app.packageName)
            .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, action.type)
            .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "基金到账")
            .putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, "lct://message?m_biz_msg_id=9&m_report_title=到账"))
        idleMain()
    }

    @Test
    fun tappedNotificationMarksTheLaunchAndClearedOneDoesNot() {
        // The delete goes first: if it changed AppState, the click could not be told apart from
        // it.
        notification(NotificationAction.delete)
        assertEquals("desktop", AppState.platform)

        notification(NotificationAction.clicked)
        assertEquals("notification", AppState.platform)
        assertEquals(1, AppState.appMode)
        assertEquals("基金到账", AppState.extras["title"])
    }
}
