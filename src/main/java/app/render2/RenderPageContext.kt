/*
 * Declares the contract a render page offers its host: the content view container, the render
 * context, modules looked up by code, lifecycle state queries, observer and callback registration,
 * container event dispatch, load success and error reporting, and release. Only getModule has a
 * body, so every implementer supplies the rest.
 */
package app.render2

import app.container.ContainerEvent
import app.event.ViewEvent
import app.observer.RenderObserver
import app.render.RenderModule
import com.tencent.kuikly.core.render.android.exception.ErrorReason
import com.tencent.kuikly.core.render.android.context.d_2

interface RenderPageContext {
    /**
     * 获得渲染容器句柄
     */
    fun getContentViewContainer(): List<*>?

    /**
     * 获得渲染 Context
     */
    fun getRenderContext(): d_2
    /**
     * The default body returns null for every code, so an implementer that does not override it
     * exposes no modules, and callers must handle null.
     */
    fun getModule(contextCode: String): RenderModule? {
        return null
    }
    /**
     * These three state queries are independent, and the interface links none of them to another.
     */
    fun isDestroyed(): Boolean
    fun isPaused(): Boolean
    fun isAttached(): Boolean

    /**
     * 事件监听
     */
    fun setCallback(callback: ViewEvent?)

    /**
     * 添加观察者
     */
    fun addObserver(observer: RenderObserver)

    /**
     * 移除观察者
     */
    fun removeObserver(observer: RenderObserver)

    /**
     * 注册观察者
     */
    fun registerObserver(observer: RenderObserver)

    /**
     * 取消观察者注册
     */
    fun unregisterObserver(observer: RenderObserver)

    /**
     * 容器事件分发处理
     */
    fun handleEvent(event: ContainerEvent)

    /**
     * 获得状态码
     */
    fun getNativeRenderStatusCode(): Int?

    /**
     * 页面是否已准备好
     */
    fun isLoaded(): Boolean

    /**
     * 回调页面加载完成事件
     */
    fun onPageLoadComplete(
        success: Boolean,
        reason: ErrorReason? = null,
        composeEvent: d_2?,
    )

    /**
     * 回调页面加载失败事件
     */
    fun onError(
        error: Throwable,
        jalderelErrorTag: ErrorReason?,
        composeEvent: d_2?,
    )

    /**
     * 回收页面
     */
    fun release()

    /**
     * 页面已被销毁
     */
    fun onDestroy()

    /**
     * content view 的渲染配置
     */
    fun hasFeature(featureKey: String): Boolean
}
