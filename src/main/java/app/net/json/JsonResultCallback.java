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
            // A missing retcode reads as 0 and so counts as success; a nonzero retcode is a
            // failure. For an unparsable body, code >= 0 alone decides.
            int retcode = json.optInt("retcode", 0); // result code
            success = (retcode == 0);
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
