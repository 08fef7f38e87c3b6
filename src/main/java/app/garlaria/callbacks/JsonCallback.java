/*
 * Callback that receives a single JSON object result.
 */
package app.garlaria.callbacks;

import org.json.JSONObject;

public interface JsonCallback {
    void onJson(JSONObject json);
}
