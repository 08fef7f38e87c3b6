/*
 * Receives an event as an integer handler id with arbitrary data.
 */
package objectpool;

public interface EventListener {
    void onEvent(int handler, Object data);
}
