/*
 * Draws a login prompt bar entirely in code: a white hint text on the left and a fixed-width login
 * button on the right, over a background drawable. Whenever the bar becomes visible, it sends one
 * exposure report.
 */
package com.tencent.fennovex.widget_impl.base.page.widget.tabbar.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.tencent.fennovex.statistics.LctMTAReporter
import res.DrawableIds
import density.DensityUtil

/**
 * 登录引导
 */
class LoginWidget @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    FrameLayout(context, attributeSet) {
    private val mLoginView: ViewGroup

    init {
        setBackgroundResource(DrawableIds.loginBg)
        // Being clickable, the bar consumes touches instead of letting them fall through to views
        // behind it.
        isClickable = true
        val tv = TextView(context)
        tv.text = "登录开启全新理财生活"
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        tv.setTextColor(Color.WHITE)
        tv.gravity = Gravity.CENTER
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = DensityUtil.dp(10f)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        tv.layoutParams = layoutParams
        addView(tv)

        mLoginView = FrameLayout(context)
        // The 14dp and 8dp padding insets the button background inside the 92dp-wide box, leaving
        // a margin around it.
        mLoginView.setPadding(DensityUtil.dp(14f), DensityUtil.dp(8f), DensityUtil.dp(14f), DensityUtil.dp(8f))
        val tv2 = TextView(context)
        tv2.text = "登录"
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tv2.setTextColor(Color.WHITE)
        tv2.gravity = Gravity.CENTER
        tv2.setBackgroundResource(DrawableIds.loginBtnBg)
        tv2.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // The box is 92dp wide and fills the bar's height, pinned to the right edge and centered
        // vertically.
        mLoginView.layoutParams = LayoutParams(DensityUtil.dp(92f), LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        }
        addView(mLoginView)
        mLoginView.addView(tv2)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This callback also fires for ancestor visibility changes, so the check needs both the
        // changed view and this widget to be VISIBLE before reporting.
        if (visibility == View.VISIBLE && this.visibility == View.VISIBLE) {
            LctMTAReporter("/app/lct/pages/index/index").f("app_native.app_index.login_guide_btn")
        }
    }
}
