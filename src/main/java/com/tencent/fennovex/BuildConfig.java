package com.tencent.fennovex;

public final class BuildConfig {

    public static final String DEFAULT_PATCH_ID = "20260428185553803";
}
