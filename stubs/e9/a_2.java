/* Stand-in for the crash-report SDK's upload listener (shrunk name e9.a_2, the maker's): called members only. */
package e9;

public interface a_2 {
    /** Upload started. */
    void a(int requestKey);

    void onUploadEnd(int requestKey, int code, long sendSize, long receiveSize, boolean success, String exMsg);
}
