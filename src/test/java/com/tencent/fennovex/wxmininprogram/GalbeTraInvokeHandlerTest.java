/*
 * Tests the method-call filter built from a JSON map of canonical class names to method names.
 * Each call passes the method name, JVM descriptor, receiver and arguments. It also passes a
 * one-slot flag array that the handler sets when it answers the call itself.
 */
package com.tencent.fennovex.wxmininprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import galbetra.GalbeTraInvokeHandler;

@RunWith(RobolectricTestRunner.class)
public class GalbeTraInvokeHandlerTest {

    /**
     * Public and static so the filter can match it by its canonical name and unblocked calls can
     * run its real methods.
     */
    public static class Device {
        public String deviceId() {
            return "real-id";
        }

        public String model(String prefix) {
            return prefix + "model";
        }
    }

    /** The mini-program runtime's API filter: a listed method of the listed caller class is
     * answered with null and never reached; the caller's other methods go through. */
    @Test
    public void listedApisAreBlockedOthersGoThrough() {
        GalbeTraInvokeHandler handler = new GalbeTraInvokeHandler(
                "{\"" + Device.class.getCanonicalName() + "\":[\"deviceId\"]}");
        boolean[] handled = {false};

        assertNull(handler.onHandle("deviceId", "()Ljava/lang/String;", new Device(), new Object[0], handled));
        assertTrue(handled[0]);
        assertEquals("a-model", handler.onHandle("model", "(Ljava/lang/String;)Ljava/lang/String;", new Device(), new Object[]{"a-"}, handled));
        // An empty config lists nothing, so the same call returns the method's own result.
        assertEquals("real-id", new GalbeTraInvokeHandler("").onHandle("deviceId", "()Ljava/lang/String;", new Device(), new Object[0], handled));
    }
}
