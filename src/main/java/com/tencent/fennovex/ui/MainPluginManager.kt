/*
 * Registers three page plugins on a lazily created PluginManager and relays the host activity's
 * intent, activity results and destruction to it. Plugins only see results and teardown if start
 * has run first, because start is what registers them.
 */
package com.tencent.fennovex.ui

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.tencent.fennovex.main_impl.activityplugins.SnapshotCoverPlugin
import com.tencent.fennovex.main_impl.activityplugins.UpgradeTipPlugin
import com.tencent.fennovex.plugin.StartupCoverPlugin
import page.PageHost
import app.pagehost.PluginManager

class MainPluginManager(
    private val activity: FragmentActivity,
    private val pageContainer: PageHost
) {

    /**
     * Built on first use, so whichever of start, onActivityResult or onDestroy2 runs first creates
     * it; calling onDestroy2 alone creates an empty manager.
     */
    private val pluginAttachHelper: PluginManager by lazy {
        PluginManager()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pluginAttachHelper.onActivityResult(requestCode, resultCode, data)
    }

    fun start(intent: Intent?) {
        pluginAttachHelper.addPlugin(StartupCoverPlugin(pageContainer))
        pluginAttachHelper.addPlugin(SnapshotCoverPlugin(pageContainer))
        pluginAttachHelper.addPlugin(UpgradeTipPlugin(activity, pageContainer))

        // All plugins are registered before the intent is handled, so each one sees it.
        pluginAttachHelper.handleIntent(intent)
    }

    fun onDestroy2() {
        pluginAttachHelper.onDestroy()
    }

}
