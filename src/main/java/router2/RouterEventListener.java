package router2;

/**
 * Single-method listener, so it can be passed as a lambda.
 */
public interface RouterEventListener {

    /**
     * 事件回调
     *
     * @param event 事件路由
     * @param data  事件数据
     */
    void onEvent(String event, Object data);

}
