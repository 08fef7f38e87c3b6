/*
 * Callback delivering an untyped result list, or else a cancellation.
 */
package app.picker.callback;

import java.util.ArrayList;

public interface ResultCallback {
    void onResult(ArrayList result);
    void onCancel();
}
