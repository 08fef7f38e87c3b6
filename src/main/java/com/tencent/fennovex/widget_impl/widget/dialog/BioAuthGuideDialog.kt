/*
 * Shows a bottom-anchored biometric prompt dialog with an icon, tip texts, a retry button and an
 * optional switch button. When it is created, it inflates its layout, fills in the texts and wires
 * up each control. Every control dismisses the dialog first and then reports an integer code to
 * the callback. The companion's awaitResult wraps this flow in a coroutine and turns the code into
 * a BioAuthResult.
 */
package com.tencent.fennovex.widget_impl.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import callback.ResultListener
import biometric.BioAuthResult
import res.DrawableIds
import res.IdRes
import res.LayoutIds
import res.StyleIds
import display.DisplayUtil
import com.tencent.fennovex.widgetframework_impl.dialog.DialogBase
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 生物识别引导弹窗
 *
 * @param context 上下文
 * @param authType 识别类型，决定显示的图标
 * @param callback 回调方法：
 *            2：使用xx
 *            1：重试
 *            3: 关闭
 */
class BioAuthGuideDialog(
    context: Context,
    private val authType: Int,
    private val switchText: String,
    private val payTipText: String,
    private val paySubtipText: String,
    private val retryText: String,
    private val callback: ResultListener?
) : DialogBase(context, StyleIds.dialogTheme) {

    /**
     * Lazy lookups resolve on first access, so they must not be touched before setContentView runs
     * in onCreate.
     */
    private val fingerprintImage: ImageView by lazy { findViewById(IdRes.fingerprintImage) }
    private val payTip: TextView by lazy { findViewById(IdRes.payTip) }
    private val paySubTip: TextView by lazy { findViewById(IdRes.paySubTip) }
    private val paySwitch: TextView by lazy { findViewById(IdRes.paySwitch) }
    private val payRetry: TextView by lazy { findViewById(IdRes.payRetry) }

    /**
     * 初始化文本等信息
     */
    private fun bindClicks() {
        updateViews()
        // Close reports 3, the switch button reports 2, and both retry and the icon report 1.
        findViewById<View>(IdRes.closeButton).setOnClickListener {
            dismiss()
            callback?.onResult(3)
        }
        paySwitch.setOnClickListener {
            dismiss()
            callback?.onResult(2)
        }
        payRetry.setOnClickListener {
            dismiss()
            callback?.onResult(1)
        }
        fingerprintImage.setOnClickListener {
            dismiss()
            callback?.onResult(1)
        }
    }

    private fun updateViews() {
        // authType 34 selects the primary icon; any other value selects the secondary one.
        if (authType == 34) {
            fingerprintImage.setImageResource(DrawableIds.bioIconPrimary)
        } else {
            fingerprintImage.setImageResource(DrawableIds.bioIconSecondary)
        }
        // An empty switchText hides the button entirely; otherwise the text is prefixed, so "X"
        // becomes "使用X".
        if (switchText.isEmpty()) {
            paySwitch.visibility = View.GONE
        } else {
            paySwitch.text = ("使用$switchText")
        }
        payTip.text = payTipText
        // INVISIBLE rather than GONE keeps the sub-tip's space, so the layout does not shift when
        // the sub-tip is empty.
        if (paySubtipText.isEmpty()) {
            paySubTip.visibility = View.INVISIBLE
        } else {
            paySubTip.text = paySubtipText
        }
        payRetry.text = retryText
    }

    override fun createWindowAttributes(window: Window): WindowManager.LayoutParams {
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        // The dialog is pinned to the bottom and spans the full screen width.
        lp.width = DisplayUtil.getScreenWidth(context)
        return lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.bioAuthGuide)
        // Must follow setContentView, because bindClicks triggers the lazy view lookups.
        bindClicks()
    }

    companion object {
        /**
         * Suspends until a control is tapped. fallbackMsgs supplies, in order, the tip, the
         * sub-tip and the retry text.
         */
        suspend fun awaitResult(
            context: Context,
            authType: Int,
            switchText: String,
            fallbackMsgs: Triple<String, String, String>
        ) = suspendCoroutine<BioAuthResult> { cont ->
            BioAuthGuideDialog(
                context,
                authType,
                switchText,
                fallbackMsgs.first,
                fallbackMsgs.second,
                fallbackMsgs.third,
                object : ResultListener {
                    override fun onResult(resultCode: Int) {
                        // Code 3 becomes Cancel; codes 1 and 2 become Failure carrying that code.
                        cont.resume(
                            if (resultCode == 3) {
                                BioAuthResult.Cancel
                            } else {
                                BioAuthResult.Failure(resultCode)
                            }
                        )
                    }
                }
            ).show()
        }
    }
}
