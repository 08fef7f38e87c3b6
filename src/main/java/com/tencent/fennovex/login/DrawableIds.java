/*
 * Holds static, non-final integer drawable IDs for the login module.
 */
package com.tencent.fennovex.login;

public abstract class DrawableIds {
    public static int iconClose = 2131231350;
    public static int iconLogo = 2131231351;
}
