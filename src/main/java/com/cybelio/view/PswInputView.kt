/*
 * Draws a row of maxLength rounded boxes and shows the entered string in them, one character per
 * box, as plain characters, as dots, or as dots with the newest character shown for a moment.
 * initAttrs reads colors, length, spacing, mode and shape from XML attributes or from defaults and
 * sets up the two paints. onMeasure sizes the row, and onDraw lays out boxes and marks from the
 * current width. Callers push text through setPassword, which also sets maskState and the text
 * color. showError turns the marks red and clears the text after errorResetDelay, using a
 * main-looper handler that also runs the delayed hide.
 */
package com.cybelio.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.resources.ColorRes
import app.resources.ResourceIds

class PswInputView : View {

    /**
     * Paint for the box outlines or solid boxes; initAttrs sets its style once from shapeType.
     */
    private var borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paint for characters and dots; onDraw overwrites its color from currentColor on every draw.
     */
    private var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var borderColor: Int = 0
    private var fillColor: Int = 0
    /**
     * Chooses how onDraw renders each entered character: 0 as text, 1 as a dot, and any other
     * value as dots with the newest character drawn as text until the delayed hide fires.
     */
    private var mode = 0
    private var password: String = ""
    private var shapeType: Int = 0//0:边框  其他:填充
    private var maxLength = 0
    /**
     * Read from attributes as a plain number and scaled by density in initAttrs, e.g. 5 at density
     * 2.0 becomes 10 pixels.
     */
    private var boxSpacing = 0
    private var boxRect = RectF()
    private var cornerRadius = 0
    private var strokeWidth = 2f
    private var textSize = 80f
    private var cursorLength = 0f
    private var density = 0f
    private var currentColor: Int = Color.BLACK
    /**
     * In the last mode, PSW_DOTS means the newest character is still drawn as text and PSW_NUMBER
     * means it is drawn as a dot; setPassword, showError and the delayed hide switch it.
     */
    private var maskState = PSW_STATES.PSW_DOTS
    /**
     * Runs the hide of the newest character and the error reset on the main thread; onDraw clears
     * all pending messages before it posts a new hide.
     */
    private val handler = Handler(Looper.getMainLooper())

    private object PSW_STATES {
        const val PSW_DOTS = 0
        const val PSW_NUMBER = 1
    }

    companion object {
        private const val CHAR_HIDE_DELAY_MS = 800L
        private const val ERROR_RESET_MS = 1_000L

        /**
         * The dialog reads this too, so its label reset and this view's reset wait the same time.
         */
        val errorResetDelay: Long
            get() = ERROR_RESET_MS
    }

    constructor(context: Context) : super(context) {
        initAttrs(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(attrs)
    }

    /**
     * 处理属性
     *
     */
    private fun initAttrs(attrs: AttributeSet?) {
        // Focusable so the view can take focus and, together with onCheckIsTextEditor, receive
        // keyboard input.
        isFocusable = true
        isFocusableInTouchMode = true
        if (null != attrs) {
            // The attribute indices come from ResourceIds; the typed array is recycled once all
            // six values are read.
            val obtainStyledAttributes = context.obtainStyledAttributes(attrs, ResourceIds.pswInputViewAttrs)
            borderColor = obtainStyledAttributes.getColor(ResourceIds.oneIndex, ContextCompat.getColor(context, ColorRes.defaultBorder))
            // 默认边框颜色
            fillColor = obtainStyledAttributes.getColor(ResourceIds.threeIndex, ContextCompat.getColor(context, ColorRes.defaultText))
            // 默认填充颜色
            maxLength = obtainStyledAttributes.getInt(ResourceIds.twoIndex, 6)
            // 默认密码长度
            boxSpacing = obtainStyledAttributes.getInt(ResourceIds.fiveIndex, 0)
            mode = obtainStyledAttributes.getInt(ResourceIds.fourIndex, 0)
            shapeType = obtainStyledAttributes.getInt(ResourceIds.zeroIndex, 0)
            // 默认绘制边框
            obtainStyledAttributes.recycle()
        } else {
            borderColor = ContextCompat.getColor(context, ColorRes.defaultBorder)
            fillColor = ContextCompat.getColor(context, ColorRes.defaultText)
            maxLength = 6
        }
        // Density is read after the attributes so the spacing can be scaled to pixels; the corner
        // radius below uses the same factor.
        density = resources.displayMetrics.density
        boxSpacing = (density * boxSpacing).toInt()
        // 初始化画笔
        if (shapeType == 0) {
            borderPaint.strokeWidth = strokeWidth
            borderPaint.style = Paint.Style.STROKE
            borderPaint.color = borderColor
        } else {
            borderPaint.strokeWidth = strokeWidth
            borderPaint.style = Paint.Style.FILL
            borderPaint.color = borderColor
        }
        textPaint.strokeWidth = 3f
        textPaint.style = Paint.Style.FILL
        textPaint.color = fillColor
        currentColor = fillColor
        textPaint.textSize = textSize
        // Centered alignment lets drawChar pass the box center as its x coordinate.
        textPaint.textAlign = Paint.Align.CENTER
        cornerRadius = (5 * density).toInt() // 或者根据需求设置合适的圆角半径
        cursorLength = 0f
    }

    /**
     * 画框
     *
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each draw takes its text color from currentColor, which setPassword and showError
        // change; it holds fillColor except while an error is shown.
        textPaint.color = currentColor
        // 计算总宽度和高度
        var totalWidth = width - strokeWidth
        val totalHeight = height - strokeWidth
        // 计算每个密码框的宽度
        totalWidth -= boxSpacing * (maxLength - 1)
        // The width left after the stroke and the gaps is split evenly and truncated; e.g. width
        // 600, stroke 2, spacing 10 and maxLength 6 give 598 - 50 = 548 and boxWidth 91, so the
        // boxes start at 0, 101, 202 and so on.
        val boxWidth = (totalWidth / maxLength).toInt()
        // 用于绘制边框的矩形
        for (i in 0 until maxLength) {
            // 计算当前密码框的起始位置
            val startX = i * (boxWidth + boxSpacing)
            // 矩形的左上角和右下角坐标
            boxRect[startX.toFloat(), 0f, (startX + boxWidth).toFloat()] = totalHeight // 设置密码框的左上角和右下角坐标
            // 绘制密码框边框
            canvas.drawRoundRect(boxRect, cornerRadius.toFloat(), cornerRadius.toFloat(), borderPaint)
        }
        // 绘制密码
        val lineXDelta: Int = boxWidth / 10 // 密码点和密码字线
        // Dots use a tenth of the box width as radius, e.g. 9 for boxWidth 91; text longer than
        // maxLength stops at the last box.
        for (i in 0 until password.length) {
            if (i >= maxLength) {
                break
            }
            //分割矩形宽度和分割线造成的位置偏差
            val offsetX = i * (boxWidth + boxSpacing) + boxWidth / 2 // 计算当前密码的绘制位置
            //根据类型分发绘制类型
            when (mode) {
                0 -> {
                    drawChar(canvas, password[i].toString(), offsetX, lineXDelta.toFloat())
                }
                1 -> {
                    // 绘制密码点
                    drawDot(canvas, offsetX, lineXDelta.toFloat())
                }
                else -> {
                    // In this mode only the newest character can appear as text; earlier ones are
                    // always drawn as dots.
                    if (i == password.length - 1) { // 最后一个字符
                        if (maskState == PSW_STATES.PSW_DOTS) {
                            // 绘制字符
                            drawChar(canvas, password[i].toString(), offsetX, lineXDelta.toFloat())
                            // Dropping pending messages keeps a single hide timer, so each redraw
                            // while in PSW_DOTS restarts the 800 ms wait; any other message
                            // pending on this handler is dropped as well.
                            handler.removeCallbacksAndMessages(null)
                            //800毫秒后调用刷新，隐藏字符
                            handler.postDelayed({
                                // After the hide, the same character is redrawn as a dot until
                                // setPassword switches back to PSW_DOTS.
                                maskState = PSW_STATES.PSW_NUMBER
                                invalidate()
                            }, CHAR_HIDE_DELAY_MS)
                        } else {
                            drawDot(canvas, offsetX, lineXDelta.toFloat())
                        }
                    } else {
                        // 绘制密码点
                        drawDot(canvas, offsetX, lineXDelta.toFloat())
                    }
                }
            }
        }
        if (cursorLength != 0f) {
            canvas.drawLine((width - strokeWidth - cursorLength) / 2, totalHeight, (width - strokeWidth - cursorLength) / 2 + cursorLength, totalHeight, textPaint)
        }
    }

    /**
     * Reporting a text editor lets the system input method connect to this view.
     */
    override fun onCheckIsTextEditor(): Boolean {
        return true
    }

    /**
     * 测量
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 处理宽
        val imgWidthSpecWidth = heightMeasureSpec
        //系统建议宽度
        val w = widthMeasureSpec
        // resolveWidth and resolveHeight return -1 for AT_MOST and the spec size otherwise; a side
        // given as -1 is derived from the other, so each box comes out roughly square.
        var wSpecWidth = resolveWidth(w)
        //系统建议高度
        val imgWidthSpecHeight = heightMeasureSpec
        var hSpecWidthDefault = resolveHeight(imgWidthSpecHeight)
        //系统建议宽度
        val widthSize = MeasureSpec.getSize(w)
        //系统建议高度
        val hSpecWidth = MeasureSpec.getSize(imgWidthSpecWidth)
        //根据传入的属性值决定具体测量值
        if (wSpecWidth == -1) {
            if (hSpecWidthDefault != -1) {
                // Example: AT_MOST width 720 and EXACTLY height 90 with maxLength 6 give 540,
                // which fits within 720.
                wSpecWidth = hSpecWidthDefault * maxLength
            } else {
                // When both sides are AT_MOST, the full offered width is used and the height
                // becomes width / maxLength, e.g. 720 by 120 for maxLength 6.
                wSpecWidth = widthSize
                hSpecWidthDefault = (wSpecWidth / maxLength)
            }
        } else {
            if (hSpecWidthDefault == -1) {
                hSpecWidthDefault = (wSpecWidth / maxLength)
            }
        }
        // Both results are capped to the sizes given in the specs.
        setMeasuredDimension(wSpecWidth.coerceAtMost(widthSize), hSpecWidthDefault.coerceAtMost(hSpecWidth))
    }

    /**
     * 确定宽高
     *
     */
    private fun resolveHeight(imgWidthSpecHeight: Int): Int {
        var hSpecMode = MeasureSpec.getMode(imgWidthSpecHeight)
        //系统建议高度
        val hSpecWidth = MeasureSpec.getSize(imgWidthSpecHeight)
        var huHeightDefault = -1
        // Any mode other than AT_MOST keeps the spec size, UNSPECIFIED included.
        if (hSpecMode != MeasureSpec.AT_MOST) {
            huHeightDefault = hSpecWidth
        }
        if (hSpecMode == -2147483648) {
            huHeightDefault = -1
        }
        return huHeightDefault
    }

    private fun resolveWidth(w: Int): Int {
        var wSpecMode = MeasureSpec.getMode(w)
        val widthSize = MeasureSpec.getSize(w)
        var wSpecWidth = widthSize
        // EXACTLY and UNSPECIFIED both keep the spec size; only AT_MOST returns -1, so onMeasure
        // then derives the width from the height.
        when (wSpecMode) {
            MeasureSpec.EXACTLY -> {
                wSpecWidth = widthSize
            }
            MeasureSpec.AT_MOST -> {
                wSpecWidth = -1
            }
        }
        return wSpecWidth
    }

    /**
     * 隐藏密码数字
     *
     * @param tip
     */
    fun showError(tip: String) {
        // Forcing PSW_NUMBER makes the newest mark a dot in the last mode, so no character is
        // shown while the marks are red.
        currentColor = Color.RED
        maskState = PSW_STATES.PSW_NUMBER
        invalidate()
        // After errorResetDelay the color is reloaded from the default text resource and the text
        // is cleared with no character shown.
        handler.postDelayed({
            currentColor = ContextCompat.getColor(context, ColorRes.defaultText)
            setPassword("", false)
        }, errorResetDelay)
    }


    fun getMaxLength(): Int = maxLength
    /**
     * Resets the color and chooses the mask state before storing the text; isAdd true lets the
     * last mode show the newest character. Text longer than maxLength is ignored, and an unchanged
     * string causes no redraw, although the color and mask state are still updated.
     */
    fun setPassword(pwd: String, isAdd: Boolean) {
        currentColor = fillColor
        maskState = if (isAdd) {
            PSW_STATES.PSW_DOTS
        } else {
            PSW_STATES.PSW_NUMBER
        }
        if (pwd.length <= maxLength && this.password != pwd) {
            this.password = pwd
            invalidate() // 重新绘制
        }
    }

    /**
     * Takes effect on the next draw; values other than 0 and 1 select the mode that shows the
     * newest character for a moment.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        invalidate()
    }

    /**
     * 绘制密码圆点
     */
    private fun drawDot(canvas: Canvas, cx: Int, dx: Float) {
        // Each dot sits on the vertical center of the view with radius dx.
        canvas.drawCircle(cx.toFloat(), (height / 2).toFloat(), dx, textPaint)
    }

    /**
     * 绘制密码字符
     */
    private fun drawChar(canvas: Canvas, s: String, j: Int, charx: Float) {
        // The baseline sits at two thirds of the view height, truncated to whole pixels; j is the
        // box center, which works because the text is center-aligned.
        canvas.drawText(s, j.toFloat(), (height / 1.5f).toInt().toFloat(), textPaint)
    }

}
