/*
 * Holds static integer IDs for attributes that the login module reads; they are non-final, so they
 * can be reassigned at runtime.
 */
package com.tencent.fennovex.login;

public abstract class AttrIds {
    public static int attrPrimary = 2130771988;
    public static int attrSecondary = 2130771990;
    public static int attrShadow = 2130772035;
}
