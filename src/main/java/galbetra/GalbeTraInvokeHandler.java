package galbetra;

import android.text.TextUtils;

import com.cybelio.kmm.kjson.seri.KJSONException;
import com.cybelio.kmm.kreporter.KModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import analytics.ReporterHub;

import app.json.JsonObject;

import app.wxa.ApiInvokeHandler;

import logging.Logger3;

/**
 * igsApis is a JSON object. Its keys are caller class canonical names, and each maps to a list of
 * method names whose calls return null instead of reaching super.
 */
public class GalbeTraInvokeHandler extends ApiInvokeHandler {
    private final String igsApis;

    public GalbeTraInvokeHandler(String str) {
        Logger3.info("LctWxaGalbeTraInvokeHandler igsApis: " + str);
        this.igsApis = str;
    }

    @Override
    public Object onHandle(String str, String str2, Object obj, Object[] objArr, boolean[] zArr) {
        Logger3.info("onHandle: methodName: " + str + ", methodDec: " + str2 + ", caller: " + obj + ", args: " + objArr + ", handled: " + zArr);
        // zArr[0] is the handled flag. It is cleared first, so it stays false unless a rule below
        // sets it.
        zArr[0] = false;
        // A null caller or an empty rule string skips matching and goes straight to super.
        if (obj != null && !TextUtils.isEmpty(this.igsApis)) {
            String canonicalName = obj.getClass().getCanonicalName();
            try {
                // Lets the checked KJSONException be caught; the JSON calls do not declare it.
                if (false) {
                    throw (KJSONException) null;
                }
                // The rules are parsed again on every call. A parse failure is only logged, and
                // the call then falls through to super.
                JsonObject jsonObject = new JsonObject(this.igsApis);
                Iterator<String> it = ((Set<String>) jsonObject.keySet()).iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    if (next.equals(canonicalName)) {
                        List list = jsonObject.getList(next);
                        if (list != null) {
                            Iterator<Object> it2 = list.iterator();
                            while (it2.hasNext()) {
                                // This is set as soon as the caller's class has a non-empty list,
                                // even when no name matches, and that value is passed on to super.
                                zArr[0] = true;
                                if (it2.next().equals(str)) {
                                    return null;
                                }
                            }
                        }
                    }
                }
            } catch (KJSONException e) {
                Logger3.error("api handler: " + e.getMessage());
            }
        }
        // An IllegalArgumentException from super is reported with the full call context, marked
        // handled, and answered with null.
        try {
            return super.onHandle(str, str2, obj, objArr, zArr);
        } catch (IllegalArgumentException unused) {
            HashMap hashMap = new HashMap();
            hashMap.put("methodName", str);
            hashMap.put("methodDec", str2);
            hashMap.put("caller", obj);
            hashMap.put("args", objArr);
            hashMap.put("handled", zArr);
            ReporterHub.reportInfo(KModule.wx, "handler", hashMap);
            zArr[0] = true;
            return null;
        }
    }
}
