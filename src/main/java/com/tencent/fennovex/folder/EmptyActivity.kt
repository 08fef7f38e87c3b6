/*
 * Shows an empty layout and listens on the default EventBus from onCreate until onDestroy. On
 * either tab event it finishes all non-entry activities, but only when the remote flag is on. A
 * TabbarSceneEvent also always dismisses the floating window.
 */
package com.tencent.fennovex.folder

import app.attrs2.ActivityUtils
import android.os.Bundle
import com.lzf.easyfloat.EasyFloat
import com.tencent.fennovex.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import app.events.TabIndexChangeEvent
import app.events.TabbarSceneEvent
import logging.Logger3
import org.greenrobot.eventbus.ThreadMode
import bundle.args.PageStringIds
import storage.ResultFactory

class EmptyActivity : BaseActivity() {

    // 开关：Tab 切换时是否清理 Activity
    private val isClearLazy = lazy {
        // The flag is read once, on first access, and is on only for the exact string "true". A
        // missing key gives "false", and "TRUE" also leaves it off.
        ResultFactory.get().getString2("is_clearactivity_when_tab_changee", "false") == "true"
    }

    private val isClear
        get() = isClearLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(PageStringIds.emptyActivityLayout)

        Logger3.info("EmptyActivity onCreate")
        // Registering here and unregistering in onDestroy limits the subscriber methods below to
        // this activity's lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger3.info("EmptyActivity onDestroy")
        EventBus.getDefault().unregister(this)
    }

    // 监听Tab切换事件，开关打开时清理 Activity
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TabIndexChangeEvent) {
        Logger3.info("TabIndexChangeEvent: ${event.value}")
        if (isClear) {
            ActivityUtils.finishNonEntryActivities()
        }
    }

    // 监听Tab切换事件，开关打开时清理 Activity，并关闭悬浮窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TabbarSceneEvent) {
        Logger3.info("TabChangeEvent: ${event.tabbarMeta} ${event.scene}")
        if (isClear) {
            ActivityUtils.finishNonEntryActivities()
        }
        // Runs whether or not the flag is on, so every tabbar scene change closes the floating
        // window.
        EasyFloat.dismiss()
    }
}
