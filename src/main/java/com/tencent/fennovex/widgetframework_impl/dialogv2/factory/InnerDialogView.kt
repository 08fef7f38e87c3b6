/*
 * Base FrameLayout for dialog bodies: subclasses fill their views from a DialogConfig and
 * DialogStyle in made and report taps to listener; taps are ignored while it is null.
 */
package com.tencent.fennovex.widgetframework_impl.dialogv2.factory

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import dialogconfig.DialogButtonHelper
import dialogconfig.DialogConfig
import dialogconfig.DialogStyle

abstract class InnerDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var listener: DialogButtonHelper? = null

    abstract fun made(dialogConfig: DialogConfig, style: DialogStyle)
}
