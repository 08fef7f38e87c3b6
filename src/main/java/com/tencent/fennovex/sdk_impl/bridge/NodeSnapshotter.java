package com.tencent.fennovex.sdk_impl.bridge;

import kotlin.jvm.functions.Function1;

/** A page fragment that can draw one of its script nodes into a bitmap of the given size. */
public interface NodeSnapshotter {
    void captureNode(int nodeId, int width, int height, String format, Function1 callback);
}
