/*
 * Checks that each named key in a map has a non-empty string value, and returns a Pair holding a
 * success flag and a message.
 */
package com.tencent.fennovex.share.model;

import java.util.Map;

import kotlin.Pair;

public abstract class ParamChecker {
    public static final Pair<Boolean, String> checkParams(Map<?, ?> params, String... args) {
        return findMissingParam(params, args);
    }

    private static final Pair<Boolean, String> findMissingParam(Map<?, ?> params, String... args) {
        for (String key : args) {
            Object value = params != null ? params.get(key) : null;
            String text = value != null ? value.toString() : null;
            // A key that is absent, maps to null or has an empty toString stops the loop. A null
            // map fails on the first key, and an empty key list passes.
            if (text == null || text.length() == 0) {
                return new Pair<>(Boolean.FALSE, "缺少参数" + key);
            }
        }
        return new Pair<>(Boolean.TRUE, "");
    }
}
