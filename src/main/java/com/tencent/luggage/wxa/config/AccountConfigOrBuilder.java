/*
 * Common type implemented by AccountConfig and its Builder, redeclaring protobuf-lite
 * default-instance and initialization queries.
 */
package com.tencent.luggage.wxa.config;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface AccountConfigOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
