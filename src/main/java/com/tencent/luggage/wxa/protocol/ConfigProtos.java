package com.tencent.luggage.wxa.protocol;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class ConfigProtos {
    public static final class LaunchConfig extends GeneratedMessageLite<LaunchConfig, LaunchConfig.LaunchConfigBuilder>
            implements LaunchConfigOrBuilder {
        private static final LaunchConfig DEFAULT_INSTANCE;
        private static volatile Parser<LaunchConfig> PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String capath_ = "";
        private String deviceType_ = "";
        private String extBuffer_ = "";
        private boolean includeDevLog_;
        private Internal.ProtobufList<String> logPath_;
        private int productId_;
        private String token_ = "";
        private long uin_;
        private String username_ = "";
        private int version_;

        public static final class LaunchConfigBuilder extends GeneratedMessageLite.Builder<LaunchConfig, LaunchConfigBuilder>
                implements LaunchConfigOrBuilder {
            private LaunchConfigBuilder() {
                super(LaunchConfig.DEFAULT_INSTANCE);
            }

            public LaunchConfigBuilder setToken(String value) {
                copyOnWrite();
                ((LaunchConfig) this.instance).setToken(value);
                return this;
            }

            public LaunchConfigBuilder setExtBuffer(String value) {
                copyOnWrite();
                ((LaunchConfig) this.instance).setExtBuffer(value);
                return this;
            }

            public LaunchConfigBuilder setCapath(String value) {
                copyOnWrite();
                ((LaunchConfig) this.instance).setCapath(value);
                return this;
            }

            public LaunchConfigBuilder addAllLogPath(Iterable<String> values) {
                copyOnWrite();
                ((LaunchConfig) this.instance).addAllLogPath(values);
                return this;
            }

            public LaunchConfigBuilder setIncludeDevLog(boolean value) {
                copyOnWrite();
                ((LaunchConfig) this.instance).setIncludeDevLog(value);
                return this;
            }

            public LaunchConfigBuilder setUin(long value) {
                copyOnWrite();
                ((LaunchConfig) this.instance).setUin(value);
                return this;
            }

            public LaunchConfigBuilder setUsername(String value) {
                copyOnWrite();
                ((LaunchConfig) this.instance).setUsername(value);
                return this;
            }
        }

        static {
            LaunchConfig defaultInstance = new LaunchConfig();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(LaunchConfig.class, defaultInstance);
        }

        private LaunchConfig() {
            Internal.ProtobufList<String> emptyLogPath = GeneratedMessageLite.emptyProtobufList();
            this.logPath_ = emptyLogPath;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case NEW_BUILDER:
                    return new LaunchConfigBuilder();
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[11];
                    objects[0] = "bitField0_";
                    objects[1] = "token_";
                    objects[2] = "logPath_";
                    objects[3] = "includeDevLog_";
                    objects[4] = "extBuffer_";
                    objects[5] = "capath_";
                    objects[6] = "uin_";
                    objects[7] = "username_";
                    objects[8] = "deviceType_";
                    objects[9] = "version_";
                    objects[10] = "productId_";
                    // Encoded field layout read by the protobuf lite runtime
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\n\u0000\u0001\u0001\n\n\u0000\u0001\u0000\u0001\b\u0000\u0002\u001a\u0003\u0007\u0001\u0004\b\u0002\u0005\b\u0003\u0006\u0003\u0004\u0007\b\u0005\b\b\u0006\t\u000b\u0007\n\u000b\b", objects);
                }
                case NEW_MUTABLE_INSTANCE:
                    return new LaunchConfig();
                case GET_PARSER: {
                    Parser<LaunchConfig> parser = PARSER;
                    if (parser == null) {
                        synchronized (LaunchConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        private void setToken(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.token_ = value;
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

        private void ensureLogPathIsMutable() {
            if (!this.logPath_.isModifiable()) {
                this.logPath_ = GeneratedMessageLite.mutableCopy(this.logPath_);
            }
        }

        private void addAllLogPath(Iterable<String> values) {
            ensureLogPathIsMutable();
            AbstractMessageLite.addAll(values, this.logPath_);
        }

        private void setIncludeDevLog(boolean value) {
            this.bitField0_ |= 2;
            this.includeDevLog_ = value;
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

        public static LaunchConfigBuilder newBuilder() {
            return (LaunchConfigBuilder) DEFAULT_INSTANCE.createBuilder();
        }
    }

    public static final class DebugSettings extends GeneratedMessageLite<DebugSettings, DebugSettings.DebugSettingsBuilder>
            implements DebugSettingsOrBuilder {
        private static final DebugSettings DEFAULT_INSTANCE;
        private static volatile Parser<DebugSettings> PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int debugNet_;
        private String debugIp_ = "";
        private String fileDir_ = "";
        private int selectDomain_;

        public static final class DebugSettingsBuilder extends GeneratedMessageLite.Builder<DebugSettings, DebugSettingsBuilder>
                implements DebugSettingsOrBuilder {
            private DebugSettingsBuilder() {
                super(DebugSettings.DEFAULT_INSTANCE);
            }

            public DebugSettingsBuilder setFileDir(String value) {
                copyOnWrite();
                ((DebugSettings) this.instance).setFileDir(value);
                return this;
            }

            public DebugSettingsBuilder setDebugIp(String value) {
                copyOnWrite();
                ((DebugSettings) this.instance).setDebugIp(value);
                return this;
            }

            public DebugSettingsBuilder setDebugNet(int value) {
                copyOnWrite();
                ((DebugSettings) this.instance).setDebugNet(value);
                return this;
            }

            public DebugSettingsBuilder setSelectDomain(int value) {
                copyOnWrite();
                ((DebugSettings) this.instance).setSelectDomain(value);
                return this;
            }
        }

        static {
            DebugSettings defaultInstance = new DebugSettings();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(DebugSettings.class, defaultInstance);
        }

        private DebugSettings() {
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case NEW_BUILDER:
                    return new DebugSettingsBuilder();
                case BUILD_MESSAGE_INFO:
                    // Encoded field layout read by the protobuf lite runtime
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\b\u0002\u0004\u000b\u0003", new Object[]{"bitField0_", "fileDir_", "debugNet_", "debugIp_", "selectDomain_"});
                case NEW_MUTABLE_INSTANCE:
                    return new DebugSettings();
                case GET_PARSER: {
                    Parser<DebugSettings> parser = PARSER;
                    if (parser == null) {
                        synchronized (DebugSettings.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        private void setFileDir(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.fileDir_ = value;
        }

        private void setDebugIp(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.debugIp_ = value;
        }

        private void setDebugNet(int value) {
            this.bitField0_ |= 2;
            this.debugNet_ = value;
        }

        private void setSelectDomain(int value) {
            this.bitField0_ |= 8;
            this.selectDomain_ = value;
        }

        public static DebugSettingsBuilder newBuilder() {
            return (DebugSettingsBuilder) DEFAULT_INSTANCE.createBuilder();
        }
    }

    public static final class SignatureInfo extends GeneratedMessageLite<SignatureInfo, SignatureInfo.SignatureInfoBuilder>
            implements SignatureInfoOrBuilder {
        private static final SignatureInfo DEFAULT_INSTANCE;
        private static volatile Parser<SignatureInfo> PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int ilinkProductId_;
        private String signature_ = "";
        private int signatureTimestamp_;

        public static final class SignatureInfoBuilder extends GeneratedMessageLite.Builder<SignatureInfo, SignatureInfoBuilder>
                implements SignatureInfoOrBuilder {
            private SignatureInfoBuilder() {
                super(SignatureInfo.DEFAULT_INSTANCE);
            }

            public SignatureInfoBuilder setSignature(String value) {
                copyOnWrite();
                ((SignatureInfo) this.instance).setSignature(value);
                return this;
            }

            public SignatureInfoBuilder setSignatureTimestamp(int value) {
                copyOnWrite();
                ((SignatureInfo) this.instance).setSignatureTimestamp(value);
                return this;
            }

            public SignatureInfoBuilder setIlinkProductId(int value) {
                copyOnWrite();
                ((SignatureInfo) this.instance).setIlinkProductId(value);
                return this;
            }
        }

        static {
            SignatureInfo defaultInstance = new SignatureInfo();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(SignatureInfo.class, defaultInstance);
        }

        private SignatureInfo() {
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case NEW_BUILDER:
                    return new SignatureInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    // Encoded field layout read by the protobuf lite runtime
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0004\u0000\u0002\b\u0001\u0003\u000b\u0002", new Object[]{"bitField0_", "ilinkProductId_", "signature_", "signatureTimestamp_"});
                case NEW_MUTABLE_INSTANCE:
                    return new SignatureInfo();
                case GET_PARSER: {
                    Parser<SignatureInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (SignatureInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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

        public String getSignature() {
            return signature_;
        }

        public int getIlinkProductId() {
            return ilinkProductId_;
        }

        public int getSignatureTimestamp() {
            return signatureTimestamp_;
        }

        private void setIlinkProductId(int value) {
            this.bitField0_ |= 1;
            this.ilinkProductId_ = value;
        }

        private void setSignature(String value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.signature_ = value;
        }

        private void setSignatureTimestamp(int value) {
            this.bitField0_ |= 4;
            this.signatureTimestamp_ = value;
        }

        public static SignatureInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static SignatureInfoBuilder newBuilder() {
            return (SignatureInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }
    }
}
