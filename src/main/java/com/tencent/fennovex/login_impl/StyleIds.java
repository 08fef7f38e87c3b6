package com.tencent.fennovex.login_impl;

/**
 * Resource ids used by the login module
 */
public final class StyleIds {
    /**
     * Hard-coded numeric id, not an R reference; it does not follow resource changes.
     */
    public static final int firstStyleId = 2131952423;
}
