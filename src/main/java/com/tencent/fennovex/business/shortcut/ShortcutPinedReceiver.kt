/*
 * Handles the broadcast that the launcher sends through the pending intent built in
 * ShortcutTools.pinShortcut once a pin request succeeds. It passes the shortcut id to
 * ShortcutTools.scheduleCheck, which checks the pin result 200 ms later. Any other action is
 * ignored.
 */
package com.tencent.fennovex.business.shortcut

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ShortcutPinedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_SHORTCUT_PINNED_SUCCESS -> {
                val shortcutId = intent.getStringExtra(EXTRA_SHORTCUT_ID)
                val shortcutLabel = intent.getStringExtra(EXTRA_LABEL)
                // A missing id extra becomes an empty string. scheduleCheck cancels the pending
                // check first, so this 200 ms check replaces the 1000 ms one that pinShortcut
                // posted.
                ShortcutTools.scheduleCheck(shortcutId ?: "", 200)
            }
        }
    }

    companion object {
        private const val ACTION_SHORTCUT_PINNED_SUCCESS =
            "com.tencent.fennovex.action.shortcut.pinned"
        private const val EXTRA_SHORTCUT_ID = "com.tencent.fennovex.shortcut.extra.id"
        private const val EXTRA_LABEL = "com.tencent.fennovex.shortcut.extra.label"
    }
}
