/*
 * Holds static, non-final integer layout IDs for the login module.
 */
package com.tencent.fennovex.login;

public abstract class LayoutIds {
    public static int layoutFull = 2131623985;
    public static int layoutItem = 2131623986;
    public static int layoutMain = 2131624454;
}
