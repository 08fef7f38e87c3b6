/*
 * Builds a share panel from one inflated layout placed at the bottom of this frame, then fills it
 * with rows of share items. bindItems walks the list in order, finds or creates the row each item
 * names, sets that row's title and appends one equally weighted item view to it. A tap on an
 * item's icon or title passes the whole item view, tagged with the item's tag, to the caller's
 * listener.
 */
package com.tencent.fennovex.widget_impl.widget.share

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.fennovex.widget_impl.widget.dialog.BottomIconDialog
import widgetres.IdRes
import widgetres.LayoutIds

class SharePanelView : FrameLayout {
    private lateinit var panelView: View

    constructor(context: Context) : super(context) {
        // Inflated without a root, so the layout's own root params are dropped and have to be set
        // on the next lines.
        panelView = LayoutInflater.from(context).inflate(LayoutIds.sharePanel, null)
        panelView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (panelView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
        addView(panelView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        panelView = LayoutInflater.from(context).inflate(LayoutIds.sharePanel, null)
        panelView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (panelView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
        addView(panelView)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        panelView = LayoutInflater.from(context).inflate(LayoutIds.sharePanel, null)
        panelView.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        (panelView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.BOTTOM
        addView(panelView)
    }

    fun setPanelGravity(gravity: Int) {
        (panelView.layoutParams as LayoutParams).gravity = gravity
        // Assigning the same params back makes the view request a new layout, so the changed
        // gravity takes effect.
        panelView.layoutParams = panelView.layoutParams
    }

    /**
     * Rows and items are appended to what is already there and nothing is removed, so binding the
     * same list twice shows each item twice; items with rows 0, 0, 1 give two rows, the first
     * holding two items.
     */
    fun bindItems(items: ArrayList<BottomIconDialog.Item>, click: OnClickListener?) {
        val container = panelView.findViewById<ViewGroup>(IdRes.rowContainer)
        for (i: Int in items.indices) {
            val info = items[i]
            val row = getOrCreateRow(container, info.row)
            row.findViewById<TextView>(IdRes.title).text = info.rowName
            addItemView(i, items.size, row.findViewById(IdRes.itemContainer), info, click)
        }
    }

    fun setCloseListener(listener: OnClickListener?) {
        // A null listener still installs a handler, which then does nothing on tap.
        panelView.findViewById<View>(IdRes.close).setOnClickListener {
            listener?.onClick(it)
        }
    }

    /**
     * Rows are created in order until index i exists: asking for row 2 in an empty container
     * inflates rows 0, 1 and 2, and only the first row's divider is hidden.
     */
    private fun getOrCreateRow(container: ViewGroup, i: Int): ViewGroup {
        while (container.childCount < i + 1) {
            val v = LayoutInflater.from(container.context).inflate(LayoutIds.shareRow, null)
            v.layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            container.addView(v)
            v.findViewById<View>(IdRes.divider).visibility = if (container.childCount == 1) View.GONE else View.VISIBLE
        }
        return container.getChildAt(i) as ViewGroup
    }

    private fun addItemView(i: Int, size: Int, container: ViewGroup, item: BottomIconDialog.Item, click: OnClickListener?) {
        val v = LayoutInflater.from(container.context).inflate(LayoutIds.shareItem, null)
        // Zero width with weight 1 splits the row evenly, so three items each get a third.
        v.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
        (v.layoutParams as LinearLayout.LayoutParams).weight = 1.0f
        container.addView(v)
        v.findViewById<TextView>(IdRes.title).text = item.text
        v.findViewById<ImageView>(IdRes.icon).setImageResource(item.icon)
        // The listener receives this item view rather than the icon or title, so it can read the
        // item's tag from it.
        v.tag = item.tag
        v.findViewById<View>(IdRes.icon).setOnClickListener {
            click?.onClick(v)
        }
        v.findViewById<View>(IdRes.title).setOnClickListener {
            click?.onClick(v)
        }
    }
}
