/*
 * Three states a terms event can take: denied, GRANT, or confirmed.
 */
package com.tencent.fennovex;

public enum TermEventState {
        /**
         * 已拒绝
         */
        DENIED,

        GRANT,

        /**
         * 已同意
         */
        CONFIRMED,
    }
