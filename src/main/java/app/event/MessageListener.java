package app.event;

import app.callback.ResultCallback2;

// 消息监听器
public interface MessageListener {
    void onMessage(ResultCallback2 message);

    void onClose();
}
