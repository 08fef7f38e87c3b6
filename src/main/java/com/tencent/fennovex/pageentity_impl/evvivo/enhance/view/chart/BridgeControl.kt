/*
 * Drives one F2 chart canvas. createView builds an LCTF2CanvasView and tags it with this
 * controller, and setData or applyJson packs the chart config into a pending JSON payload.
 * setViewSize then builds the F2BridgeRailing and F2ChartBridge for the current size and calls
 * renderIfReady. render passes the payload to the bridge's "render" method, and its callback
 * clears the in-flight flag and turns the result into onRenderEnd, onLoadEnd and a render-detect
 * report. Touches reach the bridge only after config attrs enable a tooltip or long press, and
 * reset and onDestroy tear everything down.
 */
package com.tencent.fennovex.pageentity_impl.evvivo.enhance.view.chart

import android.content.Context
import android.text.TextUtils
import android.view.View
import app.json.JsonArray
import app.json.JsonObject
import bundle.args.PageLayoutIds
import com.antgroup.antv.f2.F2BridgeRailing
import com.antgroup.antv.f2.F2CanvasView
import com.antgroup.antv.f2.F2ChartBridge
import com.antgroup.antv.f2.F2ChartBridgeListener
import log.Logger

class BridgeControl(
) : View.OnAttachStateChangeListener {
    /**
     * Holds a count shared by all instances and maps a view back to its controller through the tag
     * that createView puts on the canvas; fromView and find return null for a view with no tag or
     * a tag of another type.
     */
    companion object BridgeLookup{
        private var instanceCount:Int = 0
        val lookup get() = this
        fun find(view: View): BridgeControl? = fromView(view)
        fun fromView(view: View): BridgeControl? {
            val tag = view.getTag(PageLayoutIds.pageLayoutId)
            return (tag as? BridgeControl)
        }
    }

    // 状态枚举
    enum class ControlState {
        INIT,          // 初始状态
        CREATED,       // 视图已创建
        VIEW_CREATED,  // 视图已创建完成
        SIZE_SET,      // 尺寸已设置
        DATA_SET,      // 数据已设置
        RENDERED       // 已渲染
    }

    // 状态字段
    private var state = ControlState.INIT

    /**
     * Time of the last touchstart in milliseconds; 0 means no press is being timed, and
     * handleTouch then treats a move as having no start.
     */
    private var touchStartTime:Long = 0
    /**
     * Set once a press has lasted over 300 ms; while it is true, handleTouch forwards every event
     * to the bridge.
     */
    private var dragging = false
    /**
     * The held-back touchstart, replayed to the bridge when the press turns into a drag.
     */
    private var touchStartEvent: F2CanvasView.TouchEvent? = null
    private var lastTouchType: String? = null
    
    // 创建时的实例计数（自增之前）
    private val logTag: String = "BridgeControl#$instanceCount"

    /**
     * Property initializers run in declaration order, so logTag took the count before this
     * increment: the first instance logs as BridgeControl#0 while the count becomes 1.
     */
    init {
        instanceCount++
        Logger.info("$logTag >> create instanceCount: $instanceCount")
    }

    private var canvasView: LCTF2CanvasView? = null
    private var bizName: String? = null
    private var viewHeight: Int = 0
    private var viewWidth: Int = 0
    /**
     * Null until initBridge succeeds from setViewSize; render, clearChart and enableTooltip check
     * it first.
     */
    private var chartBridge: F2ChartBridge? = null
    private var railing: F2BridgeRailing? = null
    private var pixelRatio: Double = 0.0
    /**
     * JSON text from buildRenderData with a chartConfig key and an optional getPosition key;
     * updateData rewrites it.
     */
    private var renderData: String? = null
    /**
     * Kept so that handleConfig can run again after setViewSize rebuilds the bridge, since
     * enableTooltip does nothing while chartBridge is null.
     */
    private var configMap: Map<String, Any?>? = null
    /**
     * True from invokeMethod until the listener's onResult; render skips calls while it is set.
     */
    private var rendering: Boolean = false
    /**
     * Checked only by renderIfReady; an explicit render call ignores it.
     */
    private var autoRender: Boolean = true  // 控制是否自动执行渲染

    /**
     * Replaced by a non-empty canvasBizId attr, and combined with bizName to form the bizId sent
     * with each bridge call.
     */
    private var canvasBizId: String = "test_v2"


    // 设置触摸监听
    private fun setupTouchListener() {
        // Needs canvasView to exist already. Each touch goes through handleTouch, and the buffer
        // is swapped only when the bridge reports that it handled the event.
        canvasView!!.setOnCanvasTouchListener { _, touchEvent ->
            if (touchEvent != null && chartBridge != null && handleTouch(touchEvent)) {
                canvasView!!.swapBuffer()
            }
        }
    }

    // 构建渲染数据
    private fun buildRenderData(chartConfig: String, position: String?): String {
        // Produces {"chartConfig": <string>, "getPosition": <object>}. chartConfig stays a string,
        // while a non-blank position is parsed into an object. If the outer step fails, it sends
        // onError and returns an empty string.
        return try {
            val data = JsonObject().apply {
                put("chartConfig", chartConfig)
                position?.let { 
                    if (it.isNotBlank()) {
                        try {
                            put("getPosition", JsonObject(it))
                        } catch (e: Exception) {
                            Logger.info("$logTag >> Failed to parse getPosition JSON: ${e.message}")
                        }
                    }
                }
            }
            data.toString()
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to create render data: ${e.message}")
            canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Failed to create render data: ${e.message}")) }
            ""
        }
    }

    // 将 configMap 的 attrs 转换为 UI 属性：添加工具提示、长按、id、name
    private fun applyAttrs(attrs: HashMap<String, Any?>?) {
        if (attrs == null) return
        // A flag counts only as the string "true" in any case. A non-String value throws
        // ClassCastException, which handleConfig catches and reports as onError.
        if ("true".equals(attrs["needToolTip"] as String?, ignoreCase = true)) {
            enableTooltip()
        }
        if ("true".equals(attrs["longPress"] as String?, ignoreCase = true)) {
            setupTouchListener()
        }
        (attrs["canvasBizId"] as String?)?.let { if (it.isNotEmpty()) canvasBizId = it }
        (attrs["bizName"] as String?)?.let { if (it.isNotEmpty()) bizName = it }
    }

    /**
     * Does nothing for a null config, a config without attrs, or attrs that are not a HashMap; the
     * return inside let exits handleConfig itself.
     */
    private fun handleConfig(config: Map<String, Any?>?) {
        config?.let { cfg ->
            if (!cfg.containsKey("attrs")) return
            val attrs = cfg["attrs"] as? HashMap<*, *> ?: return
            try {
                @Suppress("UNCHECKED_CAST")
                applyAttrs(attrs as HashMap<String, Any?>)
            } catch (e: Exception) {
                Logger.error("$logTag >> handleConfig error: $e")
                canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Failed to handle config: ${e.message}")) }
            }
        }
    }

    // 发送触摸事件给Bridge
    private fun handleTouch(touchEvent: F2CanvasView.TouchEvent?): Boolean {
        // Holds touches back until a press becomes a drag. touchstart is stored and not sent, and
        // a move within 300 ms is dropped. The first later move sends the stored start and then
        // the move: a start at 1000 ms followed by a move at 1200 is dropped, but a move at 1350
        // begins the drag. Outside a drag only touchend is forwarded, and other types return
        // false.
        touchEvent ?: return false
        // A new touchstart ends any drag still open, so it is timed as a fresh press.
        if (dragging && "touchstart".equals(touchEvent.touchEvent, ignoreCase = true)) {
            dragging = false
        }
        if (!dragging) {
            if ("touchstart".equals(touchEvent.touchEvent, ignoreCase = true)) {
                touchStartEvent = touchEvent
                touchStartTime = System.currentTimeMillis()
                return false
            }
            if ("touchmove".equals(touchEvent.touchEvent, ignoreCase = true)) {
                val now = System.currentTimeMillis()
                // A move with no recorded start starts the timer itself instead of being
                // forwarded.
                if (touchStartTime == 0L) {
                    touchStartTime = now
                    return false
                }
                if (now - touchStartTime > 300) {
                    dragging = true
                    lastTouchType = touchEvent.touchEvent
                    chartBridge?.let { t -> touchStartEvent?.let { t.sendTouchEvent(it) } }
                } else {
                    return false
                }
            } else if (!"touchend".equals(touchEvent.touchEvent, ignoreCase = true)) {
                return false
            }
        }
        if (!TextUtils.equals(lastTouchType, touchEvent.touchEvent)) {
            lastTouchType = touchEvent.touchEvent
        }
        // End and cancel close the gesture, so the next press is timed from its own touchstart.
        if ("touchcancel".equals(lastTouchType, ignoreCase = true) || "touchend".equals(lastTouchType, ignoreCase = true)) {
            dragging = false
            touchStartTime = 0
        }
        // This result decides whether the touch listener swaps the canvas buffer.
        return chartBridge!!.sendTouchEvent(touchEvent)
    }

    /**
     * 处理Bridge调用结果
     */
    private fun handleBridgeResult(method: String, bizId: String, result: String) {
        // Empty results and a missing canvas stop here; a result that is not valid JSON makes the
        // JsonObject constructor throw.
        if(result.isNullOrEmpty()) return
        val obj = JsonObject(result)
        if (canvasView == null) return
        // onRenderEnd and onLoadEnd go out for every non-empty render result, whether or not it
        // contains renderResult.
        if (method == "render") {
            val renderResult = obj.getJsonObject("renderResult")

            // 发送渲染结束事件
            canvasView?.let { ChartEventSender.sendEvent(it, "onRenderEnd") }
            Logger.info("$logTag >> Render end event sent")

            canvasView?.let { ChartEventSender.sendEvent(it, "onLoadEnd") }
            Logger.info("$logTag >> Load end event sent")

            // renderResult carries state, renderCmdCount and renderDurationMM. state fills both
            // boolean arguments of sendRenderDetectEvent, and the canvas context is first
            // initialised with the call's bizId.
            renderResult?.let { json ->
                val st = json.optBoolean("state")
                val rcnt = json.optInt("renderCmdCount")
                val rtm = json.optLong("renderDurationMM")
                canvasView!!.initCanvasContext(
                    F2CanvasView.ConfigBuilder().canvasBizId(bizId).build()
                )
                canvasView!!.sendRenderDetectEvent(rtm, st, rcnt, st, bizId)
            }
        }
    }

    // 初始化Bridge
    private fun initBridge(viewWidth: Int, viewHeight: Int) {
        try {
            // Without a canvas view the bridge stays null, so renderIfReady and render stop at
            // their bridge checks.
            if (canvasView == null) {
                Logger.error("$logTag >> Canvas view is null when initializing bridge")
                canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Canvas view is null when initializing bridge")) }
                return
            }

            // pixelRatio is fixed at 1.0, so the bridge gets the pixel size as its logical size: a
            // 720x400 view passes 720.0, 400.0, 1.0 and 1.0.
            pixelRatio = 1.0
            canvasView!!.init(viewWidth, viewHeight, null)

            // The railing wraps the canvas and supplies the handle the bridge is built on, so it
            // is created first; setViewSize and reset destroy both together.
            railing = F2BridgeRailing(canvasView)
            chartBridge = F2ChartBridge(
                railing!!.getRailingHandle(),
                canvasView!!.getNativeCanvas(),
                viewWidth/pixelRatio,
                viewHeight/pixelRatio,
                pixelRatio,
                1/(pixelRatio*1.0)
            )

            Logger.info("$logTag >> Bridge initialized successfully")
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to initialize bridge: ${e.message}")
            canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Failed to initialize bridge: ${e.message}")) }
        }
    }

    fun createView(context: Context, config: Map<String, Any?>? = null): LCTF2CanvasView? {
        try {
            // A second call returns the existing view unchanged instead of building another.
            if (canvasView != null || state == ControlState.CREATED) {
                val errorMsg = "View already created. Current state: $state"
                Logger.error("$logTag >> $errorMsg")
                canvasView?.let{ ChartEventSender.sendEvent(it, errorMsg)}
                return canvasView
            }
            // Clears any leftover bridge, railing and pending data before the new view is built.
            reset()
            canvasView = LCTF2CanvasView(context)
            // This tag is what lets BridgeLookup.fromView find this controller from the view.
            canvasView!!.setTag(PageLayoutIds.pageLayoutId, this)
            configMap = config
            // No bridge exists yet, so needToolTip has no effect here, though longPress already
            // installs the touch listener; setViewSize runs this again once the bridge is built.
            handleConfig(config)
            // Lets onViewAttachedToWindow reapply the stored size to the layout params.
            canvasView!!.addOnAttachStateChangeListener(this)
            setState(ControlState.VIEW_CREATED)
            Logger.info("$logTag >> View created successfully")
            return canvasView
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to create view: ${e.message}")
            return null
        }
    }

    /**
     * Teardown goes listener, canvas, bridge, railing. An exception skips the remaining destroy
     * calls, but the fields after the catch are still cleared. Size, bizName, canvasBizId and
     * autoRender survive a reset.
     */
    private fun reset() {
        setState(ControlState.INIT)
        try {
            canvasView?.removeOnAttachStateChangeListener(this)
            canvasView?.destroy()
            canvasView = null

            chartBridge?.destroy()
            chartBridge = null

            railing?.destroy()
            railing = null
            Logger.info("$logTag >> Reset completed successfully")
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to reset: ${e.message}")
        }
        renderData = null
        configMap = null
        rendering = false
    }

    private fun setState(newState: ControlState) {
        state = newState
    }

    /**
     * Has no effect until the bridge exists.
     */
    private  fun enableTooltip() {
        if (chartBridge == null) return
        setupTouchListener()
        chartBridge!!.setNeedTooltip(true)
    }


    override fun onViewAttachedToWindow(v: View) {
        // Reapplies the size from setViewSize to the view's layout params when they differ. This
        // happens only when both dimensions are non-zero and the view has layout params.
        val cv = canvasView ?: return
        if (viewHeight != 0 && viewWidth != 0) {
            cv.layoutParams?.let { lp ->
                if (lp.height != viewHeight || lp.width != viewWidth) {
                    lp.height = viewHeight
                    lp.width = viewWidth
                    cv.layoutParams = lp
                }
            }
        }
    }

    /**
     * Detaching tears nothing down; the view and bridge remain until reset or onDestroy.
     */
    override fun onViewDetachedFromWindow(v: View) {}

    /**
     * 执行渲染
     */
    fun render() {
        // Calls made while a render is in flight are skipped, so data changed in the meantime is
        // drawn only by a later call.
        try {
            if (chartBridge == null) {
                Logger.error("$logTag >> Cannot execute render: Bridge not initialized")
                canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Cannot execute render: Bridge not initialized")) }
                return
            }
            if (renderData == null) {
                Logger.error("$logTag >> Cannot execute render: No data")
                canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Cannot execute render: No data")) }
                return
            }
            if (!rendering) {
                // 发送渲染开始事件
                canvasView?.let { ChartEventSender.sendEvent(it, "onRenderStart") }
                Logger.info("$logTag >> Render start event sent")
                rendering = true
                // bizId is canvasBizId alone, or canvasBizId_bizName when bizName is set, for
                // example test_v2_abc.
                val bizId = if (bizName.isNullOrEmpty()) canvasBizId else "$canvasBizId" + "_" + "$bizName"
                chartBridge!!.invokeMethod("render", renderData, object : F2ChartBridgeListener("render", bizId) {
                    override fun onResult(methodNameStr: String, bizIdStr: String, result: String) {
                        // Clearing the flag in the callback is what lets the next render through.
                        rendering = false
                        Logger.info("$logTag >> Render completed: $result")
                        handleBridgeResult(methodNameStr, bizIdStr, result)

                    }
                })
                Logger.info("$logTag >> Render executed successfully")
            } else {
                Logger.info("$logTag >> Render already in progress, skipping")
            }
        } catch (e: Exception) {
            rendering = false
            Logger.error("$logTag >> Failed to execute render: ${e.message}")
            canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Failed to execute render: ${e.message}")) }
        }finally {
            // The state becomes RENDERED even when a check returned early or the call failed.
            setState(ControlState.RENDERED)
        }
    }
    /** The view's jsonString prop: the chart config. */
    fun applyJson(json: String?) = setData(json)

    /**
     * 设置是否自动执行渲染
     */
    fun setAutoRender(autoRender: Boolean) {
        // Does not render by itself; it changes only what the next renderIfReady does.
        this.autoRender = autoRender
    }

    /**
     * 设置图表数据
     * @param chartConfig 图表配置
     * @param getPosition 坐标信息(可选参数)
     */
    fun setData(chartConfig: String?, getPosition: String? = null) {
        // Stores the payload and moves to DATA_SET but does not render; drawing follows from
        // setViewSize, updateData or an explicit render. A blank config is reported and thrown
        // into the catch below, so the stored payload stays unchanged.
        try {
            if (chartConfig.isNullOrBlank()) {
                Logger.error("$logTag >> Chart config cannot be blank")
                canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Chart config cannot be blank")) }
                throw IllegalArgumentException("Chart config cannot be blank")
            }
            // 发送加载开始事件
            canvasView?.let { ChartEventSender.sendEvent(it, "onLoadStart") }
            Logger.info("$logTag >> Load start event sent")

            // A getPosition string that fails to parse is dropped with a log and does not fail the
            // call.
            renderData = buildRenderData(chartConfig, getPosition)
            setState(ControlState.DATA_SET)
            // 发送加载完成事件
            canvasView?.let { ChartEventSender.sendEvent(it, "onLoad") }
            Logger.info("$logTag >> Load event sent")
            Logger.info("$logTag >> Data set successfully with chartConfig length: ${chartConfig.length}")
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to set data: ${e.message}")
            canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Failed to set data: ${e.message}")) }
        }
    }



    /**
     * 设置视图尺寸
     */
    fun setViewSize(width: Int, height: Int) {
        try {
            // Non-positive sizes, for example 0x400, are rejected without rendering.
            if (width <= 0 || height <= 0) {
                val errorMessage = "Width and height must be positive, got: ${width}x${height}"
                Logger.error("$logTag >> $errorMessage")
                return
            }
            // The bridge is rebuilt when either dimension changes or no bridge exists; a repeated
            // size with a live bridge goes straight to renderIfReady.
            val needInit = viewHeight != height || viewWidth != width || chartBridge == null
            viewHeight = height
            viewWidth = width
            if (needInit) {
                Logger.info("$logTag >> Size changed or bridge not initialized, reinitializing bridge")
                chartBridge?.let { chartBridge!!.destroy()
                    chartBridge = null }
                railing?.let { railing!!.destroy()
                    railing = null }
                initBridge(viewWidth, viewHeight)
                // Re-applying attrs now that the bridge exists lets needToolTip take effect.
                handleConfig(configMap)
                setState(ControlState.SIZE_SET)
                Logger.info("$logTag >> View size set: ${viewWidth}x${viewHeight}")
            }
            renderIfReady()
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to set view size: ${e.message}")
        }
    }


    /**
     * 条件满足时执行渲染
     */
    fun renderIfReady() {
        // Missing data or a missing bridge is thrown and caught here, so this only logs and,
        // unlike render, sends no onError.
        try {
            if (!autoRender) return

            if (renderData == null) {
                Logger.error("$logTag >> No data to render")
                throw IllegalStateException("No data to render")
            }

            if (chartBridge == null) {
                Logger.error("$logTag >> Bridge not initialized yet, will render after setViewSize")
                throw IllegalStateException("$logTag >> Bridge not initialized yet, will render after setViewSize")
            }
            render()
            Logger.info("$logTag >> Render started")
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to render: ${e.message}")
        }
    }


    /**
     * 仅更新数据（保持上次的 chartConfig 结构）
     * @param data 新的数据，若为空则使用空数组
     */
    fun updateData(data: String?) {
        try {
            if (renderData == null) {
                Logger.error("$logTag >> Cannot update data: No pending data available")
                canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Cannot update data: No pending data available")) }
                return
            }

            // Replaces only the data key inside the stored chartConfig. With chartConfig
            // {"type":"line","data":[1]} and data "[2,3]", the result is
            // {"type":"line","data":[2,3]}, and null data gives an empty array. Text that is not a
            // JSON array throws and is reported as onError.
            val jsonObj = JsonObject(renderData!!)
            val cfgStr = jsonObj.optString("chartConfig")
            if (cfgStr.isEmpty()) {
                Logger.error("$logTag >> Cannot update data: Invalid chart config in pending data")
                canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Cannot update data: Invalid chart config in pending data")) }
                return
            }

            val cfg = JsonObject(cfgStr)
            cfg.put("data", JsonArray(data ?: "[]"))

            jsonObj.put("chartConfig", cfg.toString())
            renderData = jsonObj.toString()

            Logger.info("$logTag >> Data updated successfully")
            // Draws only when autoRender is on and the bridge exists.
            renderIfReady()
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to update data: ${e.message}")
            canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Failed to update data: ${e.message}")) }
        }
    }


    /**
     * 清除图表
     */
    fun clearChart() {
        try {
            if (chartBridge == null) {
                Logger.error("$logTag >> Cannot clear chart: Bridge not initialized")
                canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Cannot clear chart: Bridge not initialized")) }
                return
            }
            val bizId = if (bizName.isNullOrEmpty()) canvasBizId else "$canvasBizId" + "_" + "$bizName"
            // Uses the same bizId scheme as render and leaves renderData in place, so a later
            // renderIfReady draws the stored chart again.
            chartBridge!!.invokeMethod("clear", null, object : F2ChartBridgeListener("clear", bizId) {
                override fun onResult(methodNameStr: String, bizIdStr: String, result: String) {
                    Logger.info("$logTag >> Chart cleared successfully: $result")
                }
            })
            Logger.info("$logTag >> Clear method invoked")
        } catch (e: Exception) {
            Logger.error("$logTag >> Failed to clear chart: ${e.message}")
            canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Failed to clear chart: ${e.message}")) }
        }
    }

    fun onDestroy() {
        // Catches Throwable, so teardown errors never leave this method. reset catches its own
        // exceptions, so the count drops even when reset logs a failure.
        try {
            reset()
            instanceCount--
            Logger.error("$logTag >> onDestroy instanceCount: $instanceCount")
        }catch (t:Throwable){
            Logger.error("$logTag >> onDestroy throwable: ${t.message}")
            canvasView?.let { ChartEventSender.sendEvent(it, "onError", mapOf("error" to "Destroy failed: ${t.message}")) }
        }
    }

}
