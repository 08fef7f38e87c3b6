package page.state;

import callback.ResultCallback;

import com.tencent.fennovex.page.InvokeAction;

import org.json.JSONObject;

public interface CallInvoker {

    void invokeCall(InvokeAction invokeAction, String method, JSONObject args, ResultCallback resultCallback);

    abstract class CallInvokerDefaults {

        /**
         * Bit 4 nulls args and bit 8 nulls the callback; bits 1 and 2 are ignored, so
         * invokeAction and method always pass through. Example: mask 12 drops both, mask 4 keeps the
         * callback. A non-null marker throws.
         */
        public static void invokeCallWithDefaults(CallInvoker callInvoker, InvokeAction invokeAction, String method, JSONObject args, ResultCallback resultCallback, int mask, Object marker) {
            ResultCallback callback;
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: invokeCall");
            }
            if ((mask & 4) != 0) {
                args = null;
            }
            if ((mask & 8) != 0) {
                callback = null;
            } else {
                callback = resultCallback;
            }
            callInvoker.invokeCall(invokeAction, method, args, callback);
        }
    }
}
