/*
 * Holds a static, non-final integer color ID for the login module.
 */
package com.tencent.fennovex.login;

public abstract class ColorIds {
    public static int colorPrimary = 2131099881;
}
