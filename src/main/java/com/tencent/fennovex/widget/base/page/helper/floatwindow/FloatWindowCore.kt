/*
 * Floats a page's cover view as a small draggable window through EasyFloat and later puts it back
 * where it came from. float/doFloat pick a window tag, detach the cover view, wrap it in a
 * FloatWindowContainerView and record a FloatWindowHolder in floatEntries.
 * createFloatWindowAndShow then adds the tag to floatTags and builds the EasyFloat window, and
 * unfloat undoes all of it. The companion shares floatEntries, floatTags and one floatWindowHandle
 * across all windows. A logout observer closes every window, and StaticFloatViewProvider is a
 * Player that only hands back a fixed view.
 */
package com.tencent.fennovex.widget.base.page.helper.floatwindow

import app.attrs2.ActivityUtils
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.cybelio.kmm.business.helper.KAppUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.tencent.fennovex.foldscreen.FoldScreenManager
import com.tencent.fortuneplat.widget.base.page.helper.floatwindow.view.FloatWindowContainerView
import com.tencent.fennovex.widget.widget.dialog.AlertDialogCustom2
import com.tencent.fennovex.widget.widget.dialog.AlertDialogHelper
import app.common2.AppContext
import model.CookieInfo
import app.device2.NavBarState
import ui.floatwindow.FloatWindowHolder
import app.lifecycle2.ActivityTracker2
import app.actionbuilder.VisibilityListener
import logging.Logger3
import page.PageHost
import permission.OverlayPermission
import app.navigation2.Player
import com.tencent.fennovex.R
import storage.ResultFactory
import app.system.DensityUtils
import app.system.ResultCallback
import app.util5.ViewUtils
import java.lang.ref.WeakReference

/**
 * All state and entry points live in the companion object, so every float window in the process
 * shares them.
 */
public abstract class FloatWindowCore {
  public companion object {
    public val tag: String = "floatwindow"
    /**
     * Maps a window tag to the holder that knows how to restore its cover view, and is filled
     * before the window is shown.
     */
    public val floatEntries: HashMap<String, FloatWindowHolder> = hashMapOf()
    /**
     * Holds values by key until they are removed. Nothing in this class reads them.
     */
    private val pendingValuePairs: HashMap<String, Pair<*, *>> = hashMapOf()
    /**
     * Tags of windows passed to createFloatWindowAndShow, which is the set unfloatAll walks.
     */
    public val floatTags: HashSet<String> = hashSetOf()
    /**
     * The size is read once when the companion initialises and bounds dragging through setBorder.
     */
    public val screenWidth: Int = NavBarState.getScreenWidth(AppContext.getApplication())
    public val screenHeight: Int = NavBarState.getScreenHeight(AppContext.getApplication())
    public var permissionDialog: AlertDialogCustom2? = null
    /**
     * At most one activity/fold-screen observer exists; a new float without overlay permission
     * replaces the previous one.
     */
    public var floatWindowHandle: FloatWindowActivityCallback? = null

    init {
      // close every float window once the user is logged out
      KAppUtils.registerLoginObserver(this, ::handleKCookie)
    }

    /**
     * For a logged-out cookie, the close is posted to the main looper because it touches views.
     * The method always returns false.
     */
    private fun handleKCookie(kcookie: CookieInfo): Boolean {
      if (!kcookie.isLoggedIn()) {
        Handler(Looper.getMainLooper())
          .post {
            closeAllOnLogout()
          }
      }
      return false
    }
    
    private fun closeAllOnLogout() {
      Logger3.info("floatWindowCore onLogout")
      unfloatAll(userClose = true)
    }
    
    /**
     * Returns "" when there is no top activity. It returns the existing tag without floating again
     * when that tag already has a holder.
     */
    private suspend fun doFloat(pageHost: PageHost, bundle: Bundle): String {
      val topActivity: Activity? = ActivityTracker2.getInstance().getTopActivity()
      if (topActivity == null) {
        return ""
      }
      // With overlay permission every window shares the tag "floatwindow", so only one exists at a
      // time. Without it, the tag is per activity, e.g. "floatwindow_12345".
      val currentFloatTag: String =
        if (OverlayPermission.checkPermission(topActivity)) {
          tag
        } else {
          buildFloatTag(topActivity)
        }
      val floatHolder: FloatWindowHolder? = floatEntries[currentFloatTag]
      if (floatHolder != null) {
        return currentFloatTag
      }
      val originHostActivity: Activity? = pageHost.pageActivity
      val originWR: WeakReference<Activity> = WeakReference(originHostActivity)
      // Playback is stopped before the cover view is taken out of the page.
      pageHost.floatViewProvider.stop()
      // the cover view is obtained before the float container is created
      val coverView: View = pageHost.floatViewProvider.invokeOption() as View
      val floatContainer = FloatWindowContainerView(AppContext.getApplication())
      val url = bundle.getString("url")
      val showPattern: ShowPattern
      if (OverlayPermission.checkPermission(topActivity)) {
        showPattern = ShowPattern.ALL_TIME
      } else {
        showPattern = ShowPattern.CURRENT_ACTIVITY
        // The previous handle is unregistered before being replaced, so old observers do not stay
        // registered.
        ActivityTracker2.getInstance().removeLifecycleObserver(floatWindowHandle)
        FoldScreenManager.removeListener(floatWindowHandle)
        this.floatWindowHandle = FloatWindowActivityCallback(floatContainer, originWR, pageHost.floatViewProvider, url.toString())
        ActivityTracker2.getInstance().addLifecycleObserver(floatWindowHandle)
        FoldScreenManager.addListener(floatWindowHandle!!)
        Logger3.info("floatWindowCore addLifecycleCObserver")
      }
      // The old parent is kept so unfloat can add the cover view back into it.
      val parent: ViewGroup? =
        ViewUtils.removeFromParent(
          coverView,
        )
      // The cover view's layout width and height are saved here and reapplied as its LayoutParams
      // on unfloat.
      val offsetX: Int = coverView.layoutParams.width
      val offsetY: Int = coverView.layoutParams.height
      val hostWR: WeakReference<PageHost?> = WeakReference(pageHost)
      floatEntries[currentFloatTag] =
        FloatWindowHolder(
          pageHost.floatViewProvider,
          parent,
          offsetX,
          offsetY,
          hostWR,
          floatContainer,
        )
      // The full-screen button is enabled only when the bundle carries a non-empty "url".
      floatContainer.bindFullScreenButton(
        !url.isNullOrEmpty(),
        FloatWindowContainerView.FullScreenClickListener(
          originWR,
          pageHost.floatViewProvider,
          bundle,
        ),
      )
      floatContainer.addContent(coverView)
      floatContainer.setPlayer(pageHost.floatViewProvider)
      createFloatWindowAndShow(floatContainer, currentFloatTag, showPattern, null)
      pageHost.onFloat()
      return currentFloatTag
    }
    
    public suspend fun float(pageHost: PageHost, bundle: Bundle): String {
      val tag: String = doFloat(pageHost, bundle)
      Logger3.info("floatWindowCore float:${tag}")
      return tag
    }
    
    /**
     * Tags are copied first because unfloat removes from floatTags; removing while iterating the
     * set itself would throw ConcurrentModificationException.
     */
    public fun unfloatAll(userClose: Boolean) {
      val tags: MutableList<String> = mutableListOf()
      floatTags.forEach {
        tags.add(it)
      }
      val size: Int = tags.size
      for (i: Int in 0 until size) {
        unfloat(tags[i], userClose)
      }
    }
    
    /**
     * When permission is already granted the callback gets true at once. While the dialog is
     * showing, a second call returns without calling back.
     */
    public fun requestOverlayPermission(activity: Activity, callback: ResultCallback<Any?>) {
      if (OverlayPermission.checkPermission(AppContext.getApplication())) {
        callback.onResult(true, 0, "", 0)
        return
      }
      if (permissionDialog != null && permissionDialog?.isShowing == true) {
        return
      }
      val notNowButton: AlertDialogCustom2.ButtonInfo = AlertDialogCustom2.ButtonInfo()
      notNowButton.text = "暂不开启"
      notNowButton.listener =
        AlertDialogCustom2.OnButtonClickListener { dialog, view ->
          onNotNowClicked(callback, dialog, view)
        }
      val enableButton: AlertDialogCustom2.ButtonInfo = AlertDialogCustom2.ButtonInfo()
      enableButton.text = "立即开启"
      enableButton.listener =
        AlertDialogCustom2.OnButtonClickListener { dialog, view ->
          onEnableClicked(activity, callback, dialog, view)
        }
      permissionDialog =
        AlertDialogHelper.createDefaultTwoButtonDialog(
          activity,
          "提示",
          "小窗播放视频需要在应用设置中开启悬浮窗权限，是否前往开启权限",
          notNowButton,
          enableButton,
        )
      // Because the dialog cannot be cancelled, the user must answer through one of the two
      // buttons.
      permissionDialog?.setCancelable(false)
      permissionDialog?.show()
    }
    
    private fun onNotNowClicked(callback: ResultCallback<Any?>, dialog: Dialog, view: View) {
      callback.onResult(false, 0, "", 0)
    }
    
    private fun onEnableClicked(
      activity: Activity,
      callback: ResultCallback<Any?>,
      dialog: Dialog,
      view: View,
    ) {
      OverlayPermission.requestPermission(
        activity,
        object : VisibilityListener {
          // The result passed to the callback mirrors the visible flag reported by
          // OverlayPermission.
          public override fun onVisibilityChanged(visible: Boolean) {
            if (visible) {
              callback.onResult(true, 0, "", 0)
            } else {
              callback.onResult(false, 0, "", 0)
            }
          }
        }
      )
    }
    
    /**
     * position, when given, is {x, y}. With null, the values looked up under the saved keys are
     * used, with defaults at the right edge and half the screen height.
     */
    public fun createFloatWindowAndShow(
      floatView: FloatWindowContainerView,
      floatTag: String,
      showPattern: ShowPattern,
      position: IntArray?,
    ) {
      var holder: FloatWindowHolder? = null
      // If this container is already registered under another tag, its holder is taken out and
      // re-added under floatTag.
      val floatTagIterator =
        floatEntries.entries.iterator()
      while (floatTagIterator.hasNext()) {
        val entry = floatTagIterator.next()
        if (floatView == entry.value.floatviewContainer) {
          holder = entry.value
        // entries can only be removed during iteration through the iterator
          floatTagIterator.remove()
        }
      }
      if (holder != null) {
        floatEntries[floatTag] = holder
      }
      floatTags.add(floatTag)
      // Shows the tag inside the window as "id:<tag>".
      val id: TextView = floatView.findViewById<View>(R.id.tv_float_id) as TextView
      id.text = "id:$floatTag"
      floatView.setFloatTag(floatTag)
      // The close button runs a user-initiated unfloat for this tag.
      floatView.setCloseClickListener(View.OnClickListener { view: View -> onCloseClicked(floatTag, view) })
      val builder1: EasyFloat.Builder =
        EasyFloat.with(ActivityUtils.getCurrentActivity() ?: AppContext.getApplication())
          .setLayout(floatView)
          .setShowPattern(showPattern)
          .setSidePattern(SidePattern.DEFAULT)
          .setFloatTag(floatTag)
          .setDragEnable(true)
          .setHasEditText(false)
          .setLayoutChangedGravity(Gravity.END)
          .setBorder(0, 0, screenWidth, screenHeight)
          .setMatchSize(false, false)
          .setFloatAnimator(null)
          .setFloatCallbacks {
            onResult { isCreated, msg, view ->
              Logger3.info("floatWindowAPI, tag:$floatTag createResult:$isCreated, msg:$msg, view:$view")
            }
            onShow {
              Logger3.info("floatWindowAPI, tag:$floatTag show")
            }
            onDismiss {
              Logger3.info("floatWindowAPI, tag:$floatTag dismiss")
            }
            onTouch { view, motionEvent ->
              Logger3.info("floatWindowAPI, tag:$floatTag touchEvent, view:$view, motionEvent:$motionEvent")
            }
            onDrag { view, motionEvent ->
              var viewX = -1
              var viewY = -1
              // Coordinates stay -1 unless the dragged view has WindowManager.LayoutParams.
              if (view.layoutParams != null && view.layoutParams is WindowManager.LayoutParams) {
                viewX = (view.layoutParams as WindowManager.LayoutParams).x
                viewY = (view.layoutParams as WindowManager.LayoutParams).y
              }
              // The handle, if any, gets each drag position.
              floatWindowHandle?.setPosition(viewX, viewY)
              ResultFactory.createEmpty().putInt("saved_flaot_window_x", viewX)
              ResultFactory.createEmpty().putInt("saved_flaot_window_y", viewY)
            }
          }
      if (position != null) {
        builder1.setLocation(position[0], position[1])
      } else {
        val saveX: Int = DensityUtils.getScreenWidth(AppContext.getApplication())
        val saveY: Int = DensityUtils.getScreenHeight(AppContext.getApplication()) / 2
        builder1.setLocation(ResultFactory.createEmpty().getInt("saved_flaot_window_x", saveX), ResultFactory.createEmpty().getInt("saved_flaot_window_y", saveY))
      }
      val builder: EasyFloat.Builder = builder1
      builder.show()
    }
    
    /**
     * Counts as a user close, so unfloat passes true to the player and to onUnFloat.
     */
    private fun onCloseClicked(floatTag: String, view: View) {
      unfloat(floatTag, userClose = true)
    }
    
    /**
     * Works even when no holder exists: observers are still removed and the EasyFloat window is
     * dismissed.
     */
    public fun unfloat(floatTag: String, userClose: Boolean = false) {
      Logger3.info("floatWindowCore unfloat:${floatTag}" + " userClose=$userClose")
      val holder: FloatWindowHolder? = floatEntries[floatTag]
      // Restoring happens only when the player still has a cover view.
      val coverView: View? = holder?.floatViewProvider?.coverView
      if (holder != null) {
        if (coverView != null) {
          // The player's looping and muted flags are both set to userClose.
          holder.floatViewProvider.setLooping(userClose)
          // The host is held weakly, so onUnFloat is skipped once the page is gone.
          @Suppress("UNCHECKED_CAST") val hostActWR = holder.ownerRef as WeakReference<PageHost?>?
          val host: PageHost? = hostActWR?.get()
          val container: ViewGroup? = holder.container
          val offsetX: Int = holder.offsetX
          val offsetY: Int = holder.offsetY
          ViewUtils.removeFromParent(coverView)
          // The saved size is reapplied before re-adding. For example, a 360x200 cover view
          // returns at 360x200.
          coverView.layoutParams = ViewGroup.LayoutParams(offsetX, offsetY)
          container?.addView(coverView)
          host?.onUnFloat(userClose)
        }
        holder.floatViewProvider.setMuted(userClose)
      }
      // The single shared handle is removed no matter which tag is closed.
      ActivityTracker2.getInstance().removeLifecycleObserver(floatWindowHandle)
      FoldScreenManager.removeListener(floatWindowHandle)
      Logger3.info("floatWindowCore removeLifecycleCObserver")
      floatWindowHandle = null
      EasyFloat.dismiss(floatTag, true)
      floatTags.remove(floatTag)
      floatEntries.remove(floatTag)
    }
    
    /**
     * If no current activity is found, the template yields "floatwindow_null".
     */
    public fun buildFloatTag(activity: Activity): String =
      "${tag}_${ActivityUtils.getCurrentActivity(activity)?.hashCode()}"
    
    public fun hasPendingValue(key: String): Boolean = pendingValuePairs.containsKey(key)
    
    public fun putPendingValue(key: String, valuePair: Pair<*, *>) {
      pendingValuePairs.put(key, valuePair)
    }
    
    public fun removePendingValue(key: String): Pair<*, *>? = pendingValuePairs.remove(key)
  }
  
  /**
   * Wraps a plain view as a Player. The cover view and invokeOption both return it, url is "", and
   * the playback calls do nothing.
   */
  public class StaticFloatViewProvider : Player {
    private val view: View
    
    public override val coverView: View
      get() = view
    
    public override suspend fun invokeOption(): Any = view
    
    public override val url: String
      get() = ""
    
    public override fun pause(): Unit {
    }
    
    public override fun isPlaying(): Boolean = false
    
    public override fun setMuted(muted: Boolean): Unit {
    }
    
    public override fun play(): Unit {
    }
    
    public override fun stop(): Unit {
    }
    
    public override fun restoreState(extra: Bundle): Unit {
    }
    
    public override val videoView: View?
      get() = null
    
    public override fun setLooping(looping: Boolean): Unit {
    }
    
    public override fun isAttached(): Boolean = false
    
    public constructor(view: View) {
      this.view = view
    }
  }
}
