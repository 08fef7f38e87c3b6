/*
 * Read-only view shared by the FileDownloadInfo message and its Builder, on top of protobuf-lite's
 * MessageLiteOrBuilder.
 */
package com.tencent.ilink.network;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface FileDownloadInfoOrBuilder extends MessageLiteOrBuilder {
    MessageLite getDefaultInstanceForType();

    boolean isInitialized();
}
