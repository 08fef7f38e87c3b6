/*
 * Common interface of UploadResult and its builder, exposing the default instance and the
 * initialization check.
 */
package com.tencent.ilink.network;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface UploadResultOrBuilder extends MessageLiteOrBuilder {
    @Override
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
