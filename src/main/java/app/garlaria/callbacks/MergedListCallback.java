/*
 * Turns the three-list result into one list for onMergedList.
 */
package app.garlaria.callbacks;

import java.util.ArrayList;
import java.util.List;

public interface MergedListCallback extends ListCallback {
    @Override // app.garlaria.callbacks.ListCallback
    default void onDataLists(List firstList, List secondList, List thirdList) {
        // Only the first and second lists are joined, in that order, and the third is dropped. For
        // lists [a] and [b, c], onMergedList gets [a, b, c].
        List merged = new ArrayList<>();
        merged.addAll(firstList);
        merged.addAll(secondList);
        onMergedList(merged);
    }

    void onMergedList(List list);
}
