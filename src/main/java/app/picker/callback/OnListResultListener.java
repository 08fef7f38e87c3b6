/*
 * Listener that receives a list result without a declared element type.
 */
package app.picker.callback;

import java.util.List;

public interface OnListResultListener {
    void onListResult(List result);
}
