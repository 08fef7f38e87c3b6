/*
 * Connects the Hippy component F2ChartView to LCTF2CanvasView instances. The view is built by a
 * new BridgeControl. After that, each layout pass, prop setter, JS function call and destroy looks
 * up the view's bridge again through BridgeControl.lookup.find and forwards the work to it. Any
 * step whose lookup yields null does nothing. Once a batch of props has been applied,
 * onAfterUpdateProps asks the bridge to render, so data set through props is followed by a render
 * call without JS dispatching one.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.chart

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.Keep
import app.util5.ColorUtils
import com.tencent.mtt.hippy.annotation.HippyController
import com.tencent.mtt.hippy.annotation.HippyControllerProps
import com.tencent.mtt.hippy.modules.Promise
import com.tencent.mtt.hippy.uimanager.HippyViewController
import com.tencent.renderer.utils.ArrayUtils
import logging.Logger3

/**
 * F2CanvasView的Hippy Controller
 */
@Keep
@HippyController(name = "F2ChartView")
class F2CanvasViewController : HippyViewController<LCTF2CanvasView>() {
    companion object {
        private const val TAG = "F2CanvasViewController"
    }
    
    /**
     * Returns the parent's interception decision unchanged. Before that, it pins the view's layout
     * params to its current measured size and passes the same size to the bridge. For example, a
     * view measured at 300x200 gets LinearLayout.LayoutParams(300, 200) and setViewSize(300, 200).
     */
    override fun shouldInterceptLayout(view: View?, x: Int, y: Int, width: Int, height: Int): Boolean {
        Logger3.c(TAG) {
            "shouldInterceptLayout: x=$x, y=$y, width=$width, height=$height"
        }
        
        val shouldIntercept = super.shouldInterceptLayout(view, x, y, width, height)
        
        if(view != null) {
            // 以测量尺寸设置布局参数，并同步到图表
            Logger3.c(TAG) {
                "init with measuredWidth=${view.measuredWidth}, measuredHeight=${view.measuredHeight}"
            }
            view.layoutParams =
                LinearLayout.LayoutParams(view.measuredWidth, view.measuredHeight)
            BridgeControl.lookup.find(view)?.apply {
                setViewSize(view.measuredWidth, view.measuredHeight)
            }
        }
        
        return shouldIntercept
    }
    
    /**
     * The controller keeps no reference to the BridgeControl created here. Every later step
     * reaches a bridge for this view only through BridgeControl.lookup.find.
     */
    override fun createViewImpl(context: Context): LCTF2CanvasView? {
        Logger3.c(TAG) {
            "createViewImpl"
        }
        
        return context.run {
            BridgeControl().createView(this)
        }
    }
    
    /**
     * 设置背景颜色
     */
    @HippyControllerProps(name = "backgroundColor", defaultType = HippyControllerProps.STRING, defaultString = "")
    fun backgroundColor(canvasView: LCTF2CanvasView, color: String?) {
        Logger3.c(TAG) {
            "backgroundColor: $color"
        }
        // A null color string is passed to ColorUtils.parseColor as is.
        canvasView.setBackgroundColor(ColorUtils.parseColor(color))
    }

    @HippyControllerProps(name = "jsonString", defaultType = HippyControllerProps.STRING, defaultString = "")
    fun jsonString(view: LCTF2CanvasView, jsonString: String?) {
        Logger3.c(TAG) {
            "jsonString: $jsonString"
        }
        // A null or empty value never reaches applyJson, so clearing the prop leaves whatever the
        // bridge last applied.
        if(!jsonString.isNullOrEmpty()) {
            view.also {
                BridgeControl.lookup.find(it)?.applyJson(jsonString)
            }
        }
    }

    
    /**
     * 自动渲染控制
     */
    @HippyControllerProps(name = "autoRender", defaultType = HippyControllerProps.BOOLEAN, defaultBoolean = true)
    fun autoRender(view: LCTF2CanvasView, autoRender: Boolean) {
        Logger3.c(TAG) {
            "autoRender: $autoRender"
        }
        BridgeControl.lookup.find(view)?.setAutoRender(autoRender)
    }
    
    override fun dispatchFunction(
        view: LCTF2CanvasView,
        functionName: String,
        params: List<*>,
        promise: Promise
    ) {
        Logger3.c(TAG) {
            "dispatchFunction: $functionName"
        }

        // The parent dispatch runs first for every function name. Names other than render,
        // updateData and clear get only that handling.
        super.dispatchFunction(view, functionName, params, promise)
        
        when (functionName) {
            "render" -> {
                // 调用render方法时进行渲染
                Logger3.c(TAG) {
                    "render called"
                }
                BridgeControl.lookup.find(view)?.render()
            }
            "updateData" -> {
                // 更新图表数据的方法
                val jsonData = ArrayUtils.getStringValue(params, 0)
                // The first parameter is read as a string and may be null; the log counts a null
                // as 0 chars. The value is handed to updateData unchanged.
                Logger3.c(TAG) {
                    "updateData: ${jsonData?.length ?: 0} chars"
                }
                BridgeControl.lookup.find(view)?.updateData(jsonData)
            }
            "clear" -> {
                // 清空图表的方法
                Logger3.c(TAG) {
                    "clear called"
                }
                BridgeControl.lookup.find(view)?.clearChart()
            }
        }
    }
    
    /**
     * 在属性批量更新完成后执行
     */
    override fun onAfterUpdateProps(view: LCTF2CanvasView) {
        // Runs after each props batch, so a change to jsonString, backgroundColor or autoRender is
        // followed by a render call on the bridge. This happens whatever autoRender was set to.
        super.onAfterUpdateProps(view)
        
        Logger3.c(TAG) {
            "onAfterUpdateProps"
        }
        // 尝试渲染图表
        BridgeControl.lookup.find(view)?.render()
    }
    
    /**
     * 批次完成时的处理
     */
    override fun onBatchComplete(view: LCTF2CanvasView) {
        // Only the parent's handling and a log line run at the end of a batch; rendering is
        // triggered from onAfterUpdateProps instead.
        super.onBatchComplete(view)
        
        Logger3.c(TAG) {
            "onBatchComplete"
        }
    }
    
    /**
     * 销毁视图时清理资源
     */
    override fun onViewDestroy(view: LCTF2CanvasView?) {
        Logger3.c(TAG) {
            "onViewDestroy"
        }
        // The parent's cleanup runs before the bridge's onDestroy, and a null view skips the
        // bridge cleanup entirely.
        super.onViewDestroy(view)
        view?.also {
            BridgeControl.lookup.find(it)?.onDestroy()
        }
    }
}
