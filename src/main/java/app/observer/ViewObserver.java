package app.observer;

import app.view.ViewEvent;

/**
 * 视图观察者接口
 */
public interface ViewObserver {
    /**
     * 注册事件处理器
     *
     * @param handler 事件处理器
     */
    void registerHandler(ViewHandler handler);

    /**
     * 处理视图事件
     *
     * @param viewEvent 视图事件
     */
    void onViewEvent(ViewEvent viewEvent);

}
