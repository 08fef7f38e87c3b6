/*
 * Single-method contract for dispatching an object with EventParams to an EventHandler.
 */
package app.task;

import app.task.handler.EventHandler;
import app.task.event.EventParams;

public interface EventDispatcher2 {
    void dispatch(EventHandler eventHandler, Object obj, EventParams eventParams);
}
