/*
 * Callback receiving three lists on success, or a message on failure.
 */
package app.garlaria.callbacks;

import java.util.List;

public interface ListCallback {
    void onDataLists(List firstList, List secondList, List thirdList);

    void onFail(String message);
}
