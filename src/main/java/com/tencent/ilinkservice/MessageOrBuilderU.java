package com.tencent.ilinkservice;

import com.google.protobuf.k0_2;
import com.google.protobuf.l0_2;

public interface MessageOrBuilderU extends l0_2 {
    @Override
    k0_2 getDefaultInstanceForType();

    boolean isInitialized();
}
