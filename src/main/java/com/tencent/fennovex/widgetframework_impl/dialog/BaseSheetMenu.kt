/*
 * Base dialog for a sheet menu that back presses and outside taps cannot dismiss. Setting a layout
 * resource as content replaces the window attributes with the subclass's layout parameters and
 * applies a shared sheet background.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import res.BackgroundRes

/**
 * 从底部弹出的菜单
 */
abstract class BaseSheetMenu: Dialog{

    companion object

    /**
     * A null clicker lets a button carry no action.
     */
    class MenuButton(val text: String, val clicker: ClickAction?)

    fun interface ClickAction{
        fun onClick()
    }


    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        super.setContentView(layoutResID)
        // With no window, layout parameters and background are skipped.
        window?.let {
            it.attributes = createLayoutParams(it)
            it.setBackgroundDrawableResource(BackgroundRes.sheetBackground)
        }
    }

    /**
     * Called after the layout is inflated; the returned params replace all of the window's
     * attributes.
     */
    abstract fun  createLayoutParams(window: Window): WindowManager.LayoutParams
}
