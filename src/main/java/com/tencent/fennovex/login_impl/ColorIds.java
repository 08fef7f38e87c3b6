package com.tencent.fennovex.login_impl;

/**
 * Resource ids used by the login module
 */
public final class ColorIds {
    /**
     * Hard-coded numeric ids, not R references; they do not follow resource changes.
     */
    public static final int firstColorId = 2131623982;
    public static final int secondColorId = 2131623983;
}
