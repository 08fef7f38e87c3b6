/*
 * Reduces the merged list to its first item, and passes null to onFirstData when the list is
 * empty.
 */
package app.garlaria.callbacks;

import com.tencent.rdelivery.data.RDeliveryData;

import java.util.List;

public interface FirstDataCallback extends MergedListCallback {
    void onFirstData(RDeliveryData data);

    @Override // app.garlaria.callbacks.MergedListCallback
    default void onMergedList(List list) {
        onFirstData(!list.isEmpty() ? (RDeliveryData) list.get(0) : null);
    }
}
