package page.state;

import callback.ResultCallback;

import com.tencent.fennovex.page.InvokeAction;

import org.json.JSONObject;

public interface CallInvoker {

    void invokeCall(InvokeAction invokeAction, String str, JSONObject jSONObject, ResultCallback resultCallback);

    abstract class CallInvokerDefaults {

        /**
         * Bit 4 nulls jSONObject and bit 8 nulls the callback; bits 1 and 2 are ignored, so
         * invokeAction and str always pass through. Example: mask 12 drops both, mask 4 keeps the
         * callback. A non-null obj throws.
         */
        public static void invokeCallWithDefaults(CallInvoker callInvoker, InvokeAction invokeAction, String str, JSONObject jSONObject, ResultCallback resultCallback, int i10, Object obj) {
            ResultCallback callback;
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeCall");
            }
            if ((i10 & 4) != 0) {
                jSONObject = null;
            }
            if ((i10 & 8) != 0) {
                callback = null;
            } else {
                callback = resultCallback;
            }
            callInvoker.invokeCall(invokeAction, str, jSONObject, callback);
        }
    }
}
