/*
 * Keeps a root content view clear of the system bars and the keyboard in an edge-to-edge window.
 * attachTo adds a hidden spacer child and installs an apply-insets listener. On API 30 and above,
 * with animation enabled, it also installs an ImePaddingCallback. Each insets pass first feeds IME
 * listeners through an ImeInsetsTracker, then rewrites the root's padding and the spacer according
 * to multi-window mode and orientation. lastOrientation, navigationBarBottom and statusBarTop
 * carry values from one pass to the next, and the animation callback reads navigationBarBottom
 * through a lambda. detach removes the registrations and the spacer and restores every field to
 * its initial value.
 */
package com.tencent.fennovex.widgetframework_impl.base.insets

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import insets.ImePaddingCallback
import logging.Logger3
import ids.DialogViewIds
import kotlin.math.max

class SystemWindowInsetsDelegate {

    /**
     * Created on the first dispatch that finds at least one listener; reset drops it.
     */
    private var imeTracker: ImeInsetsTracker? = null
    private var animationCallback: ImePaddingCallback? = null

    /**
     * Non-null only between attachTo and detach; setEnableKeyboardAnimation uses it to decide
     * whether a change can take effect at once.
     */
    private var rootView: View? = null
    private var activity: ComponentActivity? = null
    private var spacerView: View? = null

    /**
     * UNDEFINED means no single-window pass has run since attach, so the first pass never counts
     * as an orientation change.
     */
    private var lastOrientation: Int = Configuration.ORIENTATION_UNDEFINED
    /**
     * Updated on every insets pass, multi-window ones included, and read at call time by the
     * animation callback's lambda.
     */
    private var navigationBarBottom: Int = 0

    private var handleTopPadding: Boolean = false
    /**
     * The top padding last written. Padding is rewritten only when the status bar height differs
     * from it, and it is cleared back to 0 once after top handling is turned off.
     */
    private var statusBarTop: Int = 0

    /**
     * Kept free of duplicates by addListener; emptied by reset, which detach also calls.
     */
    private val listeners = mutableListOf<ImeInsetsTracker.ImeChangeListener>()

    /**
     * Painted on the spacer when it is created and again on every single-window pass; detach
     * restores it to white.
     */
    private var spacerColor: Int = Color.WHITE

    // 是否启用键盘动画，默认启用。可由外部根据业务场景配置
    @Volatile
    private var enableKeyboardAnimation: Boolean = true

    fun attachTo(
        activity: ComponentActivity,
        rootView: View,
        enabled: Boolean,
        handleTopPadding: Boolean = false
    ) {
        // With enabled false nothing is stored or registered. Otherwise the spacer is added first,
        // then the listener, then the animation callback, which is set only when the flag allows
        // it.
        if (enabled) {
            this.handleTopPadding = handleTopPadding
            this.activity = activity
            this.rootView = rootView
            this.addNavBarSpacer(rootView)
            setupInsetsListener(rootView)
            setupWindowInsetsAnimationCallback(rootView)
        }
    }

    private fun addNavBarSpacer(view: View) {
        // Only a ViewGroup can host the spacer; for any other view spacerView stays null and
        // updateNavBarSpacer returns at once.
        if (view is ViewGroup) {
            val spacer = View(view.context)
            spacer.id = DialogViewIds.navBarSpacer
            spacer.setBackgroundColor(spacerColor)
            spacer.visibility = View.GONE
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            spacer.layoutParams = params
            // Added as the last child, so it draws over the others. It starts GONE and full-size
            // until a single-window pass gives it a size and gravity.
            view.addView(spacer)
            spacerView = spacer
        }
    }

    /**
     * Runs on every insets pass, after IME dispatch, and rewrites the view's padding in place. The
     * top comes from the status bar when enabled. In multi-window mode the bottom comes from the
     * IME alone; in a single window, left, right and bottom follow the orientation. While
     * animation is enabled and the callback reports that it is animating, the bottom padding is
     * left unchanged.
     */
    private fun applyNavigationBarInsets(view: View, insets: WindowInsetsCompat) {
        Logger3.info(
            "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
            "WindowInsetsListener 触发 | SDK=${Build.VERSION.SDK_INT} | handleTopPadding=$handleTopPadding"
        )

        // 1. 处理 top padding（状态栏区域）
        if (handleTopPadding) {
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Compared against the stored value rather than the current padding, so a top padding
            // set elsewhere is overwritten only when the status bar height changes.
            if (statusBarInsets.top != statusBarTop) {
                view.setPadding(view.paddingLeft, statusBarInsets.top, view.paddingRight, view.paddingBottom)
                statusBarTop = statusBarInsets.top
                Logger3.info(
                    "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
                    "更新 top padding | statusBarTop=${statusBarTop}px"
                )
            }
        } else if (statusBarTop != 0) {
            view.setPadding(view.paddingLeft, 0, view.paddingRight, view.paddingBottom)
            statusBarTop = 0
            Logger3.info("[SystemWindowInsetsDelegate][handleNavigationBarInsets] 清除 top padding")
        }

        // 2. 检测多窗口模式
        val isMultiWindow = isInMultiWindow()
        val navBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Stored before the multi-window branch, so the animation callback sees the latest value
        // in both modes.
        navigationBarBottom = navBarInsets.bottom

        // 3. 获取 IME insets
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val imeBottom = imeInsets.bottom

        Logger3.info(
            "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
            "Insets 信息 | isMultiWindow=$isMultiWindow | imeBottom=${imeBottom}px | " +
            "navBarBottom=${navBarInsets.bottom}px | navBarLeft=${navBarInsets.left}px | navBarRight=${navBarInsets.right}px | " +
            "currentPadding(L=${view.paddingLeft}, T=${view.paddingTop}, R=${view.paddingRight}, B=${view.paddingBottom})"
        )

        // 4. 多窗口模式：只处理 IME insets，忽略导航栏 insets
        if (isMultiWindow) {
            Logger3.info(
                "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
                "多窗口模式 | 只处理 IME insets，忽略导航栏 insets"
            )

            // 检测键盘动画状态
            val isKeyboardAnimating = enableKeyboardAnimation && /* 动画状态 */ (animationCallback?.isAnimating() ?: false)

            // SDK 30+ 键盘动画中：跳过 bottom padding 更新，由 AnimationCallback 控制
            if (isKeyboardAnimating) {
                // Multi-window ignores the navigation bar: left and right are forced to 0 and the
                // spacer is hidden. Example: with imeBottom 800 and no animation, the bottom
                // padding becomes 800; during an animation the old bottom stays.
                view.setPadding(0, view.paddingTop, 0, view.paddingBottom)
            } else {
                // 未动画或不支持动画：直接应用
                view.setPadding(0, view.paddingTop, 0, imeBottom)
            }
            spacerView?.visibility = View.GONE
            Logger3.info(
                "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
                "多窗口模式 Padding 应用完成 | finalPadding(L=0, T=${view.paddingTop}, R=0, B=${view.paddingBottom})"
            )
            return
        }

        // 5. 单窗口模式：正常处理
        val activity = this.activity ?: return
        val orientation = activity.resources.configuration.orientation
        updateNavBarSpacer(orientation, navBarInsets)

        // 保存 padding（值类型，快照）
        val oldLeft = view.paddingLeft
        // Read before any setPadding, so every branch computes from the padding the pass started
        // with.
        val oldTop = view.paddingTop
        val oldRight = view.paddingRight
        val oldBottom = view.paddingBottom

        // 计算方向变换
        val orientationChanged = (lastOrientation != orientation && lastOrientation != Configuration.ORIENTATION_UNDEFINED)

        Logger3.info(
            "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
            "方向信息 | orientation=${when(orientation){Configuration.ORIENTATION_PORTRAIT->"PORTRAIT";Configuration.ORIENTATION_LANDSCAPE->"LANDSCAPE";else->"UNDEFINED"}} | " +
            "orientationChanged=$orientationChanged | lastOrientation=${when(lastOrientation){Configuration.ORIENTATION_PORTRAIT->"PORTRAIT";Configuration.ORIENTATION_LANDSCAPE->"LANDSCAPE";else->"UNDEFINED"}}"
        )

        // 检测键盘动画状态
        val isKeyboardAnimating = enableKeyboardAnimation && /* 动画状态 */ (animationCallback?.isAnimating() ?: false)

        Logger3.info(
            "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
            "动画状态检查 | enableKeyboardAnimation=$enableKeyboardAnimation | isKeyboardAnimating=$isKeyboardAnimating | " +
            "note=${if (isKeyboardAnimating) "跳过 bottom padding 更新，由 InsetsAnimationCallback 控制" else if (!enableKeyboardAnimation) "动画已禁用，直接更新 padding" else "正常更新 padding"}"
        )

        // 6. 根据方向设置 padding
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                // 竖屏：处理底部 padding（键盘动画中跳过）
                val targetBottom = max(imeBottom, navBarInsets.bottom)
                // Left and right are zeroed only on a landscape-to-portrait change, which clears
                // the side padding that landscape set; otherwise they keep their values. Example:
                // imeBottom 0 with a bar bottom of 130 gives bottom 130, and imeBottom 900 gives
                // 900.
                val newLeft = if (orientationChanged && lastOrientation == Configuration.ORIENTATION_LANDSCAPE) 0 else oldLeft
                val newRight = if (orientationChanged && lastOrientation == Configuration.ORIENTATION_LANDSCAPE) 0 else oldRight

                Logger3.info(
                    "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
                    "竖屏 Padding 计算 | targetBottom=max($imeBottom, ${navBarInsets.bottom})=${targetBottom}px | " +
                    "newLeft=${newLeft}px | newRight=${newRight}px | delta=${targetBottom - oldBottom}px | willSkipBottomUpdate=$isKeyboardAnimating"
                )

                view.setPadding(
                    newLeft,
                    oldTop,
                    newRight,
                    if (isKeyboardAnimating) oldBottom else targetBottom
                )
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                // 横屏：左右取导航栏 insets，底部取 IME 高度（键盘动画中跳过）
                val targetBottom = imeBottom
                // Landscape pads left and right by the navigation bar insets but pads the bottom
                // by the IME alone, so with no keyboard the bottom drops to 0. Example: a bar on
                // the right at 130 gives padding (0, top, 130, 0).
                val newLeft = navBarInsets.left
                val newRight = navBarInsets.right

                Logger3.info(
                    "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
                    "横屏 Padding 计算 | newLeft=${newLeft}px | newRight=${newRight}px | " +
                    "targetBottom=${targetBottom}px (imeBottom=${imeBottom}px) | deltaLeft=${newLeft - oldLeft}px | " +
                    "deltaRight=${newRight - oldRight}px | willSkipBottomUpdate=$isKeyboardAnimating"
                )

                view.setPadding(
                    newLeft,
                    oldTop,
                    newRight,
                    if (isKeyboardAnimating) oldBottom else targetBottom
                )
            }
            else -> {
                // Any other orientation keeps left and right unchanged and uses the portrait rule
                // for the bottom.
                val targetBottom = max(imeBottom, navBarInsets.bottom)
                Logger3.info(
                    "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
                    "未定义方向 Padding 计算 | targetBottom=max($imeBottom, ${navBarInsets.bottom})=${targetBottom}px | " +
                    "delta=${targetBottom - oldBottom}px | willSkipBottomUpdate=$isKeyboardAnimating"
                )
                view.setPadding(oldLeft, oldTop, oldRight, if (isKeyboardAnimating) oldBottom else targetBottom)
            }
        }

        // 7. 更新方向记录
        lastOrientation = orientation

        Logger3.info(
            "[SystemWindowInsetsDelegate][handleNavigationBarInsets] " +
            "Padding 应用完成 | finalPadding(L=${view.paddingLeft}, T=${view.paddingTop}, R=${view.paddingRight}, B=${view.paddingBottom}) | " +
            "note=最终状态已设置"
        )
    }

    /**
     * 检测是否处于多窗口模式
     * [SDK 24+] Activity.isInMultiWindowMode()
     */
    private fun isInMultiWindow(): Boolean {
        // Reports single-window when not attached; the caller then stops at its own activity
        // check.
        val act = activity ?: return false

        return act.isInMultiWindowMode
    }

    private fun dispatchImeInsets(rootView: View, insets: WindowInsetsCompat) {
        // With no listeners no tracker exists and no state advances, so the first dispatch after a
        // listener is added compares against zero height and hidden.
        if (listeners.isEmpty()) return
        if (imeTracker == null) {
            // 封装：将多个 listener 聚合为单个 ImeChangeListener
            imeTracker = ImeInsetsTracker(rootView, object : ImeInsetsTracker.ImeChangeListener {
                override fun onImeChanged(imeBottom: Int, imeVisible: Boolean, isLandscape: Boolean) {
                    // Iterates over a copy, so a listener that adds another listener during the
                    // callback does not disturb the loop.
                    listeners.toList().forEach {
                        it.onImeChanged(imeBottom, imeVisible, isLandscape)
                    }
                }
            })
        }
        imeTracker?.dispatchInsets(insets)
    }

    /**
     * Unregisters both callbacks on the attached view and removes the spacer from it. It then
     * restores every field, including the keyboard animation flag, to its initial value; reset
     * also drops all IME listeners.
     */
    fun detach() {
        rootView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view, null)
            ViewCompat.setWindowInsetsAnimationCallback(view, null)
            spacerView?.let { spacer ->
                (view as? ViewGroup)?.removeView(spacer)
            }
        }
        rootView = null
        activity = null
        spacerView = null
        lastOrientation = Configuration.ORIENTATION_UNDEFINED
        navigationBarBottom = 0
        animationCallback = null
        handleTopPadding = false
        statusBarTop = 0
        enableKeyboardAnimation = true
        spacerColor = Color.WHITE
        reset()
    }

    /**
     * Clears listeners and the tracker but leaves the insets listener registered; a later
     * addListener leads to a fresh tracker on the next pass.
     */
    fun reset() {
        listeners.clear()
        imeTracker?.reset()
        imeTracker = null
    }

    fun addListener(callback: ImeInsetsTracker.ImeChangeListener) {
        // Duplicates are judged by equals, so adding the same listener twice keeps a single entry.
        if (!listeners.contains(callback)) {
            listeners.add(callback)
        }
    }

    /**
     * 运行时配置键盘动画，实现键盘动画状态切换。
     *
     * 特性：
     * - enableKeyboardAnimation 始终缓存，attach() 后可动态切换
     * - activity 销毁检查由调用方负责（推荐在调用此方法前检查生命周期）
     * - 仅 SDK 30+ 支持 InsetsAnimationCallback，其他版本静默忽略
     * - 重复调用相同值时跳过重复操作
     *
     * @param enabled 是否启用键盘动画
     * @param applyImmediately 如果为 true 且在 attach() 后，立即生效；如果为 false 或未 attach，延迟到下次 attach()
     *
     * 注意：调用方应在生命周期检查后再调用此方法，避免不必要的状态同步
     */
    fun setEnableKeyboardAnimation(enabled: Boolean, applyImmediately: Boolean = true) {
        // A repeated value returns before logging a change or touching any callback.
        if (enableKeyboardAnimation == enabled) {
            Logger3.debug("[SystemWindowInsetsDelegate] setEnableKeyboardAnimation 状态未变化，跳过 | enabled=$enabled")
            return
        }

        val oldValue = enableKeyboardAnimation
        // The flag is stored whether or not a callback change follows, and the next insets pass
        // reads it. While it is false, the bottom padding is always rewritten from the insets,
        // even if a callback still reports that it is animating.
        enableKeyboardAnimation = enabled
        Logger3.info(
            "[SystemWindowInsetsDelegate] 键盘动画配置变更 | oldValue=$oldValue → newValue=$enabled | applyImmediately=$applyImmediately"
        )

        // 如果需要立即生效且已 attach，重新注册 callback
        if (applyImmediately && rootView != null) {
            // Enabling reuses the held callback if there is one and creates one otherwise.
            // Disabling unregisters the callback and drops it, so the next enable builds a fresh
            // one. With applyImmediately false, nothing is registered or removed even when
            // attached.
            rootView?.let { view ->
                if (enabled) {
                    Logger3.info("[SystemWindowInsetsDelegate] 启用键盘动画，设置 AnimationCallback")
                    setupWindowInsetsAnimationCallback(view)
                } else {
                    Logger3.info("[SystemWindowInsetsDelegate] 禁用键盘动画，移除 AnimationCallback")
                    ViewCompat.setWindowInsetsAnimationCallback(view, null)
                    animationCallback = null
                }
            }
        } else if (applyImmediately && rootView == null) {
            Logger3.debug("[SystemWindowInsetsDelegate] setEnableKeyboardAnimation 在未 attach 时调用，状态已更新，将在 attach 后生效")
        }
    }

    private fun setupInsetsListener(view: View) {
        // Both the view captured at attach and the view the framework reports are passed on;
        // because the listener is registered on that same view, they refer to it.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            return@setOnApplyWindowInsetsListener onApplyInsets(view, v, insets)
        }
    }

    /**
     * 应用insets安全区变更通知
     * @param rootView 应用的layout
     * @param view Activity与rootView对应的view
     * @param insets 安全区域
     * @return 返回安全区域，在默认的layout下其实如果没有被消费掉的话，会向下透传，也就是说fragment也可以直接处理这部分安全区域
     */
    private fun onApplyInsets(rootView: View, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // IME listeners are notified before the padding changes. The insets are returned
        // unconsumed, so child views receive the same values.
        dispatchImeInsets(rootView, insets)
        applyNavigationBarInsets(view, insets)
        // 返回安全区域，保持向下透传，让 Fragment 也可以处理
        return insets
    }

    /**
     * SDK 30+ 支持键盘动画（InsetsAnimationCallback）。
     * 仅在通过 enableKeyboardAnimation 控制时注册。
     * 其他版本返回无动画支持，由 onApplyWindowInsetsListener 直接处理 IME insets 值。
     */
    private fun setupWindowInsetsAnimationCallback(view: View) {
        // Below API 30 (R) no callback is set, and the bottom padding follows each insets pass
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return
        if (!enableKeyboardAnimation) {
            Logger3.info("[SystemWindowInsetsDelegate] 键盘动画已禁用，跳过 AnimationCallback 设置 | SDK=${Build.VERSION.SDK_INT}")
            return
        }
        // The lambda reads navigationBarBottom at call time, so the callback sees values written
        // by later insets passes.
        val callback = animationCallback ?: ImePaddingCallback(view) { navigationBarBottom }.also {
            animationCallback = it
        }
        ViewCompat.setWindowInsetsAnimationCallback(view, callback)
        Logger3.info("[SystemWindowInsetsDelegate] 键盘动画已启用，AnimationCallback 已设置 | SDK=${Build.VERSION.SDK_INT}")
    }

    /**
     * Places the spacer over the navigation bar area: a bottom strip in portrait, a side strip in
     * landscape. It is hidden in any other orientation or when the relevant inset is 0.
     */
    private fun updateNavBarSpacer(orientation: Int, windowInsets: Insets) {
        val spacer = spacerView ?: return
        spacer.setBackgroundColor(spacerColor)
        when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                val height = windowInsets.bottom
                if (height > 0) {
                    spacer.visibility = View.VISIBLE
                    // The cast relies on the FrameLayout params set in addNavBarSpacer; the same
                    // params object is edited and set again so the layout updates.
                    val params = spacer.layoutParams as FrameLayout.LayoutParams
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT
                    params.height = height
                    params.gravity = Gravity.BOTTOM
                    spacer.layoutParams = params
                } else {
                    spacer.visibility = View.GONE
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                val leftInset = windowInsets.left
                val rightInset = windowInsets.right
                when {
                    // With insets on both sides only the right one is covered. Example: left 40
                    // and right 130 give a 130-pixel strip on the right.
                    leftInset > 0 && rightInset > 0 -> {
                        spacer.visibility = View.VISIBLE
                        val params = spacer.layoutParams as FrameLayout.LayoutParams
                        params.width = rightInset
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT
                        params.gravity = Gravity.RIGHT
                        spacer.layoutParams = params
                    }
                    leftInset > 0 -> {
                        spacer.visibility = View.VISIBLE
                        val params = spacer.layoutParams as FrameLayout.LayoutParams
                        params.width = leftInset
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT
                        params.gravity = Gravity.LEFT
                        spacer.layoutParams = params
                    }
                    rightInset > 0 -> {
                        spacer.visibility = View.VISIBLE
                        val params = spacer.layoutParams as FrameLayout.LayoutParams
                        params.width = rightInset
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT
                        params.gravity = Gravity.RIGHT
                        spacer.layoutParams = params
                    }
                    else -> {
                        spacer.visibility = View.GONE
                    }
                }
            }
            else -> {
                spacer.visibility = View.GONE
            }
        }
    }

}
