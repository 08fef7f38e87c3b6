/*
 * A page with a random background colour that holds an empty, full-size container and then a
 * full-size TextView, so the label draws on top of the container.
 */
package com.fennovex.live_impl.ui.listview.listitem

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class LiveRoomPageView(context: Context): FrameLayout(context) {
    private val ready : Boolean
    private var contentLayout: FrameLayout
    private var label : TextView

    private fun buildRandomColor() : Int{
        // The result is never negative, so the alpha byte is at most 0x7F and the colour is at
        // most about half opaque.
        return (Math.random() * Int.MAX_VALUE).toInt()
    }


    init {
        ready = true
        contentLayout = FrameLayout(context)
        contentLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        addView(contentLayout)
        setBackgroundColor(buildRandomColor())

        label = TextView(context)
        label.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        addView(label)

    }
}
