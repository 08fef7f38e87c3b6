package com.tencent.fennovex.sdk_impl.bridge;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class JalderelJSApiTest {

    /** A Kuikly page calls module "WXModule" by name with its JSON: an async store answers through
     * the callback, a sync read by its return value. */
    @Test
    public void kuiklyPageStoresAndReadsAValueThroughWXModule() throws Exception {
        JalderelJSApi module = new JalderelJSApi(null, null);
        List<Object> answers = new ArrayList<>();

        module.call("setStorage", "{\"key\":\"risk\",\"data\":\"low\"}", result -> {
            answers.add(result);
            return Unit.INSTANCE;
        });
        assertEquals(1, answers.size());
        assertEquals(0, ((Map<?, ?>) answers.get(0)).get("retcode"));
        JSONObject read = new JSONObject((String) module.call("getStorageSync", "{\"key\":\"risk\"}", null));
        assertEquals("low", read.getString("data"));
    }
}
