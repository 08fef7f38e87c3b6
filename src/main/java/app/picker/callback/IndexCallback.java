/*
 * Callback for a selected position and a position-plus-count range change.
 */
package app.picker.callback;

public interface IndexCallback {
    void onPositionSelected(int position);
    void onRangeChanged(int position, int cnt);
}
