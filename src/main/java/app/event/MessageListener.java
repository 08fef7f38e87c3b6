/*
 * Receives a callback taking a Bitmap and Boolean through onMessage, and a close signal through
 * onClose.
 */
package app.event;

import android.graphics.Bitmap;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// 消息监听器
public interface MessageListener {
    void onMessage(Function2<Bitmap, Boolean, Unit> message);

    void onClose();
}
