/*
 * Dialog base whose subclasses close only through their own controls: onCreate turns off cancel by
 * back key and by outside touch, and setContentView asks the subclass's createWindowParams for the
 * window layout.
 */
package com.tencent.fennovex.widgetframework_impl.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import logging.Logger3

/**
 * 弹窗基类，封装了重写show方法，添加异常处理
 * 设置dialog退出方式为点击按钮关闭
 */
abstract class BaseDialog(context: Context, style: Int) : Dialog(context, style) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Params are applied only through this layout-id overload, after the content is set.
        window?.let {
            it.attributes = createWindowParams(it)
        }
    }

    override fun show() {
        try {
            super.show()
        } catch (ex: Exception) {
            Logger3.error(ex.message.toString())
            ex.printStackTrace()
        }
    }

    abstract fun createWindowParams(window: Window): WindowManager.LayoutParams

    class ActionButton(val text: String, val listener: OnDialogClick?)

    interface OnDialogClick {
        fun onClick()
    }
}
