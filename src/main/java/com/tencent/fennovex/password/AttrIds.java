/*
 * Holds two int attribute identifiers as constants the compiler inlines into callers.
 */
package com.tencent.fennovex.password;

public final class AttrIds {

    public static final int attrFirst = 2130771983;

    public static final int attrSecond = 2130771989;
}
