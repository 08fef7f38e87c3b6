package com.tencent.fennovex.main_impl.widget

import com.tencent.fortuneplat.main_impl.widget.TabBuilder
import android.app.Activity
import android.view.ViewGroup
import app.dialog2.BaseDialog
import logging.LoggerFactory
import page.PageHost

abstract class BaseGuider(protected val activity: Activity, private val tabBuilder: TabBuilder) {
    protected val logger by lazy {
        LoggerFactory.getLogger("tab.guider")
    }

    protected var dialog: BaseDialog? = null

    /**
     * The container comes only from the first page's fragment, and only if that fragment
     * implements PageHost. It is null when pages are null or empty.
     */
    protected fun getRootContainer(): ViewGroup? {
        tabBuilder.tabGroup.allPages?.takeIf { it.isNotEmpty() }?.get(0)?.let { pageHost ->
            if (pageHost.fragment is PageHost) {
                val pageContainer = pageHost.fragment as PageHost
                logger.d("find rootContainer in fragment $pageContainer")
                return pageContainer.dialogContainer
            }
        }
        logger.d("no fragment root view")
        return null
    }

    /**
     * Clearing the field makes a second call a no-op.
     */
    fun dismissDialog() {
        dialog?.release()
        dialog = null
    }
}
