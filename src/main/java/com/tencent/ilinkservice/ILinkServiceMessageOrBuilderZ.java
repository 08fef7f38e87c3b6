package com.tencent.ilinkservice;

import com.google.protobuf.l0_2;
import com.google.protobuf.m0_2;

/**
 * Redeclares the two inherited accessors with this message's own return type.
 */
public interface ILinkServiceMessageOrBuilderZ extends m0_2 {

    @Override
    l0_2 getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
