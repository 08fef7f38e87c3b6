/*
 * Receives broadcasts and logs every action. For a close-system-dialogs broadcast it reads the
 * "reason" extra and compares it with the recent-apps and home-key values.
 */
package com.tencent.fennovex.widgetframework_impl.safe

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import logging.Logger3

class BlurMonitorReceiver1 : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        val action = intent.action
        Logger3.log("action:$action")

        // Logging runs before this check, so broadcasts with a null or empty action are still
        // logged, for example as "action:null".
        if (!TextUtils.isEmpty(action)) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
                // A broadcast without a reason extra returns here, so only tagged dismissals reach
                // the comparison below.
                val reason = intent.getStringExtra("reason") ?: return
                if ("recentapps" == reason || "homekey" == reason) {
                    // 最近任务键或 Home 键
                }
            }
        }
    }
}
