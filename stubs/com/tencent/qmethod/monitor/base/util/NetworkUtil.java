/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class NetworkUtil {
    public static final NetworkUtil c = new NetworkUtil();

    /** Encodes a report field for transport (Base64 of the UTF-8 text). */
    public String a(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
