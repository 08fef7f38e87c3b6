/*
 * Receives a Throwable for whichever handler implementation is registered.
 */
package contracts;

public interface ErrorHandler {
    void handle(Throwable throwable);
}
