/*
 * Dynamic-proxy handler for a Window.Callback that forwards each call to the wrapped callback by
 * reflection. Before forwarding a dispatchTouchEvent call, it reports a user interaction to
 * SilentCallMonitor.
 */
package app.window

import android.view.Window
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 转发 Window.Callback 调用的代理类，分发触摸事件时通知用户交互
 */
internal class WindowCallbackProxy(private val callback: Window.Callback?) : InvocationHandler {

    /**
     * 代理实现
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method, args: Array<Any?>?): Any? {
        // 用户触摸屏幕时通知监控
        if (method.name == "dispatchTouchEvent") {
            SilentCallMonitor.onUserInteraction()
        }

        // 执行代理方法
        return if (callback == null) {
            null
        } else if (args == null) {
            // Methods without parameters arrive with null args, so they are invoked with no
            // arguments. Otherwise the array is spread into the call, and exceptions thrown by the
            // callback surface wrapped in InvocationTargetException.
            method.invoke(callback)
        } else {
            method.invoke(callback, *args)
        }
    }
}
