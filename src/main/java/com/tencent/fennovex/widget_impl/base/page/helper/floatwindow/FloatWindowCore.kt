/*
 * Moves a page's player view out of its layout into a floating window and later puts it back, with
 * all state held in static maps keyed by a tag string. floatPage calls addFloatWindow, which picks
 * a tag, stores a FloatInfo with the view's original parent and size, wraps the view in a
 * FloatWindowContainerView and passes it to showFloatWindow. unfloat reads that FloatInfo to
 * reattach the view, then drops the window, the tag and the entry. With overlay permission every
 * page shares one tag; without it each top activity gets its own tag, and the window is shown only
 * for the current activity and tracked by a lifecycle observer.
 */
package com.tencent.fennovex.widget_impl.base.page.helper.floatwindow

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.common2.AppContext
import callback.PermissionResultCallback
import com.cybelio.kmm.business.helper.KAppUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.tencent.fennovex.widget_impl.base.page.helper.floatwindow.view.FloatWindowContainerView
import com.tencent.fennovex.widget_impl.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget_impl.widget.dialog.DialogHelper
import common.ClickCallback
import common.WindowMetrics
import display.DisplayUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import lifecycle.ActivityStack
import log.Logger2
import model.FloatInfo
import page.PageHost
import permission.ActivityUtils
import player.FloatPlayer
import player.FloatPlayerPair
import res.IdRes
import storage.SettingsHolder
import viewutil.ViewRecycler

/**
 * Has no instance state; every member lives in the companion object, so the maps, dialog and
 * observer are shared across the whole process.
 */
class FloatWindowCore {
    /**
     * Returns the given view as both the float view and the restore view; every other call does
     * nothing or returns false, an empty title or null.
     */
    class PlaceholderFloatPlayer(private val view: View) : FloatPlayer {
        override fun isMuted(): Boolean {
            return false
        }

        override fun reset() {
            //no implement
        }

        override fun finishUnfloat(shouldExit: Boolean) {
            //no implement
        }

        override fun pause() {
            //no implement
        }

        override fun play() {
            //no implement
        }

        override fun getTitle(): String {
            return ""
        }

        override fun getExtraView(): View? {
            return null
        }

        override fun getFloatView(): View {
            return view
        }

        override fun getRestoreView(): View {
            return view
        }

        override fun prepareFloat() {
            //no implement
        }

        override fun prepareUnfloat(isFullScreen: Boolean) {
            //no implement
        }

        override fun isPlaying(): Boolean {
            return false
        }
    }

    companion object {
        /**
         * An entry exists from addFloatWindow until unfloat for that tag, and addFloatWindow
         * returns early when its tag is already present, so there is at most one window per tag.
         */
        val floatInfos = HashMap<String, FloatInfo>()
        /**
         * Read and written only through hasPair, putPair and removePair; nothing else in this
         * class reads it.
         */
        private val floatPlayers = HashMap<String, Pair<FloatPlayerPair, FloatPlayer>>()
        /**
         * unfloatAll walks this set to close every window, so each shown tag must be added here.
         */
        val tags = HashSet<String>()
        val tagPrefix = "floatwindow"
        /**
         * Read once, when the companion is first initialised, so a later rotation does not change
         * these values.
         */
        val screenWidth = DisplayUtils.getScreenWidth(AppContext.getApplication())
        val screenHeight = DisplayUtils.getScreenHeight(AppContext.getApplication())
        /**
         * Kept so that checkPermission does not open a second dialog while one is still showing.
         */
        var customDialog: AlertDialogCustom2? = null
        /**
         * At most one observer is registered: addFloatWindow replaces it and unfloat removes it
         * and sets it to null.
         */
        var observer: FloatWindowObserver? = null

        init {
            // On a logged-out state the work is posted to the main looper, so that views and
            // windows change on the UI thread whichever thread delivers the cookie change.
            KAppUtils.observeCookie(this) {
                if (!it.isLoggedIn())
                    Handler(Looper.getMainLooper()).post {
                        Logger2.log("Robin floatWindowCore onLogout")
                        unfloatAll(true)
                    }
                false
            }
        }

        private fun addFloatWindow(
            host: PageHost,
        ): String {
            // With no top activity nothing is floated and the empty string is returned to
            // floatPage's caller.
            val floatPage = ActivityStack.getInstance().getTopActivity() ?: return ""
            // With permission the tag is just "floatwindow"; without it, an activity whose
            // hashCode is 12345 gets "floatwindow_12345".
            val floatTag = if (ActivityUtils.hasFloatPermission(floatPage)) tagPrefix else tagFor(floatPage)

            // An existing tag is returned without floating anything, so under permission a second
            // page cannot float while the shared tag is in use.
            if (floatInfos[floatTag] != null) return floatTag

            val pageActivity = host.getPageActivity()
            // Held weakly so that the observer and the close handler do not keep the activity
            // alive.
            val activityRef = WeakReference(pageActivity)

            var pattern = ShowPattern.ALL_TIME
            // prepareFloat runs before getFloatView, so the provider can set up the view before it
            // is detached.
            host.getFloatViewProvider().prepareFloat()
            val floatView = host.getFloatViewProvider().getFloatView()
            val container = FloatWindowContainerView(AppContext.getApplication())
            if (!ActivityUtils.hasFloatPermission(floatPage)) {
                pattern = ShowPattern.CURRENT_ACTIVITY
                // The old observer is removed before the new one is created, keeping only one
                // registered.
                ActivityStack.getInstance().removeLifecycleObserver(observer)
                observer = FloatWindowObserver(container, activityRef)
                ActivityStack.getInstance().addLifecycleObserver(observer)
                Logger2.log("Robin floatWindowCore addLifecycleCObserver")
            }

            // The returned former parent and the view's current width and height are saved, so
            // that unfloat can reattach the view at its original size.
            val originContainer = ViewRecycler.removeFromParent(floatView)
            floatInfos[floatTag] = FloatInfo(
                host.getFloatViewProvider(),
                originContainer,
                floatView.layoutParams.width,
                floatView.layoutParams.height,
                WeakReference(host),
                container
            )

            container.bindCloseListener(
                FloatWindowContainerView.ClickHandler(
                    activityRef,
                    host.getFloatViewProvider()
                )
            )
            container.addContent(floatView)
            container.bindProvider(host.getFloatViewProvider())

            showFloatWindow(container, floatTag, pattern, null)

            // onFloat is called only after the window has been handed to showFloatWindow.
            host.onFloat()

            return floatTag
        }

        /**
         * Reports the outcome through action.onResult with true or false. When a dialog is already
         * showing, nothing happens and action is not called.
         */
        fun checkPermission(
            activity: Activity,
            action: ClickCallback<Int>,
        ) {
            val appContext = AppContext.getApplication()

            if (ActivityUtils.hasFloatPermission(appContext)) {
                action.onResult(true, 0, "", 0)
            } else if (customDialog?.isShowing != true) {
                val negativeText =
                    AlertDialogCustom2.ButtonInfo()
                negativeText.text = "暂不开启"
                negativeText.listener = { _, _ ->
                    action.onResult(false, 0, "", 0)
                }
                val positiveText =
                    AlertDialogCustom2.ButtonInfo()
                positiveText.text = "立即开启"
                // Requests the permission and forwards the callback's result unchanged.
                positiveText.listener = { _, _ ->
                    ActivityUtils.requestFloatPermission(
                        activity,
                        object : PermissionResultCallback {
                            override fun onResult(result: Boolean) {
                                if (result) {
                                    action.onResult(true, 0, "", 0)
                                } else {
                                    action.onResult(false, 0, "", 0)
                                }
                            }
                        })
                }

                customDialog = DialogHelper.createDialog(
                    activity,
                    "提示",
                    "小窗播放视频需要在应用设置中开启悬浮窗权限，是否前往开启权限",
                    negativeText,
                    positiveText
                )
                // Not cancelable, so the dialog closes only through a button, and each button
                // calls action.
                customDialog?.setCancelable(false)
                customDialog?.show()
            }
        }

        fun showFloatWindow(
            floatView: FloatWindowContainerView,
            floatTag: String,
            showPattern: ShowPattern,
            defaultPos: IntArray?,
        ) {
            // Move an entry that already holds this container over to the new tag
            var oldInfo: FloatInfo? = null
            val iterator = floatInfos.iterator()
            while (iterator.hasNext()) {
                val info = iterator.next()
                // Every entry is compared by equals. For a call from addFloatWindow this matches
                // the entry just stored under the same tag, so it is removed and put back
                // unchanged; the iterator's remove avoids a ConcurrentModificationException.
                if (floatView == info.value.container) {
                    oldInfo = info.value
                    iterator.remove()
                }
            }
            if (oldInfo != null) {
                floatInfos[floatTag] = oldInfo
            }

            tags.add(floatTag)
            floatView.findViewById<TextView>(IdRes.tv_float_tag).text = "id:$floatTag"

            floatView.setTitle(floatTag)
            // Closing from the window stops the player, because it passes true.
            floatView.setOnCloseClickListener {
                unfloat(floatTag, true)
            }
            val builder = EasyFloat.a.d(AppContext.getApplication())
                .k(floatView)
                .o(showPattern)
                .p(SidePattern.DEFAULT)
                .q(floatTag)
                .i(true)
                .d(false)
                .l(Gravity.END)
                .h(0, 0, screenWidth, screenHeight)
                .n(false, false)
                .g(null)
                .e {
                    // These callbacks only log; nothing else reacts to creation, show, hide,
                    // dismiss or touch.
                    createResult { createResult, msg, view ->
                        Logger2.log("Robin floatWindowCore floatWindowAPI, tag:$floatTag createResult:$createResult, msg:$msg, view:$view")
                    }
                    show { view ->
                        Logger2.log("Robin floatWindowCore floatWindowAPI, tag:$floatTag show")
                    }
                    hide { view ->
                        Logger2.log("Robin floatWindowCore floatWindowAPI, tag:$floatTag hide")
                    }
                    dismiss {
                        Logger2.log("Robin floatWindowCore floatWindowAPI, tag:$floatTag dismiss")
                    }
                    touchEvent { view, event ->
                        Logger2.log("Robin floatWindowCore floatWindowAPI, tag:$floatTag touchEvent, view:$view, motionEvent:$event")
                    }
                    drag { view, event ->
                        val layoutParams = view.layoutParams
                        // The -1 values remain when the view's params are not
                        // WindowManager.LayoutParams, and they are then passed on and saved as
                        // they are.
                        var x = -1
                        var y = -1
                        if (layoutParams != null && view.layoutParams is WindowManager.LayoutParams) {
                            x = (view.layoutParams as WindowManager.LayoutParams).x
                            y = (view.layoutParams as WindowManager.LayoutParams).y
                        }
                        observer?.onPositionChanged(x, y)
                        // Remember the position for the next float window
                        SettingsHolder.getInstance().putInt("saved_flaot_window_x", x)
                        SettingsHolder.getInstance().putInt("saved_flaot_window_y", y)
                    }
                    dragEnd {
                    }
                }

            // A non-null defaultPos must hold at least two values, x then y.
            if (defaultPos != null) {
                builder.m(defaultPos[0], defaultPos[1])
            } else {
                // With nothing saved, the start is the screen's width and half its height; on a
                // 1080×2340 screen that is (1080, 1170).
                builder.m(
                    SettingsHolder.getInstance().getInt(
                        "saved_flaot_window_x",
                        WindowMetrics.getScreenWidth(AppContext.getApplication())
                    ),
                    SettingsHolder.getInstance().getInt(
                        "saved_flaot_window_y",
                        WindowMetrics.getScreenHeight(AppContext.getApplication()) / 2
                    )
                )
            }

            builder.r()
        }

        /**
         * Returns the window's tag, or the empty string when there was no top activity.
         */
        fun floatPage(host: PageHost): String {
            val tag = addFloatWindow(host)
            Logger2.log("Robin floatWindowCore float:$tag")
            return tag
        }

        fun unfloat(
            tag: String,
            shouldStopPlayer: Boolean = false,
        ) {
            Logger2.log("Robin floatWindowCore unfloat:$tag")
            val info = floatInfos[tag]
            // The restore view can differ from the float view; when it is null the view is not
            // reattached, but finishUnfloat still runs.
            val floatView = info?.provider?.getRestoreView()
            if (info != null) {
                if (floatView != null) {
                    info.provider.prepareUnfloat(shouldStopPlayer)
                    // The host is held weakly, so if it has been collected, onUnFloat is skipped
                    // while the view is still restored.
                    val host = info.hostRef?.get() as PageHost?
                    val originContainer = info.originContainer
                    val width = info.width
                    val height = info.height
                    ViewRecycler.removeFromParent(floatView)
                    // Plain ViewGroup.LayoutParams with the saved size replace the window's params
                    // before the view goes back into its original parent.
                    val params = ViewGroup.LayoutParams(width, height)
                    floatView.layoutParams = params
                    originContainer?.addView(floatView)
                    host?.onUnFloat(shouldStopPlayer)
                }
                info.provider.finishUnfloat(shouldStopPlayer)
            }
            // The one shared observer is removed and cleared on every unfloat, whichever tag is
            // being closed.
            ActivityStack.getInstance().removeLifecycleObserver(observer)
            Logger2.log("Robin floatWindowCore removeLifecycleCObserver")
            observer = null
            EasyFloat.a.a(tag, true)
            // The tag and its entry are dropped last, after the view has been restored and the
            // provider notified.
            tags.remove(tag)
            floatInfos.remove(tag)
        }

        fun unfloatAll(shouldStopPlayer: Boolean) {
            // A copy is iterated because unfloat removes each tag from the set, and changing a
            // HashSet during a for loop over it throws ConcurrentModificationException.
            val newTags = ArrayList<String>()
            for (tag in tags) {
                newTags.add(tag)
            }
            for (i in newTags.indices) {
                val tag = newTags[i]
                unfloat(tag, shouldStopPlayer)
            }
        }

        fun tagFor(floatPage: Activity): String {
            // Uses the activity's hashCode, so distinct activities usually get distinct tags.
            return "${tagPrefix}_${floatPage.hashCode()}"
        }

        fun hasPair(tag: String): Boolean {
            return floatPlayers.containsKey(tag)
        }

        fun putPair(
            tag: String,
            valuePair: Pair<FloatPlayerPair, FloatPlayer>,
        ) {
            // An existing pair under the same tag is replaced.
            floatPlayers[tag] = valuePair
        }

        fun removePair(key: String): Pair<FloatPlayerPair, FloatPlayer>? {
            // Returns the removed pair, or null when the tag had none.
            return floatPlayers.remove(key)
        }
    }
}
