/*
 * Supplies a long item id for a given view when asked.
 */
package app.picker.callback;

import android.view.View;

public interface ViewIdProvider {
    long getItemId(View view);
}
