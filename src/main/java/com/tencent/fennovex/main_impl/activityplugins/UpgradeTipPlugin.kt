/*
 * Checks whether the app needs a minimum-version upgrade when the page starts, and checks again
 * whenever a KeyValueEvent with key "lowestAppUpgradeConfig" arrives. The plugin is on the default
 * EventBus only between onStart and onStop, so config events are handled only while the page is
 * started.
 */
package com.tencent.fennovex.main_impl.activityplugins

import android.app.Activity
import android.content.Context
import app.events.KeyValueEvent
import app.upgrade.LowestVersionUpgrader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import page.PageHost
import plugin.BasePlugin

class UpgradeTipPlugin(private val mContext: Context, pageHost: PageHost?) : BasePlugin(pageHost) {

    /**
     * Created on first use, so the cast runs then; mContext must be an Activity or the first
     * checkUpgrade() throws ClassCastException.
     */
    private val upgradeGuide by lazy { LowestVersionUpgrader(mContext as Activity) }

    override fun onStart() {
        // Registering before the first check means a config event posted during or after that
        // check is still received.
        EventBus.getDefault().register(this)
        super.onStart()
        upgradeGuide.checkUpgrade()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: KeyValueEvent) {
        // Events with any other key are ignored; delivery is on the main thread, the same thread
        // as the onStart check.
        if (event.key == "lowestAppUpgradeConfig") {
            upgradeGuide.checkUpgrade()
        }
    }

    override fun handleEvent(event: Any) {
        super.handleEvent(event)
    }
}
