/*
 * Lite protobuf view that restates both inherited MessageLiteOrBuilder methods and adds nothing.
 */
package com.tencent.ilinkservice;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ILinkServiceMessageOrBuilderY extends MessageLiteOrBuilder {

    @Override
    MessageLite getDefaultInstanceForType();

    /**
     * Per protobuf, true once every required field has been set.
     */
    @Override
    boolean isInitialized();
}
