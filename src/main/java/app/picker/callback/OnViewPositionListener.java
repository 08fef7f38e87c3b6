/*
 * Listener that receives a view together with its position index.
 */
package app.picker.callback;

import android.view.View;

public interface OnViewPositionListener {
    void onViewPosition(View view, int position);
}
