/*
 * Holds three int resource identifiers as compile-time constants inlined into callers.
 */
package com.tencent.fennovex.password;

public final class ResIds {

    public static final int firstResId = 2131099803;

    public static final int secondResId = 2131100241;

    public static final int thirdResId = 2131100258;
}
