/*
 * Holds static, non-final integer view IDs used by the login module's layouts, such as the header,
 * footer, input, logo, progress and cancel views.
 */
package com.tencent.fennovex.login;

public abstract class ViewIds {
    public static int viewCancel = 2131427773;
    public static int viewContainer = 2131428303;
    public static int viewEditContainer = 2131428306;
    public static int viewFooter = 2131428887;
    public static int viewHeader = 2131428888;
    public static int viewInput = 2131428890;
    public static int viewLogo = 2131428970;
    public static int viewProgress = 2131429181;
}
