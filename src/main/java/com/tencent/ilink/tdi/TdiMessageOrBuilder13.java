/*
 * Redeclares the two protobuf MessageLiteOrBuilder methods, default instance lookup and
 * isInitialized, adding nothing else.
 */
package com.tencent.ilink.tdi;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface TdiMessageOrBuilder13 extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
