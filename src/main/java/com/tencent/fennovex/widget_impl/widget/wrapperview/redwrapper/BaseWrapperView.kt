/*
 * Wraps an existing view in place: the target moves into this frame, which takes its slot and
 * layout params in the old parent, and ancestors stop clipping so content drawn past the target's
 * bounds stays visible.
 */
package com.tencent.fennovex.widget_impl.widget.wrapperview.redwrapper

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.util5.ViewUtils

abstract class BaseWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    fun wrapTargetView(targetView: View, maxClipParentLevel: Int) {
        // The target must already have a ViewGroup parent, or this cast throws.
        val parentView = targetView.parent as ViewGroup
        val index = parentView.indexOfChild(targetView)
        val lp = targetView.layoutParams
        ViewUtils.removeFromParent(targetView)

        addView(targetView)
        this.layoutParams = lp
        // must  convert to FrameLayout.LayoutParams,other cant used in FrameLayout
        targetView.layoutParams = LayoutParams(lp.width, lp.height)
        parentView.addView(this, index)

        //防止裁剪、剪切
        var fatherClipParent: ViewGroup? = parentView
        var i = 0
        // Starts at the old parent and climbs at most maxClipParentLevel levels: 2 changes the
        // parent and grandparent, 0 changes none, and reaching the root stops the loop early.
        while (i < maxClipParentLevel) {
            if (fatherClipParent != null) {
                fatherClipParent.setClipChildren(false)
                fatherClipParent.setClipToPadding(false)
                fatherClipParent = fatherClipParent.parent as? ViewGroup
            } else {
                break
            }
            i++
        }
    }
}
