/*
 * Common read interface that FileUploadInfo and its Builder both implement, extending
 * protobuf-lite's MessageLiteOrBuilder.
 */
package com.tencent.ilink.network;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface FileUploadInfoOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
