package app.core;

/**
 * 事件处理器接口
 */
public interface EventHandler {
    /**
     * 处理事件
     * @param event 事件数据
     */
    void handleEvent(NormalLog event);
}
