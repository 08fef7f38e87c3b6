// Stand-in for DSBridge (JitPack only, not on Maven Central): the page's reply channel of an async call.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T value);
}
