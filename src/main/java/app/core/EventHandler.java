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

    /** The name the page reports (app.tracking) send their logs under. */
    default void log(NormalLog event) {
        handleEvent(event);
    }
}
