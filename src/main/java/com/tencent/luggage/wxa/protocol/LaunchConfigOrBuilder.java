/*
 * Shared type implemented by the LaunchConfig message and its builder, re-declaring two methods
 * inherited from the protobuf lite interface.
 */
package com.tencent.luggage.wxa.protocol;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface LaunchConfigOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    @Override
    boolean isInitialized();
}
