package com.tencent.fennovex.login;

public abstract class StringIds {
    /**
     * Public non-final int, so any caller can reassign this id.
     */
    public static int stringAppName = 2132017179;
}
