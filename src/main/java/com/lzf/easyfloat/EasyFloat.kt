/*
 * Builds and controls floating overlay windows. A Builder collects layout, position, edge,
 * animation and callback settings into one FloatConfig. show() either displays the window at once
 * through FloatWindowManager or first requests overlay permission, which comes back through
 * onVisibilityChanged. Failures reach both callback styles and the logger, and some are rethrown.
 * The companion creates builders and acts on windows already shown, looked up by tag through
 * FloatWindowManager.
 */
package com.lzf.easyfloat

import android.app.Activity
import android.content.Context
import android.view.View
import com.lzf.easyfloat.data.FloatConfig
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import app.actionbuilder.FloatAnimator
import floating.FloatingBuilder
import floating.InvokeView
import floating.VisibilityListener
import floatmanager.FloatWindowManager
import easyfloat.EasyFloatLogger
import floatutils.LifecycleUtils
import permission.PermissionUtils

/**
 * @desc 悬浮窗管理类。提供[with]方法实例化，走Builder模式。
 * 1. 提供悬浮窗的展示，关闭
 * 2. 提供动画、回调的设定，预留主要方法：[Builder.setMatchSize],[Builder.setDragEnable],[Builder.setSidePattern],[Builder.setBorder]
 */
class EasyFloat {

    /**
     * 构建器模式，创建一个悬浮窗
     */
    class Builder internal constructor(private val activity: Context) : VisibilityListener {
        /**
         * Every setter writes into this single config and returns the Builder so calls chain;
         * show() hands the whole config over in one step.
         */
        private val config = FloatConfig()

        /**
         * 设置布局
         * @param layoutView
         */
        fun setLayout(
            layoutView: View,
            invokeView: InvokeView? = null
        ): Builder {
            config.layoutView = layoutView
            config.invokeView = invokeView
            return this
        }

        /**
         * 设置布局中是否含EditText。
         * @param hasEditText
         */
        fun setHasEditText(hasEditText: Boolean): Builder {
            config.hasEditText = hasEditText
            return this
        }

        /**
         * 设置悬浮窗是否可拖拽
         * @param dragEnable
         */
        fun setDragEnable(dragEnable: Boolean): Builder {
            config.dragEnable = dragEnable
            return this
        }

        /**
         * 悬浮窗宽高是否充满全屏
         */
        fun setMatchSize(widthMatch: Boolean, heightMatch: Boolean): Builder {
            config.widthMatch = widthMatch
            config.heightMatch = heightMatch
            return this
        }

        /**
         * 是否展示在当前界面
         */
        fun setShowPattern(showPattern: ShowPattern): Builder {
            // CURRENT_ACTIVITY is the only pattern that show() displays without checking overlay
            // permission.
            config.showPattern = showPattern
            return this
        }

        /**
         * 悬浮窗吸附哪一边，距离边界可以设置[setBorder]
         */
        fun setSidePattern(sidePattern: SidePattern): Builder {
            config.sidePattern = sidePattern
            return this
        }

        /**
         * 悬浮窗初始化的位置
         */
        fun setLocation(x: Int, y: Int): Builder {
            config.locationPair = Pair(x, y)
            // The flag records that a position was given explicitly, so a deliberate (0, 0) still
            // differs from an unset pair.
            config.locationSet = true
            return this
        }

        /**
         * 悬浮窗对齐方式和偏移，[setLocation] 优先
         */
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0): Builder {
            config.gravity = gravity
            // Offsets default to 0, so setGravity(Gravity.END) stores the pair (0, 0).
            config.offsetPair = Pair(offsetX, offsetY)
            return this
        }

        /**
         * 悬浮窗四边位置初始限制
         */
        fun setBorder(
            left: Int, top: Int,
            right: Int, bottom: Int
        ): Builder {
            config.leftBorder = left
            config.topBorder = top
            config.rightBorder = right
            config.bottomBorder = bottom
            return this
        }

        /**
         * 悬浮窗标签
         * 当使用多个悬浮窗的时候区分不同悬浮窗
         *
         * @param floatTag
         */
        fun setFloatTag(floatTag: String?): Builder {
            config.floatTag = floatTag
            return this
        }

        /**
         * 设置悬浮窗动画
         * @param floatAnimator
         */
        fun setFloatAnimator(floatAnimator: FloatAnimator?): Builder {
            config.floatAnimator = floatAnimator
            return this
        }

        /**
         * 设置悬浮窗的回调监听
         */
        fun setFloatCallbacks(builder: FloatingBuilder.FloatingCallbacks.() -> Unit): Builder {
            // A fresh FloatingBuilder is built from the block on each call, so a second call
            // replaces the earlier callbacks rather than adding to them.
            config.floatCallbacks = FloatingBuilder().apply { build(builder) }

            return this
        }

        /**
         * 设置横竖屏切换时，悬浮窗靠近相应侧边（左/右/上/下）以及位置。
         * [Gravity.LEFT]，[Gravity.START]，[Gravity.TOP]，[Gravity.RIGHT]，[Gravity.END]，
         * [Gravity.BOTTOM]，[Gravity.LEFT or Gravity.TOP]，[Gravity.LEFT or Gravity.BOTTOM]，
         * [Gravity.RIGHT or Gravity.TOP]，[Gravity.RIGHT or Gravity.BOTTOM]，
         */
        fun setLayoutChangedGravity(gravity: Int): Builder {
            config.layoutChangedGravity = gravity
            return this
        }

        /**
         * 权限申请回调：获得权限时直接展示，否则上报异常。
         */
        override fun onVisibilityChanged(isShow: Boolean) {
            // Reached after requestOverlayPermission, which receives this Builder as its listener.
            // A denial goes through reportError with a message outside the rethrow list, so it is
            // only reported.
            if (isShow) showNow()
            else reportError("No permission exception. You need to turn on overlay permissions.")
        }

        /**
         * 展示悬浮窗。
         * 如果当前界面展示，不需要申请权限。
         * 如果是全局展示，没有权限时申请权限。
         */
        fun show() {
            // Check order matters. A missing layout is reported and thrown before anything else.
            // Otherwise CURRENT_ACTIVITY shows directly, any other pattern shows if permission is
            // already held, and only then is permission requested.
            if (config.layoutId == null && config.layoutView == null) reportError(
                "No layout exception. You need to set up the layout file."
            )
            else if (config.showPattern == ShowPattern.CURRENT_ACTIVITY) showNow()
            else if (PermissionUtils.hasPermission(activity)) showNow()
            // 需要先判断整体权限
            else requestPermission()
        }

        /**
         * 上报异常
         * @param msg
         */
        private fun reportError(msg: String) {
            // Both callback styles are notified: the callbacks interface and the DSL resultAction.
            // Either may be unset, in which case it is skipped.
            config.callbacks?.onResult(false, msg, null)

            config.floatCallbacks?.builder?.resultAction?.invoke(false, msg, null)

            // Only three exact messages are rethrown as Exception, after the callbacks and the
            // log. For example, a missing layout throws, while a denied permission just reports.
            EasyFloatLogger.warn(msg)
            // 对于需要抛出的异常进行抛出操作
            if (msg == "Context exception. Activity float need to pass in a activity context."
                || msg == "No layout exception. You need to set up the layout file."
                || msg == "Uninitialized exception. You need to initialize in the application."
            ) throw Exception(msg)
        }

        /**
         * 申请总的权限
         */
        private fun requestPermission() {
            // Requesting needs an Activity; with any other Context this reports without throwing,
            // because this message differs from the Activity-float one in the throw list.
            if (activity is Activity) PermissionUtils.requestOverlayPermission(activity, this)
            else reportError("Context exception. Request Permission need to pass in a activity context.")
        }

        /**
         * 进行悬浮窗展示操作
         */
        private fun showNow() {
            // Showing is delegated in full; the Builder keeps no record of the window after this
            // call.
            FloatWindowManager.show(activity, config)
        }
    }

    /**
     * with() swaps a non-Activity context for the top Activity when LifecycleUtils has one, so
     * requestPermission can still run. isShow() is false when no window matches the tag, when it
     * has no layoutView, or when that view is INVISIBLE or GONE. show() and hide() only toggle
     * visibility and keep the window.
     */
    companion object {

        /**
         * 创建悬浮窗构建器，传入的不是Activity时优先使用栈顶的Activity
         */
        fun with(activity: Context): Builder =
            if (activity is Activity) Builder(activity)
            else Builder(LifecycleUtils.getTopActivity() ?: activity)

        /**
         * 获取悬浮窗的配置数据
         */
        private fun getConfig(tag: String?) = FloatWindowManager.getWindow(tag)?.config

        /**
         * 悬浮窗移除
         *
         * @param tag                   悬浮窗标识
         * @param force                 是否强制移除
         */
        fun dismiss(tag: String? = null, force: Boolean = false) = FloatWindowManager.dismiss(tag, force)

        /** 悬浮窗是否存在且可见 */
        fun isShow(tag: String? = null): Boolean = getConfig(tag)?.layoutView?.visibility == View.VISIBLE

        /** 显示隐藏的悬浮窗 */
        fun show(tag: String? = null) = FloatWindowManager.setVisible(tag, true)

        /** 隐藏悬浮窗，不移除 */
        fun hide(tag: String? = null) = FloatWindowManager.setVisible(tag, false)

        /** 移除所有悬浮窗 */
        fun dismissAll(force: Boolean = false) = FloatWindowManager.dismissAll(force)

        /**
         * 获取悬浮窗中的[View]
         * @param tag                   悬浮窗标识
         */
        fun getFloatView(tag: String?): View? = getConfig(tag)?.layoutView
    }
}
