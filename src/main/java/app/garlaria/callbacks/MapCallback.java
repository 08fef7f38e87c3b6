/*
 * Callback receiving a map result, or a message on failure.
 */
package app.garlaria.callbacks;

import java.util.Map;

public interface MapCallback {
    void onFail(String message);

    void onMapResult(Map result);
}
