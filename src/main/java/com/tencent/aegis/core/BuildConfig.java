package com.tencent.aegis.core;

public final class BuildConfig {
}
