/*
 * Intercepts API invocations and suppresses those named in a JSON list before falling back to the
 * base handler. The list maps a caller's canonical class name to method names, and a listed call
 * returns null without reaching the base class. Other calls go to super.onHandle. If that call
 * throws IllegalArgumentException, the call details are reported and the call is marked handled
 * with a null result.
 */
package galbetra;

import android.text.TextUtils;

import com.cybelio.kmm.kjson.seri.KJSONException;
import com.cybelio.kmm.kreporter.KModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import analytics.ReporterHub;

import app.json.JsonObject;

import app.wxa.ApiInvokeHandler;

import logging.Logger3;

public class GalbeTraInvokeHandler extends ApiInvokeHandler {
    /**
     * Raw JSON text, parsed again on every onHandle call. A null or empty value skips the lookup
     * entirely.
     */
    private final String igsApis;

    public GalbeTraInvokeHandler(String igsApis) {
        Logger3.info("LctWxaGalbeTraInvokeHandler igsApis: " + igsApis);
        this.igsApis = igsApis;
    }

    @Override
    public Object onHandle(String methodName, String methodDesc, Object caller, Object[] args, boolean[] handled) {
        Logger3.info("onHandle: methodName: " + methodName + ", methodDec: " + methodDesc + ", caller: " + caller + ", args: " + args + ", handled: " + handled);
        // handled[0] is the handled flag. It is cleared first, so it stays false unless a rule below
        // sets it.
        handled[0] = false;
        if (caller != null && !TextUtils.isEmpty(this.igsApis)) {
            // This value is compared with each JSON key by equals, so keys must be full canonical
            // names. Anonymous classes have a null canonical name and never match.
            String canonicalName = caller.getClass().getCanonicalName();
            try {
                // Lets the checked KJSONException be caught; the JSON calls do not declare it.
                if (false) {
                    throw (KJSONException) null;
                }
                JsonObject jsonObject = new JsonObject(this.igsApis);
                Iterator<String> it = jsonObject.keySet().iterator();
                while (it.hasNext()) {
                    String className = it.next();
                    if (className.equals(canonicalName)) {
                        List list = jsonObject.getList(className);
                        if (list != null) {
                            Iterator<Object> nameIterator = list.iterator();
                            while (nameIterator.hasNext()) {
                                handled[0] = true;
                                // Example: with igsApis {"a.B":["open"]}, a caller of class a.B
                                // and methodName "open", the method returns null and handled[0] is
                                // true.
                                if (nameIterator.next().equals(methodName)) {
                                    return null;
                                }
                            }
                        }
                    }
                }
            } catch (KJSONException e) {
                // Bad JSON is only logged, and the call still continues to the base handler.
                Logger3.error("api handler: " + e.getMessage());
            }
        }
        try {
            return super.onHandle(methodName, methodDesc, caller, args, handled);
        } catch (IllegalArgumentException unused) {
            HashMap details = new HashMap();
            details.put("methodName", methodName);
            details.put("methodDec", methodDesc);
            details.put("caller", caller);
            details.put("args", args);
            details.put("handled", handled);
            ReporterHub.reportInfo(KModule.wx, "handler", details);
            handled[0] = true;
            return null;
        }
    }
}
