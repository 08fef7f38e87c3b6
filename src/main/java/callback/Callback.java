/*
 * Single-method hook that receives one result value of type T.
 */
package callback;

public interface Callback<T> {
    void call(T result);
}
