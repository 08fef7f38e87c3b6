package app.net.json;

import org.json.JSONException;
import org.json.JSONObject;

import log.Logger;
import app.system.ResultCallback;

public class JsonResultCallback {

    private final ResultCallback callback;

    public JsonResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void onResult(int code, String result) {
        parseResult(code, result);
    }

    public void parseResult(int code, String result) {
        boolean success = (code >= 0); // http request result
        try {
            JSONObject json = new JSONObject(result);
            // A missing retcode reads as 0 and so counts as success. A nonzero retcode or an
            // unparsable body never clears success, so code >= 0 alone decides then.
            int retcode = json.optInt("retcode", 0); // result code
            if (retcode == 0) {
                success = true;
            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
        if (success) {
            callback.onResult(true, code, "success", result);
        } else {
            callback.onResult(false, code, "success but not ok", result);
        }
    }
}
