package net.garrobex;

import java.util.Map;

/**
 * The answer of an HTTP call: a code, the headers and the body text. The clients call either
 * onResponse or onResult, and a callback implements one of the two; each hands on to the other.
 */
public interface ResponseCallback {
    default void onResponse(int code, Map<String, String> header, String body) {
        onResult(code, header, body);
    }

    default void onResult(int code, Map<String, String> header, String body) {
        onResponse(code, header, body);
    }
}
