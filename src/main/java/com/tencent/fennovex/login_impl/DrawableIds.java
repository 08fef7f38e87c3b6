/*
 * Holds two drawable ids as compile-time constants, which javac copies into every caller.
 */
package com.tencent.fennovex.login_impl;

/**
 * Drawable Resource Ids
 */
public final class DrawableIds {
    public static final int firstDrawableId = 2131231165;
    public static final int secondDrawableId = 2131231166;
}
