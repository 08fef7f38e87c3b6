package com.tencent.fennovex.login_impl;

/**
 * Resource ids used by the login module
 */
public final class AttrIds {
    /**
     * Hard-coded numeric ids, not R references; they do not follow resource changes.
     */
    public static final int firstAttrId = 2130771988;
    public static final int secondAttrId = 2130772031;
}
