package app.garlaria.callbacks;

import java.util.List;

/**
 * Ignores all three lists given to onDataLists and only reports success through onSuccess, while
 * failure still arrives through onFail.
 */
public interface SuccessOnlyCallback extends ListCallback {
    @Override // app.garlaria.callbacks.ListCallback
    default void onDataLists(List firstList, List secondList, List thirdList) {
        onSuccess();
    }

    void onSuccess();
}
