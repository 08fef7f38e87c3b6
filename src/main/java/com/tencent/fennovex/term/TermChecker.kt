/*
 * Decides whether the user still has to accept the terms. If consent is already recorded it
 * returns true without showing anything. Otherwise it reports a show event, builds a greeting from
 * the time of day and the startup notice, and suspends until the terms dialog gives a final
 * answer.
 */
package com.tencent.fennovex.term

import android.app.Activity
import app.attrs2.TermConfirmManager
import app.dialog.DialogResult
import java.util.Calendar

object TermChecker {

    suspend fun checkTermAndTag(
        activity: Activity, reporter: (String) -> Unit
    ): Boolean {
        if (TermConfirmManager.isConfirmed()) {
            return true
        }

        reporter.invoke("Show_SystemTermDialog")

        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

        // Hours 6–11 pick the first greeting and 12–17 the second; 0–5 and 18–23 fall through to
        // the third. For example, hour 14 gives the afternoon text.
        val greeting = if (hour in 6..11) {
            "Hi，早上好"
        } else if (hour in 12..17) {
            "Hi，下午好"
        } else {
            "Hi，晚上好"
        }

        val content = TermNoticeBuilder()
            .getStartupNotice()

        val confirmed = TermShowManager.showTermChoiceAndConfirm(
            activity, greeting, "感谢你信任并选择星帆钱包App！", content
        )
        // Only Ok counts as acceptance, so a Cancel from the follow-up prompt yields false.
        return confirmed is DialogResult.Ok
    }
}
