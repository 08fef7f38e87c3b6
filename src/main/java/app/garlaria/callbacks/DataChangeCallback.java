/*
 * Callback receiving a key together with its old and new delivery data.
 */
package app.garlaria.callbacks;

import com.tencent.rdelivery.data.RDeliveryData;

public interface DataChangeCallback {
    void onDataChanged(String key, RDeliveryData oldData, RDeliveryData newData);
}
