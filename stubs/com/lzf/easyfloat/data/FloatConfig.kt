/* Stand-in for EasyFloat's missing classes (com.github.princekin-f:EasyFloat, not on Maven Central): called members only. */
package com.lzf.easyfloat.data

import android.view.Gravity
import android.view.View
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import app.actionbuilder.FloatAnimator
import floating.FloatCallback
import floating.FloatingBuilder

/** One floating window's settings, filled by EasyFloat.Builder. */
data class FloatConfig(
    var layoutId: Int? = null,
    var layoutView: View? = null,
    var invokeView: Any? = null,
    var floatTag: String? = null,
    var dragEnable: Boolean = true,
    var hasEditText: Boolean = false,
    var widthMatch: Boolean = false,
    var heightMatch: Boolean = false,
    var showPattern: ShowPattern = ShowPattern.CURRENT_ACTIVITY,
    var sidePattern: SidePattern = SidePattern.DEFAULT,
    var locationPair: Pair<Int, Int> = Pair(0, 0),
    var locationSet: Boolean = false,
    var gravity: Int = Gravity.START or Gravity.TOP,
    var offsetPair: Pair<Int, Int> = Pair(0, 0),
    var leftBorder: Int = 0,
    var topBorder: Int = -999,
    var rightBorder: Int = 9999,
    var bottomBorder: Int = 9999,
    var layoutChangedGravity: Int = Gravity.TOP or Gravity.START,
    var floatAnimator: FloatAnimator? = null,
    var callbacks: FloatCallback? = null,
    var floatCallbacks: FloatingBuilder? = null,
)
