/*
 * Gives a horizontal nested-scrolling child an elastic overscroll. When the child cannot scroll
 * further, the leftover distance moves it by an offset, and on release that offset animates back
 * to zero. consumeNestedPreScroll first uses finger movement to bring an existing offset back
 * toward zero. handleUnconsumedScroll turns the child's leftover distance into a damped offset
 * change, with every offset read and written through scrollMode and each write passed to the
 * registered listeners. Direction rules, damping and fling limits come from mOverscrollListener,
 * keyed by the direction values chosen in onNestedScrollAccepted. A fling is tracked by an
 * OverScroller started in onNestedPreFling and, for AbsListView and ScrollView targets, replayed
 * frame by frame by FlingRunnable until it ends and the offset springs back.
 */
package com.tencent.mm.ui.widget.pulldown

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.OverScroller
import android.widget.ScrollView
import androidx.core.math.MathUtils
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import com.tencent.luggage.wxa.standalone_open_runtime_sdk.R
import com.tencent.mm.ui.widget.pulldown.IBounceView.BounceOffsetChangedListener
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.max

/**
 * Acts as a nested-scroll parent for horizontal gestures only, and answers every
 * IOverScrollCallback query by forwarding it to mOverscrollListener.
 */
open class HorizontalNestedBounceView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), NestedScrollingParent2, IBounceCommon, IOverScroll, IOverScrollCallback {
    companion object {
        const val TAG = "HorizontalPullView"
        /**
         * Bit values combined in mPullDownEnableFlag; their OR, 3, is the default that enables
         * both directions.
         */
        const val FLAG_START_2_END = 1
        const val FLAG_END_2_START = 2
    }

    // 阻尼动画
    private var springAnimator: ValueAnimator? = null
    /**
     * Created on the first onNestedPreFling and then reused; every accepted touch-type nested
     * scroll force-finishes it, so a running fling does not carry over into a new drag.
     */
    private var overScroller: OverScroller? = null

    /**
     * Set when a nested scroll is accepted and cleared at the end of onStopNestedScroll.
     */
    private var nestedScrollTarget: View? = null
    var customNestedChild: ICustomNestedChild? = null

    var mCompatScrollViewChild: ScrollView? = null

    var isAtStartWhenIntercept = false
    var isAtEndWhenIntercept = false
    
    // 判断是fling/drag
    var lastType = 0
    /**
     * Set true by onNestedPreFling and reset to false when a nested scroll starts and whenever
     * handleUnconsumedScroll runs; onStopNestedScroll reads it to choose between spring-back and
     * starting FlingRunnable.
     */
    var isFlinging = false

    /**
     * Built on the first startFling and kept, so later calls reuse it with the target passed that
     * first time.
     */
    private var flingRunnable: FlingRunnable? = null

    private val interpolator: Interpolator

    /**
     * Every direction, damping, fling-limit and spring-back question the class asks goes to this
     * object.
     */
    val mOverscrollListener: HorizontalOverScrollCallback = HorizontalOverScrollCallback()
    /**
     * Notified in insertion order on each setOffset call, including every frame of the spring-back
     * animation.
     */
    protected val mBounceOffsetChangedListeners: LinkedList<BounceOffsetChangedListener> =
        LinkedList<BounceOffsetChangedListener>()

    /**
     * Bit set of FLAG_START_2_END and FLAG_END_2_START, changed only through enableStart2End and
     * enableEnd2Start.
     */
    protected var mPullDownEnableFlag: Int = 3

    // 正在拉动时checkDirection的方向
    private var endToStartFlag = 0

    /**
     * Direction values passed to mOverscrollListener; both stay 0 until onNestedScrollAccepted
     * sets them for the current gesture.
     */
    private var startToEndFlag = 0

    /**
     * Read from the isBounceEnable attribute, default true, and changeable with setBounce; when
     * false, onStartNestedScroll refuses every nested scroll.
     */
    protected var mIsEnabled = true

    // 阻尼滚动的模式
    val scrollMode: IOverScroll

    private val touchSlop: Int

    private val nestedScrollingHelper: NestedScrollingParentHelper

    init {
        // The TypedArray must be recycled after reading, which the next lines do.
        val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.NestedBounceView)
        mIsEnabled = a.getBoolean(R.styleable.NestedBounceView_isBounceEnable, true)
        a.recycle()

        interpolator = DecelerateInterpolator(NestedBounceParam.decelerateRatio)
        // 默认两个方向都可位移
        mPullDownEnableFlag = FLAG_START_2_END or FLAG_END_2_START
        // Read once here, so reassigning NestedBounceParam.horizontalScrollMode_2 later does not
        // switch an existing view to another mode object.
        scrollMode = NestedBounceParam.horizontalScrollMode_2
        val configuration: ViewConfiguration =
            ViewConfiguration.get(context)
        touchSlop = configuration.getScaledTouchSlop()
        nestedScrollingHelper = NestedScrollingParentHelper(this)
    }

    /**
     * Only checked in onStartNestedScroll, so it takes effect from the next gesture; a nested
     * scroll already accepted keeps running.
     */
    fun setBounce(bounce: Boolean) {
        mIsEnabled = bounce
    }

    /**
     * Posts the fling replay on the animation clock; see FlingRunnable for how each frame feeds
     * handleUnconsumedScroll.
     */
    private fun startFling(scroller: OverScroller, target: View) {
        if (flingRunnable == null) {
            flingRunnable = FlingRunnable(scroller, target)
        }
        flingRunnable?.start()
    }


    /**
     * 让指定view滚动到指定距离，受最小、最大偏移量的限制。
     *
     * @param child        滚动view
     * @param newOffset    预期的偏移量
     * @param minOffset    最小偏移量
     * @param maxOffset    最大偏移量
     * @return child 被消费的距离
     */
    private fun clampOffset(
        child: View,
        newOffset: Int,
        minOffset: Int,
        maxOffset: Int
    ): Int {
        var clampNewOffset = newOffset

        val curOffset = getOffset(child)
        var consumed = 0

        // The offset changes only when it already lies inside the allowed range; otherwise nothing
        // moves and 0 is returned. For example, with the range 0..max used by a leftward drag and
        // a current offset of -20, nothing moves.
        if (minOffset <= curOffset && curOffset <= maxOffset) {
            clampNewOffset = MathUtils.clamp(newOffset, minOffset, maxOffset)

            if (curOffset != clampNewOffset) {
                setOffset(child, clampNewOffset)
                // Consumed is old minus new, so it has the sign of the delta that produced
                // newOffset: offset 30, range 0..30 and dx 10 give new 20 and consumed 10.
                consumed = curOffset - clampNewOffset
            }
        }


        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb =
                StringBuilder().append("[computerOffset] newOffset:").append(clampNewOffset)
                    .append(" curOffset").append(curOffset)
                    .append(" consumed:").append(consumed)
                    .append(" minOffset:").append(minOffset)
                    .append(" maxOffset:").append(maxOffset)
        }
        return consumed
    }

    /**
     * Null and already registered listeners are ignored, so each listener is notified at most once
     * per setOffset.
     */
    override fun addBounceOffsetChangedListener(listener: BounceOffsetChangedListener?) {
        if (listener != null && !mBounceOffsetChangedListeners.contains(listener)) {
            mBounceOffsetChangedListeners.add(listener)
        }
    }

    /**
     * This and the other IOverScrollCallback overrides in this class forward unchanged to
     * mOverscrollListener.
     */
    override fun canScroll(
        overScroll: IOverScroll,
        child: View,
        scrollDirection: Int
    ): Boolean {
        return mOverscrollListener.canScroll(overScroll, child, scrollDirection)
    }

    /**
     * True only when the event's x and y, truncated to Int, fall inside the rectangle filled by
     * getGlobalVisibleRect; a null event gives false. As a member extension it works with the in
     * operator only inside this class.
     */
    operator fun View.contains(ev: MotionEvent?): Boolean {
        if (ev != null) {
            val position = Rect()
            this.getGlobalVisibleRect(position)

            val contains = position.contains(ev.getX().toInt(), ev.getY().toInt())
            if (contains) {
                if (NestedBounceParam.isPullDownDebugOpen) {
                    val sb = StringBuilder()
                        .append("contains() called with")
                        .append(":actualPosition=").append(position)
                        .append(" containRes = ").append(contains)
                        .append(" ev = ").append(ev)
                        .append(' ')
                }
                return true
            }
        }
        return false
    }

    /**
     * Sends the event through this view's own dispatchTouchEvent as ACTION_DOWN, then puts the
     * original action back so the caller's event keeps the action it had.
     */
    fun dispatchDownEventManually(ev: MotionEvent) {
        val originAction = ev.action

        // 临时改为 ACTION_DOWN 分发，分发后恢复原 action
        ev.setAction(MotionEvent.ACTION_DOWN)
        dispatchTouchEvent(ev)

        ev.setAction(originAction)
    }

    override fun getDampingFactor(
        overScroll: IOverScroll,
        child: View,
        scrollDirection: Int
    ): Float {
        return mOverscrollListener.getDampingFactor(overScroll, child, scrollDirection)
    }

    override fun getMaxFlingOffset(
        overScroll: IOverScroll,
        child: View,
        scrollDirection: Int
    ): Int {
        return mOverscrollListener.getMaxFlingOffset(overScroll, child, scrollDirection)
    }

    /**
     * Offset range and current offset come from scrollMode, not from the child's own scroll
     * position.
     */
    override fun getMaxOffset(child: View?): Int {
        return scrollMode.getMaxOffset(child)
    }

    override fun getMinFlingVelocity(
        overScroll: IOverScroll,
        child: View,
        scrollDirection: Int
    ): Int {
        return mOverscrollListener.getMinFlingVelocity(overScroll, child, scrollDirection)
    }

    override fun getMinOffset(child: View?): Int {
        return scrollMode.getMinOffset(child)
    }

    override fun getNestedScrollAxes(): Int {
        return nestedScrollingHelper.getNestedScrollAxes()
    }

    override fun getOffset(child: View?): Int {
        return scrollMode.getOffset(child)
    }

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder().append("[onNestedFling] velocityX:")
                .append(velocityX)
                .append(" velocityY:").append(velocityY)
                .append(" consumed:").append(consumed)
        }
        return super.onNestedFling(target, velocityX, velocityY, consumed)
    }

    override fun onNestedPreFling(
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder().append("[onNestedPreFling] velocityX:")
                .append(velocityX)
                .append(" velocityY:").append(velocityY)
                .append(" velocityY:").append(velocityY)
        }

        if (overScroller == null) {
            overScroller = OverScroller(getContext())
        }

        // Starts a horizontal fling from x 0 with the child's velocity and no bounds.
        // handleUnconsumedScroll reads the scroller's current velocity, and FlingRunnable reads
        // its position deltas.
        overScroller?.fling(
            0,
            0,
            velocityX.toInt(),
            0,
            0,
            0,
            Int.Companion.MIN_VALUE,
            Int.Companion.MAX_VALUE
        )
        // Tells onStopNestedScroll that this gesture ended with a fling.
        isFlinging = true

        return super.onNestedPreFling(target, velocityX, velocityY)
    }

    override fun onNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        val consumedBefore = consumed[0]
        // The returned value replaces consumed[0] rather than adding to it; the base
        // consumeNestedPreScroll leaves consumed[1] alone, so vertical movement passes through to
        // the child.
        consumed[0] = consumeNestedPreScroll(target, dx, dy, consumed, type)
        val consumedAfter = consumed[0]

        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder().append("[onNestedPreScroll]target:")
                .append(target.javaClass.name).append(", dx:")
                .append(dx).append(", dy:")
                .append(dy).append(", consumed: ")
                .append(consumed.contentToString()).append(", type: ")
                .append(type)
                .append(" comsumedBefore:").append(consumedBefore)
                .append(" comsumedAfter:").append(consumedAfter)
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int
    ) {
        // The legacy callback without a type is handled as TYPE_TOUCH, whose value is 0.
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, 0)
    }

    override fun onNestedScrollAccepted(
        child: View, target: View,
        axes: Int, type: Int
    ) {
        nestedScrollingHelper.onNestedScrollAccepted(child, target, axes, type)
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder().append("[onNestedScrollAccepted] target:")
                .append(target).append(" enable:").append(target.isNestedScrollingEnabled)
                .append(" axes:").append(axes).append(" type:").append(type)
        }

        this.nestedScrollTarget = target
        // A new finger drag cancels any running spring-back and the scroller, so the finger takes
        // over from the current offset.
        if (type == ViewCompat.TYPE_TOUCH) {
            stopSpringBack(child)
        }

        if (type == ViewCompat.TYPE_TOUCH) {
            overScroller?.forceFinished(true)
        }

        // The pair depends only on whether the vertical bit is set; onStartNestedScroll requires
        // just the horizontal bit, so a gesture carrying both bits gets the first pair.
        if ((axes and ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
            // vertical
            endToStartFlag = FLAG_END_2_START
            startToEndFlag = FLAG_START_2_END
        } else {
            // horizontal
            endToStartFlag = 8
            startToEndFlag = 4
        }
    }

    override fun onOffsetChanged(overScroll: IOverScroll, child: View, offset: Int) {
        mOverscrollListener.onOffsetChanged(overScroll, child, offset)
    }

    override fun onSpringBack(overScroll: IOverScroll, child: View): Boolean {
        return mOverscrollListener.onSpringBack(overScroll, child)
    }

    /**
     * Unlike scrollOffsetClamped, damps the delta before applying it, so the offset moves less
     * than the finger. Example: offset 0, dy -10 and damping 2 give a damped -4 and a new offset
     * of 4.
     */
    private fun applyScrollDelta(
        child: View,
        dy: Int,
        minOffset: Int,
        maxOffset: Int
    ): Int {
        val curOffset = getOffset(child)
        val dampedDelta = getDampedDelta(child, dy)
        val newOffset = curOffset - dampedDelta
        return clampOffset(child, newOffset, minOffset, maxOffset)
    }

    /**
     * Before the child scrolls, uses dx to bring an existing offset back toward zero, never past
     * it, and returns how much of dx that took. Nothing is consumed when dx is 0, when
     * mOverscrollListener refuses the direction, or when the offset is not on the side that dx
     * reduces.
     */
    protected open fun consumeNestedPreScroll(
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ): Int {
        var consumedPreScroll = 0

        if (dx != 0) {
            val min: Int
            val max: Int
            // Leftward movement raises a negative offset toward 0. Offset -30 with dx -50 gives
            // new 20, clamped to 0, so -30 is consumed and -20 is left for the child.
            if (dx < 0) {
                if (!mOverscrollListener.canScroll(
                        this@HorizontalNestedBounceView,
                        this@HorizontalNestedBounceView,
                        endToStartFlag
                    )
                ) {
                    return 0
                }
                max = 0
                min = getOffset(target)
            } else {
                if (!mOverscrollListener.canScroll(
                        this@HorizontalNestedBounceView,
                        this@HorizontalNestedBounceView,
                        startToEndFlag
                    )
                ) {
                    return 0
                }
                // Rightward movement lowers a positive offset toward 0 in the same way, within
                // 0..offset.
                min = 0
                max = getOffset(target)
            }

            // min < max holds only for a nonzero offset on the reducible side; at offset 0 the
            // range is empty and the child gets all of dx.
            if (min < max) {
                consumedPreScroll =
                    scrollOffsetClamped(target, dx, min, max)
            }
        }

        return consumedPreScroll
    }

    override fun onStartNestedScroll(
        child: View, target: View,
        nestedScrollAxes: Int
    ): Boolean {
        // The legacy form without a type is forwarded as TYPE_TOUCH.
        return onStartNestedScroll(child, target, nestedScrollAxes, 0)
    }

    override fun onStartNestedScroll(
        child: View, target: View,
        axes: Int, type: Int
    ): Boolean {
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder().append("[onStartNestedScroll] target:")
                .append(target.javaClass.name)
                .append(" enable:").append(mIsEnabled).append(" axes:")
                .append(axes).append(" type:").append(type)
                .append(" isAtStart:").append(isAtStart(child))
                .append(" isAtEnd:").append(isAtEnd(child))
        }

        if (!mIsEnabled) {
            return false
        }

        // Records the input type and clears the fling flag, so a flag left from an earlier gesture
        // cannot start FlingRunnable for this one.
        lastType = type
        isFlinging = false

        // Only gestures with the horizontal axis bit are accepted.
        return (axes and ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0
    }

    override fun onStopNestedScroll(target: View) {
        onStopNestedScroll(target, 0)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder().append("[onStopNestedScroll] target:")
                .append(target.javaClass.name).append('@').append(target.hashCode())
                .append(" type:").append(type)
                .append(" lastType:").append(lastType)
                .append(" curOffset:").append(getOffset(target))
                .append(" isFling:").append(isFlinging).append(' ')
        }

        nestedScrollingHelper.onStopNestedScroll(target, type)

        val mOverScroller: OverScroller? = overScroller
        if (type == ViewCompat.TYPE_TOUCH) {
            if (NestedBounceParam.isPullDownDebugOpen) {
                val sb = StringBuilder().append("[onStopNestedScroll] mOverScroller:")
                    .append(mOverScroller?.computeScrollOffset()).append(" velocitX:")
                    .append(mOverScroller?.currVelocity).append(" delta:")
                    .append((mOverScroller?.currX ?: 0) - (mOverScroller?.startX ?: 0))
            }

            // After a drag with a nonzero offset, it springs back unless the scroller is still
            // running and no pre-fling happened in this gesture; in that case the offset is left
            // where it is.
            if (getOffset(target) != 0) {
                if (mOverScroller == null) {
                    springBack(target)
                } else if (!mOverScroller.computeScrollOffset()) {
                    springBack(target)
                } else if (isFlinging) {
                    springBack(target)
                }
            } else if (isFlinging && mOverScroller != null && mOverScroller.computeScrollOffset()) {
                if (NestedBounceParam.isPullDownDebugOpen) {
                }

                startFling(mOverScroller, target)
            }
        } else if (getOffset(target) != 0) {
            springBack(target)
        }

        nestedScrollTarget = null
    }

    override fun onStopSpringingBack(overScroll: IOverScroll, child: View) {
        mOverscrollListener.onStopSpringingBack(overScroll, child)
    }

    /**
     * Null is ignored, and removing a listener that was never added changes nothing.
     */
    override fun removeBounceOffsetChangedListener(listener: BounceOffsetChangedListener?) {
        if (listener != null) {
            mBounceOffsetChangedListeners.remove(listener)
        }
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder()
                .append("requestDisallowInterceptTouchEvent() called with")
                .append(": disallowIntercept = ").append(disallowIntercept)
        }
    }

    /**
     * Undamped counterpart of applyScrollDelta, used when the finger reduces an existing offset,
     * so the offset follows dx exactly within the range.
     */
    private fun scrollOffsetClamped(
        child: View,
        dy: Int,
        minOffset: Int,
        maxOffset: Int
    ): Int {
        val curOffset = getOffset(child)
        val newOffset = curOffset - dy
        return clampOffset(child, newOffset, minOffset, maxOffset)
    }

    /**
     * Writes through scrollMode, then passes the new offset to every listener; the spring-back
     * animator calls this on each frame.
     */
    override fun setOffset(child: View?, offset: Int) {
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb =
                StringBuilder().append("[setOffset] offset:").append(offset).append(" child:")
                    .append(child?.javaClass?.getSimpleName()).append('@')
                    .append(child?.hashCode() ?: 0).append('}')
        }

        scrollMode.setOffset(child, offset)
        for (listener in mBounceOffsetChangedListeners) {
            listener.onBounceOffsetChanged(offset)
        }
    }

    override fun springBack(child: View) {
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder().append("springBack child:")
                .append(child.javaClass.getSimpleName()).append('@')
                .append(child.hashCode())
        }

        val offset = getOffset(child)
        if (offset == 0) {
            return
        }

        // mOverscrollListener may take over the return by returning true, in which case no
        // animator runs.
        if (onSpringBack(this, child)) {
            return
        }

        if (springAnimator == null) {
            springAnimator = ValueAnimator.ofInt()
        }
        val animator = springAnimator
        // A spring-back already running is not restarted, so repeated calls keep its original
        // child, start value and duration.
        if (animator != null && animator.isStarted) {
            return
        }
        // Update listeners are replaced, so only the current child receives the animated offsets.
        springAnimator?.removeAllUpdateListeners()
        springAnimator?.addUpdateListener { animation ->
            setOffset(child, animation.animatedValue as Int)
        }
        // Duration scales with distance: offset 150 with max offset 300 gives half of
        // maxSpringDuration, and short distances are raised to minSpringDuration.
        val duration = (abs(offset) * 1.0f / getMaxOffset(child) * NestedBounceParam.maxSpringDuration).toInt()
        springAnimator?.setDuration(max(duration, NestedBounceParam.minSpringDuration).toLong())
        springAnimator?.setInterpolator(interpolator)
        // Animates from the current offset to 0, and each frame goes through setOffset.
        springAnimator?.setIntValues(offset, 0)
        springAnimator?.start()
    }

    override fun stopSpringBack(child: View) {
        // The animator is cancelled only while it runs, but mOverscrollListener is notified on
        // every call, even when nothing was springing.
        if (springAnimator != null && springAnimator?.isRunning == true) {
            springAnimator?.cancel()
        }
        mOverscrollListener.onStopSpringingBack(this, child)
    }

    override fun enableEnd2Start(enable: Boolean) {
        // Sets or clears only the FLAG_END_2_START bit; from the default 3, disabling leaves 1.
        mPullDownEnableFlag = if (enable) {
            mPullDownEnableFlag or FLAG_END_2_START
        } else {
            mPullDownEnableFlag and FLAG_END_2_START.inv()
        }
    }

    override fun enableStart2End(enable: Boolean) {
        // Same bit update for FLAG_START_2_END; from 3, disabling leaves 2.
        mPullDownEnableFlag = if (enable) {
            mPullDownEnableFlag or (FLAG_START_2_END)
        } else {
            mPullDownEnableFlag and (FLAG_START_2_END).inv()
        }
    }

    /**
     * A positive delta uses startToEndFlag's damping factor and any other delta uses
     * endToStartFlag's. It divides by that factor, adds 0.5 and truncates toward zero, so 7 with
     * factor 2 gives 4 and -7 gives -3. A factor of 0 means no damping.
     */
    private fun getDampedDelta(target: View, dy: Int): Int {
        val flag = if (dy > 0) startToEndFlag else endToStartFlag
        val dampingFactor = getDampingFactor(this, target, flag)
        var finalDampingFactor = dampingFactor

        // 阻尼系数为0时不做阻尼
        if (finalDampingFactor == 0f) {
            finalDampingFactor = 1F
        }

        return (dy / finalDampingFactor + 0.5f).toInt()
    }

    /**
     * Turns distance the child could not scroll into overscroll offset. During a drag the offset
     * moves within its range. During a fling it moves only while the scroller runs, is at least
     * the minimum fling velocity fast and the fling limit is not reached; otherwise the non-touch
     * nested scroll is stopped and the scroller finished.
     */
    protected open fun handleUnconsumedScroll(
        target: View,
        dxUnconsumed: Int,
        type: Int,
        consumed: IntArray?
    ) {
        if (NestedBounceParam.isPullDownDebugOpen) {
            val sb = StringBuilder().append("[onNestedScrollInternal] dxUnconsumed:")
                .append(dxUnconsumed).append(", type:")
                .append(type).append(", consumed:").append(consumed?.contentToString())
        }

        isFlinging = false
        var distanceUnconsumed = dxUnconsumed
        var hasMore: Boolean?
        var curVelocity: Float? = null
        var distance: Int

        if (distanceUnconsumed != 0) {
            // Once there is leftover distance, ancestors are asked not to intercept the rest of
            // the gesture.
            requestDisallowInterceptTouchEvent(true)
        }
        // Leftward leftover makes the offset positive, within 0..getMaxOffset during a drag.
        if (distanceUnconsumed < 0) {
            if (!mOverscrollListener.canScroll(this, target, endToStartFlag)) {
                return
            }

            if (type == 0) {
                applyScrollDelta(target, distanceUnconsumed, 0, getMaxOffset(target))
            } else {
                hasMore = overScroller?.computeScrollOffset()
                curVelocity = overScroller?.currVelocity

                distance = mOverscrollListener.getMaxFlingOffset(this, target, endToStartFlag)
                val curOffset = getOffset(target)
                val minFlingVelocity = abs(mOverscrollListener.getMinFlingVelocity(this, target, endToStartFlag))
                // The fling stops when the scroller is missing or done, when its speed is under
                // the minimum, or when the offset has reached the fling limit.
                if (overScroller == null || !overScroller!!.computeScrollOffset() ||
                    abs(overScroller!!.currVelocity) < minFlingVelocity || curOffset >= distance
                ) {
                    if (NestedBounceParam.isPullDownDebugOpen) {
                        val sb = StringBuilder()
                            .append("[stopNestedScroll] when reach edge distanceUnconsumed:")
                            .append(distanceUnconsumed)
                            .append(" computeScrollOffset:")
                            .append(hasMore)
                            .append(" curVelocity:")
                            .append(curVelocity)
                            .append(" minFlingVelocity:")
                            .append(minFlingVelocity)
                            .append(" curOffset:")
                            .append(curOffset)
                            .append(" maxFlingOffset:").append(distance)
                    }

                    ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
                    overScroller?.forceFinished(true)
                } else {
                    // The range starts at the current offset, so a fling can only push the offset
                    // further out, up to the fling limit.
                    applyScrollDelta(
                        target, distanceUnconsumed, curOffset,
                        mOverscrollListener.getMaxFlingOffset(this, target, endToStartFlag)
                    )
                }
            }
        } else if (distanceUnconsumed > 0) {
            if (!mOverscrollListener.canScroll(this, target, startToEndFlag)) {
                return
            }

            // Rightward leftover makes the offset negative, within getMinOffset..0 during a drag.
            if (type == ViewCompat.TYPE_TOUCH) {
                applyScrollDelta(
                    target,
                    distanceUnconsumed,
                    getMinOffset(target),
                    0
                )
            } else {
                // Mirrors the leftward check, except that the limit test stops the fling once the
                // offset is at or below this direction's fling limit.
                if (overScroller == null || !overScroller!!.computeScrollOffset() || abs(overScroller!!.currVelocity) < abs(
                        mOverscrollListener.getMinFlingVelocity(this, target, startToEndFlag)
                    ) || getOffset(
                        target
                    ) <= mOverscrollListener.getMaxFlingOffset(this, target, startToEndFlag)) {

                    if (NestedBounceParam.isPullDownDebugOpen) {
                        val sb = StringBuilder()
                            .append("[stopNestedScroll] when reach edge distanceUnconsumed:")
                            .append(distanceUnconsumed)
                    }

                    ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
                    overScroller?.forceFinished(true)
                } else {
                    // The range runs from the fling limit up to the current offset, so the offset
                    // can only decrease during the fling.
                    applyScrollDelta(
                        target, distanceUnconsumed,
                        mOverscrollListener.getMaxFlingOffset(this, target, startToEndFlag),
                        getOffset(target)
                    )
                }
            }
        }
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        // Only the horizontal leftover is used; consumed distances and vertical values are
        // ignored.
        handleUnconsumedScroll(target, dxUnconsumed, type, null)
    }

    /**
     * True for a positive delta at the start or a negative delta at the end: 5 with only isAtStart
     * true gives true, and 5 with only isAtEnd true gives false.
     */
    fun checkScrollDirectionMatchEdge(
        deltaX: Int,
        isAtStart: Boolean,
        isAtEnd: Boolean
    ): Boolean {
        return deltaX > 0 && isAtStart || deltaX < 0 && isAtEnd
    }

    /**
     * 滚动回弹的fling效果
     */
    inner class FlingRunnable(mScroller: OverScroller, target: View) : Runnable {
        private val scroller: OverScroller
        private var lastFlingX: Int
        val target: View

        init {
            scroller = mScroller
            lastFlingX = scroller.getCurrX()
            this.target = target
        }

        fun getMScroller(): OverScroller {
            return scroller
        }

        /**
         * Replays the fling one frame at a time, but only for AbsListView and ScrollView targets;
         * any other target gets no frames and the replay ends at once.
         */
        override fun run() {
            val scroller = scroller
            val hasMore = scroller.computeScrollOffset()
            val x = scroller.getCurrX()
            // delta is the scroller's x movement since the previous frame.
            val delta = x - lastFlingX
            if (target is AbsListView || target is ScrollView) {
                if (NestedBounceParam.isPullDownDebugOpen) {
                    val sb = StringBuilder()
                        .append("[fling] hasMore:").append(hasMore)
                        .append(" velocity:").append(scroller.getCurrVelocity())
                        .append(" delta:").append(delta).append(" mLastFlingX:")
                        .append(lastFlingX)
                        .append(" x:").append(x)
                        .append(" isAtStart:").append(isAtStart(target))
                        .append(" isAtEnd:").append(isAtEnd(target))
                }

                if (hasMore) {
                    // Distance goes to handleUnconsumedScroll only for a negative delta while the
                    // target is at its start, or a positive delta while at its end; other frames
                    // just advance lastFlingX.
                    if (delta < 0 && isAtStart(target)) {
                        handleUnconsumedScroll(target, delta, ViewCompat.TYPE_NON_TOUCH, IntArray(2))
                    } else if (delta > 0 && isAtEnd(target)) {
                        handleUnconsumedScroll(target, delta, ViewCompat.TYPE_NON_TOUCH, IntArray(2))
                    }
                    lastFlingX = x
                    // Reposts itself each frame until the scroller finishes; when
                    // handleUnconsumedScroll force-finishes the scroller, the loop ends on the
                    // next frame.
                    this@HorizontalNestedBounceView.postOnAnimation(this)
                } else {
                    // The end of the fling is reported as a non-touch stop, which springs any
                    // offset back to 0.
                    onStopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
                }
            }
        }

        fun start() {
            // Resets the baseline to the scroller's current x so the first frame does not count
            // distance from an earlier fling.
            lastFlingX = scroller.getCurrX()
            this@HorizontalNestedBounceView.postOnAnimation(this)
        }
    }
}
