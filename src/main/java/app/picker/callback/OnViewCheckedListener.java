/*
 * Listener told when a view's checked state changes to a value.
 */
package app.picker.callback;

import android.view.View;

public interface OnViewCheckedListener {
    void onViewChecked(View view, boolean checked);
}
