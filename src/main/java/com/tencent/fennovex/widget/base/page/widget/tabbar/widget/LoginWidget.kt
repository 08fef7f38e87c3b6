/*
 * Builds a login prompt banner in code, with white 14dp text on the left and a 92dp-wide button on
 * the right. The button's padding insets the background of the 登录 label. onVisibilityChanged sends
 * a browse event through LctMTAReporter each time the banner becomes visible.
 */
package com.tencent.fennovex.widget.base.page.widget.tabbar.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.res.ids.DrawableResources
import app.util5.DimenUtils
import com.tencent.fennovex.statistics.LctMTAReporter

class LoginWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Holds tvCta and fixes the button's 92dp width and its padding.
     */
    private var btnContainer: ViewGroup

    init {
        setBackgroundResource(DrawableResources.loginWidgetBackground)
        // Being clickable, the banner handles touches itself, so taps on it do not reach views
        // beneath it.
        isClickable = true

        // 左侧文字
        val tvInfo = TextView(context).apply {
            text = "登录开启全新理财生活"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DimenUtils.dpToPx(10f)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        addView(tvInfo)

        // 右侧登录按钮容器
        btnContainer = FrameLayout(context).apply {
            // This padding is what shrinks tvCta's background inside the 92dp box, by 14dp on each
            // side and 8dp at top and bottom.
            setPadding(
                DimenUtils.dpToPx(14f), DimenUtils.dpToPx(8f), DimenUtils.dpToPx(14f), DimenUtils.dpToPx(8f)
            )
            layoutParams = LayoutParams(
                DimenUtils.dpToPx(92f), LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        }
        addView(btnContainer)

        // 按钮文字
        val tvCta = TextView(context).apply {
            text = "登录"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setBackgroundResource(DrawableResources.loginButtonBackground)
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
        }
        btnContainer.addView(tvCta)
    }

    /**
     * This is also called when an ancestor changes visibility, so each change to VISIBLE while the
     * banner itself is visible reports one more browse event.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // visibility is the new value for changedView, which may be an ancestor; the second check
        // skips the report while the banner itself is hidden.
        if (visibility == View.VISIBLE && this.visibility == View.VISIBLE) {
            LctMTAReporter("/app/lct/pages/index/index")
                .browse("app_native.app_index.login_guide_btn")
        }
    }
}
