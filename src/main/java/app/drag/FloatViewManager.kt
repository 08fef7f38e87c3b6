/*
 * Shows a draggable floating bar over an activity and swaps it for a slide-out menu window, both
 * added through the activity's WindowManager. Both windows share one LayoutParams object,
 * layoutPram, so the same x and y position whichever window is attached. Expand removes the bar
 * before adding the menu, and a settled collapse re-adds the bar before removing the menu. Touch
 * events from DragTouchListener arrive through onDrag, onTap and onRelease, which move, expand or
 * snap the views. The integer state drives the cycle: expand and collapse enter a moving state, a
 * 200 ms animation interpolates x, and settleState then enters the matching resting state.
 */
package app.drag

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.delan.floatbar.FloatBarView
import com.delan.floatbar.FloatMenuView

import app.menu.MenuCallback
import app.menu.MenuItem2

import kotlin.math.roundToInt

class FloatViewManager(
    val activity: Activity,
    val menuConfig: Int,
    val listener: MenuCallback
) : DragListener {

    /**
     * Resting states are 0–3 and moving states are 4–7; isMoving relies on the moving states being
     * the contiguous range 4..7, so new constants must keep that order.
     */
    companion object {
        const val STATE_LEFT_EXPAND = 0
        const val STATE_RIGHT_EXPAND = 1
        const val STATE_LEFT_COLLAPSE = 2
        const val STATE_RIGHT_COLLAPSE = 3
        const val STATE_MOVING_TO_LEFT_COLLAPSE = 4
        const val STATE_MOVING_TO_RIGHT_COLLAPSE = 5
        const val STATE_MOVING_TO_LEFT_EXPAND = 6
        const val STATE_MOVING_TO_RIGHT_EXPAND = 7
    }

    lateinit var floatMenu: FloatMenuView
    lateinit var floatBar: FloatBarView
    /**
     * Single position object shared by the bar and the menu window; every move, animation and
     * addView call reads or writes it.
     */
    lateinit var layoutPram: WindowManager.LayoutParams
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    /**
     * Set by applyCutoutMode; when true, updateScreenSize keeps the full real display size instead
     * of subtracting the content view's offset.
     */
    var insetCutout = false
    val basicFlags =
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS


    /**
     * Starts collapsed on the left, matching dock state 0 given to the bar in createWindows.
     */
    var state = STATE_LEFT_COLLAPSE

    /**
     * Only the bar's snap animation is kept, so expand can cancel it before the menu takes over
     * the shared layoutPram.
     */
    private var barAnimator: ValueAnimator? = null

    /**
     * @param x view at anchor x
     * @param y view at anchor y
     */
    @SuppressLint("ClickableViewAccessibility")
    fun show(x: Int, y: Int) {
        // Skipped for a finishing activity, so no window is added for it.
        if (activity.isFinishing) return

        createWindows(x, y)

        // Must run after createWindows, because it reads insetCutout, which applyCutoutMode sets
        // inside createWindows.
        updateScreenSize()
    }


    /**
     * Picks the bar's dock state from its x: 0 at the left edge, 2 strictly between the edges, 1
     * otherwise, which includes the clamped right edge. With screenWidth 1080 and a 60 px bar, x 0
     * gives 0, x 500 gives 2 and x 1020 gives 1.
     */
    fun updateBarIcon(v: View) {
        if (v !is FloatBarView)
            return
        if (layoutPram.x > 0 && (screenWidth - v.width) > layoutPram.x) {
            v.setDockState(2)
        } else if (layoutPram.x == 0) {
            v.setDockState(0)
        } else {
            v.setDockState(1)
        }
    }


    /**
     * The menu is dragged only vertically, so its horizontal docking stays fixed, while the bar
     * moves on both axes.
     */
    override fun onDrag(moveX: Int, moveY: Int, v: View) {
        if (v is FloatMenuView) {
            moveView(0, moveY, v)
        } else if (v is FloatBarView) {
            moveView(moveX, moveY, v)
        }
    }

    /**
     * Adds the deltas to layoutPram and clamps so the whole view stays on screen. With screenWidth
     * 1080, a 60 px view at x 1000 and moveX 50, x becomes 1050 and is clamped to 1020.
     */
    fun moveView(moveX: Int, moveY: Int, v: View) {
        layoutPram.x += moveX

        layoutPram.y += moveY

        if (layoutPram.x < 0) {
            layoutPram.x = 0
        }

        if (layoutPram.x > screenWidth - v.width) {
            layoutPram.x = screenWidth - v.width
        }

        if (layoutPram.y < 0) {
            layoutPram.y = 0
        }

        if (layoutPram.y > screenHeight - v.height) {
            layoutPram.y = screenHeight - v.height
        }

        // The view must already be attached for this layout update.
        activity.window.windowManager.updateViewLayout(v, layoutPram)

        updateBarIcon(v)
    }

    /**
     * A tap on the bar expands it. On the expanded menu, a tap collapses only outside the item
     * container: at or beyond the container width when docked left, or between 0 and view width
     * minus container width when docked right. Docked left with a 400 px container, a tap at x 420
     * collapses and one at 300 does nothing.
     */
    override fun onTap(upX: Int, upY: Int, v: View) {
        Log.i("FloatViewManager", "[onClick] upx:$upX,upY:$upY")
        if (v is FloatMenuView) {
            val itemMenu = v.itemContainer
            val menuWidth = itemMenu!!.width
            val width = v.width
            when (state) {
                STATE_LEFT_EXPAND -> {
                    if (upX >= menuWidth) {
                        collapse()
                    }
                }
                STATE_RIGHT_EXPAND -> {
                    if (upX < width - menuWidth && upX >= 0) {
                        collapse()
                    }
                }
                else -> {
                    // Menu taps in moving or collapsed states are ignored.
                    return
                }
            }
        } else if (v is FloatBarView) {
            expand()
        }
    }

    /**
     * The first argument is compared against half of screenWidth: below it the bar snaps to x 0 in
     * the left collapsed state, otherwise to the right edge. With screenWidth 1080, a value of 400
     * snaps left and 600 snaps right.
     */
    override fun onRelease(velocityX: Int, velocityY: Int, v: View) {
        if (v is FloatBarView) {
            if (velocityX < screenWidth / 2) {
                // 移动到左边view
                setState(STATE_LEFT_COLLAPSE)
                animateBarTo(0, v)
            } else {
                setState(STATE_RIGHT_COLLAPSE)
                animateBarTo(screenWidth - v.width, v)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun createWindows(x: Int, y: Int) {
        // Top-left gravity makes x and y offsets from the top-left corner, which the clamping in
        // moveView and the edge targets in expand and collapse assume.
        val layout = WindowManager.LayoutParams()
        layout.x = x
        layout.y = y
        layout.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layout.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layout.gravity = Gravity.TOP or Gravity.LEFT
        layout.flags = basicFlags
        layout.format = PixelFormat.RGBA_8888
        layoutPram = layout
        // Must follow the assignment above, since it may write the cutout mode into layoutPram.
        applyCutoutMode(activity)

        // menu view
        val menu = FloatMenuView(activity)
        // Wraps the caller's listener so choosing an item first collapses the menu, then forwards
        // the item.
        menu.setupMenu(menuConfig, object : MenuCallback {
            override fun onItem(item: MenuItem2) {
                collapse()
                listener.onItem(item)
            }
        })
        menu.setDockSide(0)
        menu.bringToFront()
        menu.findViewById<View>(R.id.recover).setOnClickListener {
            collapse()
        }
        menu.findViewById<View>(R.id.fold).setOnClickListener {
            collapse()
        }

        // The menu is only created here; expand attaches it later.
        floatMenu = menu

        // bar
        floatBar = FloatBarView(activity)
        floatBar.setDockState(0)
        floatBar.setOnTouchListener(
            DragTouchListener(this)
        )
        floatBar.bringToFront()

        // Only the bar is attached at first; setState then dims it to half alpha.
        activity.window.windowManager.addView(floatBar, layoutPram)
        setState(STATE_LEFT_COLLAPSE)
    }

    /**
     * On API 28 and later, insetCutout becomes true only when the activity window uses short-edge
     * cutout mode and its decor view has both fullscreen flags; the overlay then gets the same
     * cutout mode. Below API 28 the field keeps its previous value.
     */
    fun applyCutoutMode(activity: Activity): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutInDisplayCutoutMode =
                activity.window.attributes.layoutInDisplayCutoutMode
            val systemUiVisibility = activity.window.decorView.systemUiVisibility
            insetCutout =
                layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES &&
                        (systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 &&
                        (systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
            if (insetCutout) {
                layoutPram?.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            Log.i(
                "FloatViewManager",
                "layoutInDisplayCutoutMode:$layoutInDisplayCutoutMode,systemUiVisibility:$systemUiVisibility,isInsertCutout:$insetCutout"
            )
        }
        return insetCutout
    }


    /**
     * For 159 dp at density 2.75, the product 437.25 rounds to 437.
     */
    fun dpToPx(dp: Float, context: Context): Int {
        return (dp * context.getResources().displayMetrics.density).roundToInt()
    }


    /**
     * Starts from the real display size, including system bars, then, unless insetCutout,
     * subtracts the content view's on-screen offset along the long axis. In a 1080x2340 portrait
     * display with content at y 80, screenHeight becomes 2260; in landscape the x offset comes off
     * screenWidth.
     */
    fun updateScreenSize() {
        val point = DisplayMetrics()
        activity.window.windowManager.defaultDisplay.getRealMetrics(point)

        screenWidth = point.widthPixels
        screenHeight = point.heightPixels

        val decorView = activity.window.decorView
        val content = decorView.findViewById<View>(android.R.id.content)
        val location = IntArray(2)
        content.getLocationOnScreen(location)
        if (!insetCutout) {
            if (screenWidth > screenHeight) {
                screenWidth -= location[0]
            } else {
                screenHeight -= location[1]
            }
        }
    }

    fun isMoving(): Boolean {
        return state in STATE_MOVING_TO_LEFT_COLLAPSE..STATE_MOVING_TO_RIGHT_EXPAND
    }

    /**
     * Ignored while an animation runs and in collapsed states. Docked left, the menu slides to
     * minus its item container width; docked right, it slides to screenWidth minus the bar width,
     * where the bar will reappear.
     */
    fun collapse() {
        if (isMoving()) return
        if (state == STATE_LEFT_EXPAND) {
            setState(STATE_MOVING_TO_LEFT_COLLAPSE)
            val menuView = floatMenu.itemContainer
            val width = menuView!!.width
            animateTo(-width)
        } else if (state == STATE_RIGHT_EXPAND) {
            setState(STATE_MOVING_TO_RIGHT_COLLAPSE)
            animateTo(screenWidth - floatBar.width)
        }
    }

    /**
     * 根据movetoleft/right状态调整是否显示menuview
     */
    fun settleState() {
        // Called by animateTo once the fraction reaches 1. After a collapse it snaps x to the
        // bar's edge, re-attaches the bar and detaches the menu; after an expand it only records
        // the resting state.
        when (state) {
            STATE_MOVING_TO_LEFT_COLLAPSE,
            STATE_MOVING_TO_RIGHT_COLLAPSE -> {
                if (state == STATE_MOVING_TO_LEFT_COLLAPSE) {
                    setState(STATE_LEFT_COLLAPSE)
                    floatBar.setDockState(0)
                    layoutPram.x = 0
                } else if (state == STATE_MOVING_TO_RIGHT_COLLAPSE) {
                    setState(STATE_RIGHT_COLLAPSE)
                    floatBar?.setDockState(1)
                    layoutPram.x = screenWidth - floatBar.width
                }
                activity.window.windowManager.addView(floatBar, layoutPram)
                removeSafely(floatMenu)
            }
            STATE_MOVING_TO_LEFT_EXPAND,
            STATE_MOVING_TO_RIGHT_EXPAND -> {
                if (state == STATE_MOVING_TO_LEFT_EXPAND)
                    setState(STATE_LEFT_EXPAND)
                else if (state == STATE_MOVING_TO_RIGHT_EXPAND)
                    setState(STATE_RIGHT_EXPAND)
            }
        }
    }

    /**
     * 展开动画
     */
    fun expand() {
        // Ignored while an expand or collapse animation is in progress.
        if (isMoving()) return
        Log.i("FloatViewManager", "[onUnfold]")
        when (state) {
            STATE_LEFT_COLLAPSE,
            STATE_RIGHT_COLLAPSE -> {

                // The snap animation from onRelease is cancelled first, since it would otherwise
                // keep changing the shared layoutPram under the menu.
                barAnimator?.cancel()
                barAnimator = null
                removeSafely(floatBar)

                if (state == STATE_LEFT_COLLAPSE) {
                    // Left side: the menu starts at minus its item container width and animates to
                    // x 0; with a 400 px container, x runs from -400 to 0.
                    val width = floatMenu.itemContainer!!.width
                    setState(STATE_MOVING_TO_LEFT_EXPAND)
                    // fall back to a fixed width while the menu has not been measured yet
                    layoutPram.x = -(width.takeIf {
                        it != 0
                    } ?: dpToPx(159f, floatMenu.context))

                    floatMenu.setDockSide(0)

                    activity.window.windowManager.addView(floatMenu, layoutPram)

                    animateTo(0)

                } else if (state == STATE_RIGHT_COLLAPSE) {
                    // Right side: the menu is added where the bar was, then slides left until its
                    // right edge meets the screen edge, at screenWidth minus menu width.
                    setState(STATE_MOVING_TO_RIGHT_EXPAND)
                    layoutPram.x = screenWidth - floatBar.width
                    floatMenu.setDockSide(1)

                    activity.window.windowManager.addView(floatMenu, layoutPram)

                    // A freshly added menu can report width 0 before layout, so the target is
                    // computed in a post callback instead.
                    if (floatMenu.width == 0) {
                        floatMenu.post {
                            animateTo(screenWidth - floatMenu.width)
                        }
                    } else {
                        animateTo(screenWidth - floatMenu.width)
                    }
                }
            }
            else -> {
                // do nothing state is already unfold
            }

        }
    }


    /**
     * Interpolates layoutPram.x from its current value to targetX over 200 ms and applies each
     * frame to the menu window only. When animatedFraction reaches 1, it calls settleState to
     * leave the moving state. From -400 to 0, fraction 0.5 gives x -200.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun animateTo(targetX: Int) {
        val value = ValueAnimator.ofFloat(1f)
        value.duration = 200
        value.start()
        val startValue = layoutPram.x.toFloat()
        value.addUpdateListener {
            val scrollX = it.animatedFraction * (targetX - startValue) + startValue
            layoutPram.x = scrollX.toInt()
            val windowManager = activity.window.windowManager
            windowManager.updateViewLayout(floatMenu, layoutPram);
            if (it.animatedFraction >= 1f) {
                settleState()
            }
        }
    }

    /**
     * Snaps the bar over 200 ms. Each frame computes the absolute x for the fraction and passes
     * moveView the difference from the present x, so clamping and the bar's dock icon follow the
     * animation.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun animateBarTo(targetX: Int, v: View) {
        val value = ValueAnimator.ofFloat(1f)
        barAnimator = value
        value.duration = 200
        value.start()
        val startValue = layoutPram.x.toFloat()
        value.addUpdateListener {
            val newX = (startValue + (targetX - startValue) * it.animatedFraction).toInt()
            moveView(newX - layoutPram.x, 0, v)
        }
    }


    /**
     * WindowManager.removeView throws for a view that is not attached; any exception is discarded,
     * so callers need not check whether the window is shown.
     */
    fun removeSafely(v: View?) {
        try {
            activity.window.windowManager.removeView(v)
        } catch (e: Exception) {

        }
    }


    /**
     * Also sets the bar's opacity: half transparent in the two resting collapsed states, opaque
     * otherwise.
     */
    fun setState(s: Int) {
        Log.i("FloatViewManager", "setState: $s")
        state = s
        if (s == STATE_LEFT_COLLAPSE || s == STATE_RIGHT_COLLAPSE) {
            floatBar?.alpha = 0.5f
        } else {
            floatBar?.alpha = 1f
        }
    }


}
