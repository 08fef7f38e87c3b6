package com.tencent.ilinkservice;

import com.google.protobuf.l0_2;
import com.google.protobuf.m0_2;

public interface ILinkServiceMessageOrBuilderO extends m0_2 {

    @Override
    l0_2 getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
