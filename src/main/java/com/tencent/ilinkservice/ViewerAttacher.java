/*
 * Declares a protobuf-lite message-or-builder view that exposes its default instance and whether
 * all required fields are set.
 */
package com.tencent.ilinkservice;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ViewerAttacher extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
