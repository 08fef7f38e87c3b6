/* Stand-in for the crash-report SDK's upload listener (shrunk package upload, the maker's): called members only. */
package upload;

public interface UploadStateListener {
    void onUploadStart(int requestKey);

    void onUploadEnd(int requestKey, int code, long sendSize, long receiveSize, boolean success, String exMsg);
}
