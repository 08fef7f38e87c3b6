/*
 * Checks that a Hippy page can store a value and read it back through module wx. pageCall builds a
 * HippyMap from the page's JSON, finds the EvvivoJSApi method whose @HippyMethod name matches, and
 * invokes it. The test calls setStorage with a collecting promise and then getStorageSync without
 * one.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import static org.junit.Assert.assertEquals;

import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EvvivoJSApiTest {

    /** The Hippy page's call: module "wx", method by its @HippyMethod name, the page's JSON as a HippyMap. */
    private static Object pageCall(EvvivoJSApi module, String name, String json, Promise promise) throws Exception {
        HippyMap params = new HippyMap();
        params.pushJSONObject(new JSONObject(json));
        // Only public methods are scanned, and the first one whose annotation name equals the
        // requested name is used. If none matches, the call throws NoSuchMethodException.
        for (Method method : EvvivoJSApi.class.getMethods()) {
            HippyMethod hippy = method.getAnnotation(HippyMethod.class);
            if (hippy != null && hippy.name().equals(name)) {
                // A null promise selects the one-argument synchronous form, whose return value is
                // the answer. Otherwise the two-argument form gets the promise.
                return promise == null ? method.invoke(module, params) : method.invoke(module, params, promise);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A Hippy page stores a value (answered through its promise) and reads it back through JSApi. */
    @Test
    public void hippyPageStoresAndReadsAValueThroughModuleWx() throws Exception {
        assertEquals("wx", EvvivoJSApi.class.getAnnotation(HippyNativeModule.class).name());
        EvvivoJSApi module = new EvvivoJSApi(null, null);
        List<Object> answers = new ArrayList<>();

        // The method reference acts as the promise and appends each answer in order. Exactly one
        // answer is expected.
        pageCall(module, "setStorage", "{\"key\":\"plan\",\"data\":\"weekly\"}", answers::add);
        assertEquals(1, answers.size());
        // The answer's string form is parsed as JSON, and retcode 0 marks a successful store.
        assertEquals(0, new JSONObject(answers.get(0).toString()).getInt("retcode"));
        // With no promise, the value stored under plan comes back directly.
        assertEquals("weekly", pageCall(module, "getStorageSync", "{\"key\":\"plan\"}", null));
    }
}
