package com.tencent.luggage.wxa.config;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class ConfigProtos {

    public static final class DebugConfig extends GeneratedMessageLite implements DebugConfigOrBuilder {
        private static volatile Parser PARSER;
        private static final DebugConfig DEFAULT_INSTANCE = new DebugConfig();
        private byte _hellAccFlag_;
        private int bitField0_;
        private int debugNet_;
        private int selectDomain_;
        private String fileDir_ = "";
        private String debugIp_ = "";

        private DebugConfig() {
        }

        private void setFileDir(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.fileDir_ = value;
        }

        private void setDebugNet(int value) {
            this.bitField0_ |= 2;
            this.debugNet_ = value;
        }

        private void setDebugIp(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.debugIp_ = value;
        }

        private void setSelectDomain(int value) {
            this.bitField0_ |= 8;
            this.selectDomain_ = value;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder implements DebugConfigOrBuilder {
            private Builder() {
                super(DebugConfig.DEFAULT_INSTANCE);
            }

            public Builder setFileDir(String value) {
                copyOnWrite();
                ((DebugConfig) this.instance).setFileDir(value);
                return this;
            }

            public Builder setDebugNet(int value) {
                copyOnWrite();
                ((DebugConfig) this.instance).setDebugNet(value);
                return this;
            }

            public Builder setDebugIp(String value) {
                copyOnWrite();
                ((DebugConfig) this.instance).setDebugIp(value);
                return this;
            }

            public Builder setSelectDomain(int value) {
                copyOnWrite();
                ((DebugConfig) this.instance).setSelectDomain(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DebugConfig();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"bitField0_", "fileDir_", "debugNet_", "debugIp_", "selectDomain_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\u0001\u0004\0\u0001\u0001\u0004\u0004\0\0\0\u0001\b\0\u0002\u000b\u0001\u0003\b\u0002\u0004\u000b\u0003",
                            objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (DebugConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(DebugConfig.class, DEFAULT_INSTANCE);
        }
    }

    public static final class AccountConfig extends GeneratedMessageLite implements AccountConfigOrBuilder {
        private static volatile Parser PARSER = null;
        private static final AccountConfig DEFAULT_INSTANCE = new AccountConfig();
        private byte _hellAccFlag_;
        private int bitField0_;
        private boolean includeDevLog_;
        private int productId_;
        private long uin_;
        private int version_;
        private String token_ = "";
        private Internal.ProtobufList logPath_ = GeneratedMessageLite.emptyProtobufList();
        private String extBuffer_ = "";
        private String capath_ = "";
        private String username_ = "";
        private String deviceType_ = "";

        private AccountConfig() {
        }

        private void setToken(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.token_ = value;
        }

        private void setIncludeDevLog(boolean value) {
            this.bitField0_ |= 2;
            this.includeDevLog_ = value;
        }

        private void ensureLogPathIsMutable() {
            if (!this.logPath_.isModifiable()) {
                this.logPath_ = GeneratedMessageLite.mutableCopy(this.logPath_);
            }
        }

        private void addAllLogPath(Iterable<String> values) {
            ensureLogPathIsMutable();
            AbstractMessageLite.addAll(values, this.logPath_);
        }

        private void setExtBuffer(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.extBuffer_ = value;
        }

        private void setCapath(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.capath_ = value;
        }

        private void setUin(long value) {
            this.bitField0_ |= 16;
            this.uin_ = value;
        }

        private void setUsername(String value) {
            value.getClass();
            this.bitField0_ |= 32;
            this.username_ = value;
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder implements AccountConfigOrBuilder {
            private Builder() {
                super(AccountConfig.DEFAULT_INSTANCE);
            }

            public Builder setToken(String value) {
                copyOnWrite();
                ((AccountConfig) this.instance).setToken(value);
                return this;
            }

            public Builder setIncludeDevLog(boolean value) {
                copyOnWrite();
                ((AccountConfig) this.instance).setIncludeDevLog(value);
                return this;
            }

            public Builder addAllLogPath(Iterable<String> values) {
                copyOnWrite();
                ((AccountConfig) this.instance).addAllLogPath(values);
                return this;
            }

            public Builder setExtBuffer(String value) {
                copyOnWrite();
                ((AccountConfig) this.instance).setExtBuffer(value);
                return this;
            }

            public Builder setCapath(String value) {
                copyOnWrite();
                ((AccountConfig) this.instance).setCapath(value);
                return this;
            }

            public Builder setUin(long value) {
                copyOnWrite();
                ((AccountConfig) this.instance).setUin(value);
                return this;
            }

            public Builder setUsername(String value) {
                copyOnWrite();
                ((AccountConfig) this.instance).setUsername(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AccountConfig();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"bitField0_", "token_", "logPath_", "includeDevLog_", "extBuffer_", "capath_",
                            "uin_", "username_", "deviceType_", "version_", "productId_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\u0001\n\0\u0001\u0001\n\n\0\u0001\0\u0001\b\0\u0002\u001a\u0003\u0007\u0001\u0004\b\u0002\u0005\b\u0003\u0006\u0003\u0004\u0007\b\u0005\b\b\u0006\t\u000b\u0007\n\u000b\b",
                            objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AccountConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(AccountConfig.class, DEFAULT_INSTANCE);
        }
    }

    public static final class SignatureConfig extends GeneratedMessageLite implements SignatureConfigOrBuilder {
        private static volatile Parser PARSER = null;
        private static final SignatureConfig DEFAULT_INSTANCE = new SignatureConfig();
        private byte _hellAccFlag_;
        private int bitField0_;
        private int ilinkProductId_;
        private int signatureTimestamp_;
        private String signature_ = "";

        private SignatureConfig() {
        }

        private void setIlinkProductId(int value) {
            this.bitField0_ |= 1;
            this.ilinkProductId_ = value;
        }

        public int getIlinkProductId() {
            return this.ilinkProductId_;
        }

        private void setSignature(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.signature_ = value;
        }

        public String getSignature() {
            return this.signature_;
        }

        private void setSignatureTimestamp(int value) {
            this.bitField0_ |= 4;
            this.signatureTimestamp_ = value;
        }

        public int getSignatureTimestamp() {
            return this.signatureTimestamp_;
        }

        public static SignatureConfig fromBytes(byte[] data) throws InvalidProtocolBufferException {
            return (SignatureConfig) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static final class Builder extends GeneratedMessageLite.Builder implements SignatureConfigOrBuilder {
            private Builder() {
                super(SignatureConfig.DEFAULT_INSTANCE);
            }

            public Builder setIlinkProductId(int value) {
                copyOnWrite();
                ((SignatureConfig) this.instance).setIlinkProductId(value);
                return this;
            }

            public Builder setSignature(String value) {
                copyOnWrite();
                ((SignatureConfig) this.instance).setSignature(value);
                return this;
            }

            public Builder setSignatureTimestamp(int value) {
                copyOnWrite();
                ((SignatureConfig) this.instance).setSignatureTimestamp(value);
                return this;
            }
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new SignatureConfig();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = {"bitField0_", "ilinkProductId_", "signature_", "signatureTimestamp_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE,
                            "\u0001\u0003\0\u0001\u0001\u0003\u0003\0\0\0\u0001\u0004\0\u0002\b\u0001\u0003\u000b\u0002",
                            objects);
                }
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER: {
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (SignatureConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(SignatureConfig.class, DEFAULT_INSTANCE);
        }
    }
}
