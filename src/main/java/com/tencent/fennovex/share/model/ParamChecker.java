package com.tencent.fennovex.share.model;

import java.util.Map;

import kotlin.Pair;

public abstract class ParamChecker {
    public static final Pair<Boolean, String> checkParams(Map<?, ?> obj, String... args) {
        return findMissingParam(obj, args);
    }

    /**
     * Stops at the first key whose value is absent or prints as empty. A null map fails on the
     * first key, and an empty key list always passes.
     */
    private static final Pair<Boolean, String> findMissingParam(Map<?, ?> obj, String... args) {
        for (String str : args) {
            Object obj2 = obj != null ? obj.get(str) : null;
            String obj3 = obj2 != null ? obj2.toString() : null;
            if (obj3 == null || obj3.length() == 0) {
                return new Pair<>(Boolean.FALSE, "缺少参数" + str);
            }
        }
        return new Pair<>(Boolean.TRUE, "");
    }
}
