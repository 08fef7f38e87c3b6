/*
 * Renders a black horizontal row of equal-width text tabs built from a TabConfig. The selected tab
 * is drawn in the configured highlight color and the rest in white. applyConfig replaces the tabs,
 * the color and the selection, then rebuilds every TextView. A click goes through selectTab, which
 * recolors the existing views and then notifies the bar-level callback before the tab's own
 * onClick.
 */
package com.tencent.fennovex.custom_camera.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.fennovex.custom_camera.TabConfig
import com.tencent.fennovex.custom_camera.TabItem
import app.util5.DimenUtils

class CustomTabBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: TabConfig = TabConfig()
) : LinearLayout(context, attrs, defStyleAttr) {

    private var tabs: List<TabItem> = config.tabs
    private val tabViews = mutableListOf<TextView>()
    /**
     * This index is not range-checked. An index outside tabs leaves no tab highlighted.
     */
    private var selectedIndex = config.defaultIndex

    // colors
    private var highlightColor = Color.parseColor(config.highlightColor)
    private val normalColor = Color.parseColor("#FFFFFF")

    // tab spacing
    private val tabSpacing = DimenUtils.dpToPx(8f)
    private var onTabSelected: ((Int) -> Unit)? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the fields this
     * block uses must stay above it.
     */
    init {
        applyDefaultStyle()
        // An empty config skips building, which leaves the bar empty until applyConfig is called.
        if (tabs.isNotEmpty()) {
            applyConfig(config)
        }
    }

    private fun applyDefaultStyle() {
        setBackgroundColor(Color.BLACK)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(75f)
        )
    }

    private fun styleTab(view: TextView, item: TabItem, index: Int) {
        view.text = item.title
        view.textSize = 16f
        view.setTextColor(if (index == selectedIndex) highlightColor else normalColor)
        view.gravity = Gravity.CENTER
        view.typeface = Typeface.create("PingFang SC", Typeface.NORMAL)

        // Zero width with weight 1 splits the row evenly among the tabs. The 8dp end margin goes
        // on every tab except the last.
        val params = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        if (index != tabs.lastIndex) {
            params.marginEnd = tabSpacing
        }
        view.layoutParams = params
    }

    private fun updateTabColors() {
        tabViews.forEachIndexed { i, v ->
            v.setTextColor(if (i == selectedIndex) highlightColor else normalColor)
        }
    }

    private fun rebuildTabs() {
        removeAllViews()
        tabViews.clear()
        tabs.forEachIndexed { index, item ->
            val tv = TextView(context)
            styleTab(tv, item, index)
            tv.setOnClickListener { selectTab(index) }
            tabViews.add(tv)
            addView(tv)
        }
    }

    private fun selectTab(index: Int) {
        // Clicking the already selected tab fires neither callback.
        if (index == selectedIndex) return

        selectedIndex = index
        updateTabColors()
        onTabSelected?.invoke(index)
        tabs[index].onClick?.invoke()
    }

    fun setOnTabSelected(callback: ((Int) -> Unit)?) {
        onTabSelected = callback
    }

    fun applyConfig(config: TabConfig) {
        tabs = config.tabs
        highlightColor = Color.parseColor(config.highlightColor)
        selectedIndex = config.defaultIndex
        rebuildTabs()
    }
}
