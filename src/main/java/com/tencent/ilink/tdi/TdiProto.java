package com.tencent.ilink.tdi;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class TdiProto {

    public enum CryptoAlgo implements Internal.EnumLite {
        kIlinkNoCrypto(0),
        kIlinkSession(1),
        kIlinkHybridEcdh(2),
        kIlinkEcdh(3),
        ;
        private static final Internal.EnumLiteMap CONVERTER = new Internal.EnumLiteMap() {
            public CryptoAlgo convert(int number) {
                return CryptoAlgo.forNumber(number);
            }

            public Internal.EnumLite findValueByNumber(int number) {
                return this.convert(number);
            }
        };
        private final int number;

        public final int getNumber() {
            return this.number;
        }

        public static CryptoAlgo forNumber(int number) {
            switch (number) {
                case 0:
                    return kIlinkNoCrypto;
                case 1:
                    return kIlinkSession;
                case 2:
                    return kIlinkHybridEcdh;
                case 3:
                    return kIlinkEcdh;
            }
            return null;
        }

        public static Internal.EnumVerifier getVerifier() {
            return EnumVerifier.INSTANCE;
        }

        private CryptoAlgo(int number) {
            this.number = number;
        }

        private static final class EnumVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new EnumVerifier();

            public boolean isInRange(int number) {
                return CryptoAlgo.forNumber(number) != null;
            }

        }
    }
    
    public enum LoginStatus implements Internal.EnumLite {
        kTdiLoginUnknown(-1),
        kTdiLoginSuccess(0),
        kTdiRequireManualLogin(1),
        kTdiRequireAutoLogin(2),
        ;
        private static final Internal.EnumLiteMap CONVERTER = new Internal.EnumLiteMap() {
            public com.tencent.ilink.tdi.TdiProto.LoginStatus convert(int number) {
                return com.tencent.ilink.tdi.TdiProto.LoginStatus.forNumber(number);
            }

            public Internal.EnumLite findValueByNumber(int number) {
                return this.convert(number);
            }
        };
        private final int number;

        public final int getNumber() {
            return this.number;
        }

        public static LoginStatus forNumber(int number) {
            switch (number) {
                case -1:
                    return kTdiLoginUnknown;
                case 0:
                    return kTdiLoginSuccess;
                case 1:
                    return kTdiRequireManualLogin;
                case 2:
                    return kTdiRequireAutoLogin;
            }
            return null;
        }

        public static Internal.EnumVerifier getVerifier() {
            return EnumVerifier.INSTANCE;
        }

        private LoginStatus(int number) {
            this.number = number;
        }

        private static final class EnumVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new EnumVerifier();

            public boolean isInRange(int number) {
                return LoginStatus.forNumber(number) != null;
            }

        }
    }

    public enum LoginType implements Internal.EnumLite {
        kTdiLoginTypeNone(0),
        kTdiLoginTypeAuto(1),
        kTdiLoginTypeFace(2),
        kTdiLoginTypeQrCode(3),
        kTdiLoginTypeOAuth(4),
        kTdiLoginTypeThirdApp(5),
        kTdiLoginTypeVisitor(6),
        kTdiLoginTypePalm(7),
        ;
        private static final Internal.EnumLiteMap CONVERTER = new Internal.EnumLiteMap() {
            public com.tencent.ilink.tdi.TdiProto.LoginType convert(int number) {
                return com.tencent.ilink.tdi.TdiProto.LoginType.forNumber(number);
            }

            public Internal.EnumLite findValueByNumber(int number) {
                return this.convert(number);
            }
        };
        private final int number;

        public final int getNumber() {
            return this.number;
        }

        public static LoginType forNumber(int number) {
            switch (number) {
                case 0:
                    return kTdiLoginTypeNone;
                case 1:
                    return kTdiLoginTypeAuto;
                case 2:
                    return kTdiLoginTypeFace;
                case 3:
                    return kTdiLoginTypeQrCode;
                case 4:
                    return kTdiLoginTypeOAuth;
                case 5:
                    return kTdiLoginTypeThirdApp;
                case 6:
                    return kTdiLoginTypeVisitor;
                case 7:
                    return kTdiLoginTypePalm;
            }
            return null;
        }


        private LoginType(int number) {
            this.number = number;
        }
    }

    public enum LoginScene implements Internal.EnumLite {
        kTdiLoginSceneNone(0),
        kTdiLoginSceneFace(1),
        kTdiLoginSceneQrCode(2),
        kTdiLoginSceneThirdApp(5),
        kTdiLoginSceneOAuth(6),
        kTdiLoginSceneVisitor(7),
       ;
        private static final Internal.EnumLiteMap CONVERTER = new Internal.EnumLiteMap() {
            public com.tencent.ilink.tdi.TdiProto.LoginScene convert(int number) {
                return com.tencent.ilink.tdi.TdiProto.LoginScene.forNumber(number);
            }

            public Internal.EnumLite findValueByNumber(int number) {
                return this.convert(number);
            }
        };
        private final int number;

        public final int getNumber() {
            return this.number;
        }

        public static LoginScene forNumber(int number) {
            switch (number) {
                case 0:
                    return kTdiLoginSceneNone;
                case 1:
                    return kTdiLoginSceneFace;
                case 2:
                    return kTdiLoginSceneQrCode;
                case 5:
                    return kTdiLoginSceneThirdApp;
                case 6:
                    return kTdiLoginSceneOAuth;
                case 7:
                    return kTdiLoginSceneVisitor;
            }
            return null;
        }

        public static Internal.EnumVerifier getVerifier() {
            return EnumVerifier.INSTANCE;
        }

        private LoginScene(int number) {
            this.number = number;
        }

        private static final class EnumVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new EnumVerifier();

            public boolean isInRange(int number) {
                return LoginScene.forNumber(number) != null;
            }

        }
    }




    public enum NetType2 implements Internal.EnumLite {
        kIlinkShortlink(0),
        kIlinkLonglink(1),
        ;
        private static final Internal.EnumLiteMap CONVERTER = new Internal.EnumLiteMap() {
            public NetType2 convert(int number) {
                return NetType2.forNumber(number);
            }

            public Internal.EnumLite findValueByNumber(int number) {
                return this.convert(number);
            }
        };
        private final int number;

        public final int getNumber() {
            return this.number;
        }

        public static NetType2 forNumber(int number) {
            switch (number) {
                case 0:
                    return kIlinkShortlink;
                case 1:
                    return kIlinkLonglink;
            }
            return null;
        }

        public static Internal.EnumVerifier getVerifier() {
            return EnumVerifier.INSTANCE;
        }

        private NetType2(int number) {
            this.number = number;
        }

        private static final class EnumVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new EnumVerifier();

            public boolean isInRange(int number) {
                return NetType2.forNumber(number) != null;
            }

        }
    }

    public enum CancelType implements Internal.EnumLite {

        kTdiCancelUnknown(-1),

        kTdiCancelAll(0),
        kTdiCancelFaceRecognizeConfig(1),
        kTdiCancelFaceRecognize(2),
        kTdiCancelFaceExtVerify(3),
        kTdiCancelFaceLogin(4),
        kTdiCancelGetLoginQrCode(5),
        kTdiCancelCheckLoginQrCode(6),
        kTdiCancelQrCodeLogin(7),
        kTdiCancelAutoLogin(8),
        kTdiCancelLogout(9),
        kTdiCancelGetAppPushToken(10),
        kTdiCancelOAuthLogin(11),
        kTdiCancelThirdAppLogin(12),
        kTdiCancelVisitorLogin(13),
        kTdiCancelPalmLogin(14),
        ;
        private static final Internal.EnumLiteMap CONVERTER = new Internal.EnumLiteMap() {
            public com.tencent.ilink.tdi.TdiProto.CancelType convert(int number) {
                return com.tencent.ilink.tdi.TdiProto.CancelType.forNumber(number);
            }

            public Internal.EnumLite findValueByNumber(int number) {
                return this.convert(number);
            }
        };
        private final int number;

        public final int getNumber() {
            return this.number;
        }

        @Deprecated
        public static CancelType forNumberLegacy(int number) {
            return forNumber(number);
        }

        public static CancelType forNumber(int number) {
            switch (number) {
                case -1:
                    return kTdiCancelUnknown;
                case 0:
                    return kTdiCancelAll;
                case 1:
                    return kTdiCancelFaceRecognizeConfig;
                case 2:
                    return kTdiCancelFaceRecognize;
                case 3:
                    return kTdiCancelFaceExtVerify;
                case 4:
                    return kTdiCancelFaceLogin;
                case 5:
                    return kTdiCancelGetLoginQrCode;
                case 6:
                    return kTdiCancelCheckLoginQrCode;
                case 7:
                    return kTdiCancelQrCodeLogin;
                case 8:
                    return kTdiCancelAutoLogin;
                case 9:
                    return kTdiCancelLogout;
                case 10:
                    return kTdiCancelGetAppPushToken;
                case 11:
                    return kTdiCancelOAuthLogin;
                case 12:
                    return kTdiCancelThirdAppLogin;
                case 13:
                    return kTdiCancelVisitorLogin;
                case 14:
                    return kTdiCancelPalmLogin;
            }
            return null;
        }

        private CancelType(int number) {
            this.number = number;
        }

    }

    public static final class InitConfig extends GeneratedMessageLite<InitConfig, InitConfig.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder17 {
        private static final InitConfig DEFAULT_INSTANCE = new InitConfig();
        private static volatile Parser PARSER;
        private int bitField0_;
        private String appDir_;
        private int ilinkProductId_;
        private String ilinkSn_;
        private String ilinkId_;
        private String ilinkToken_;
        private LogConfig2 logConfig_;
        private String iosIdfa_;

        public static final class Builder extends GeneratedMessageLite.Builder<InitConfig, InitConfig.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder17 {
            private Builder() {
                super(InitConfig.DEFAULT_INSTANCE);
            }

            public InitConfig.Builder setAppDir(String value) {
                this.copyOnWrite();
                ((InitConfig)this.instance).setAppDir(value);
                return this;
            }

            public InitConfig.Builder setIlinkSn(String value) {
                this.copyOnWrite();
                ((InitConfig)this.instance).setIlinkSn(value);
                return this;
            }

            public InitConfig.Builder setIlinkId(String value) {
                this.copyOnWrite();
                ((InitConfig)this.instance).setIlinkId(value);
                return this;
            }

            public InitConfig.Builder setIlinkToken(String value) {
                this.copyOnWrite();
                ((InitConfig)this.instance).setIlinkToken(value);
                return this;
            }

            public InitConfig.Builder setIlinkProductId(int value) {
                this.copyOnWrite();
                ((InitConfig)this.instance).setIlinkProductId(value);
                return this;
            }
        }
        private InitConfig() {
            this.appDir_ = "";
            this.ilinkSn_ = "";
            this.ilinkId_ = "";
            this.ilinkToken_ = "";
            this.iosIdfa_ = "";
        }
        private void setIlinkProductId(int value) {
            this.bitField0_ |= 2;
            this.ilinkProductId_ = value;
        }

        private void setAppDir(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.appDir_ = value;
        }

        private void setIlinkSn(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.ilinkSn_ = value;
        }

        private void setIlinkId(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.ilinkId_ = value;
        }

        private void setIlinkToken(String value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.ilinkToken_ = value;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new InitConfig();
                case NEW_BUILDER:
                    return new InitConfig.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "appDir_", "ilinkProductId_", "ilinkSn_", "ilinkId_", "ilinkToken_", "logConfig_", "iosIdfa_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\b\u0000\u0002\u0004\u0001\u0003\b\u0002\u0004\b\u0003\u0005\b\u0004\u0006\t\u0005\u0007\b\u0006", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(InitConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static InitConfig.Builder newBuilder() {
            return (InitConfig.Builder)((InitConfig.Builder)DEFAULT_INSTANCE.createBuilder());
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(InitConfig.class, DEFAULT_INSTANCE);
        }

    }

    public static final class BusinessResponse extends GeneratedMessageLite<BusinessResponse, BusinessResponse.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder8 {

        private static final BusinessResponse DEFAULT_INSTANCE = new BusinessResponse();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int type_;
        private ByteString businessResp_;
        private int passType_;

        public static final class Builder extends GeneratedMessageLite.Builder<BusinessResponse, BusinessResponse.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder8 {
            private Builder() {
                super(BusinessResponse.DEFAULT_INSTANCE);
            }
        }

        private BusinessResponse() {
            this.type_ = 1;
            this.businessResp_ = ByteString.EMPTY;
        }

        public static BusinessResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static BusinessResponse fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new BusinessResponse();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "type_", com.tencent.ilink.tdi.CommonTypes.FaceExtVerifyType.internalGetVerifier(), "passType_", com.tencent.ilink.tdi.CommonTypes.FaceRecognizeTypeRes.internalGetVerifier(), "businessResp_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\f\u0000\u0002\f\u0001\u0003\n\u0002", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(BusinessResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(BusinessResponse.class, DEFAULT_INSTANCE);
        }
    }

    public static final class BusinessCall extends GeneratedMessageLite<BusinessCall, BusinessCall.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder7 {
        private static final BusinessCall DEFAULT_INSTANCE = new BusinessCall();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int timeoutMs_;
        private int type_;
        private int businessType_;
        private ByteString businessReq_;
        private int retryCount_;


        private BusinessCall() {
            this.type_ = 1;
            this.businessType_ = -1;
            this.businessReq_ = ByteString.EMPTY;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new BusinessCall();
                case NEW_BUILDER:
                    return new BusinessCall.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "timeoutMs_", "type_", com.tencent.ilink.tdi.CommonTypes.FaceExtVerifyType.internalGetVerifier(), "businessType_", com.tencent.ilink.tdi.CommonTypes.BusinessType.internalGetVerifier(), "businessReq_", "retryCount_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u000b\u0000\u0002\f\u0001\u0003\f\u0002\u0004\n\u0003\u0005\u0004\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(BusinessCall.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static BusinessCall fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(BusinessCall.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<BusinessCall, BusinessCall.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder7 {
            private Builder() {
                super(BusinessCall.DEFAULT_INSTANCE);
            }

        }
    }

    public static final class PayResponse extends GeneratedMessageLite<PayResponse, PayResponse.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder12 {
        private static final PayResponse DEFAULT_INSTANCE = new PayResponse();
        private static volatile Parser PARSER;
        private int bitField0_;
        private ByteString wxbaseResp_;
        private ByteString wxpayResp_;
        private int passType_;

        private PayResponse() {
            this.wxbaseResp_ = ByteString.EMPTY;
            this.wxpayResp_ = ByteString.EMPTY;
        }

        public static PayResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static PayResponse fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return (PayResponse)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PayResponse();
                case NEW_BUILDER:
                    return new PayResponse.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "wxbaseResp_", "wxpayResp_", "passType_", com.tencent.ilink.tdi.CommonTypes.FaceRecognizeTypeRes.internalGetVerifier()};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\n\u0000\u0002\n\u0001\u0003\f\u0002", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(PayResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(PayResponse.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<PayResponse, PayResponse.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder12 {
            private Builder() {
                super(PayResponse.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class FaceRecognizeRequest extends GeneratedMessageLite<FaceRecognizeRequest, FaceRecognizeRequest.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder11 {
        private static final FaceRecognizeRequest DEFAULT_INSTANCE = new FaceRecognizeRequest();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int timeoutMs_;
        private int recgType_;
        private int dataType_;
        private ByteString faceData_;
        private ByteString wxbaseReq_;
        private ByteString wxpayReq_;
        private int retryCount_;

        public static final class Builder extends GeneratedMessageLite.Builder<FaceRecognizeRequest, FaceRecognizeRequest.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder11 {
            private Builder() {
                super(FaceRecognizeRequest.DEFAULT_INSTANCE);
            }
        }
        private FaceRecognizeRequest() {
            this.recgType_ = 1;
            this.dataType_ = 1;
            this.faceData_ = ByteString.EMPTY;
            this.wxbaseReq_ = this.faceData_;
            this.wxpayReq_ = this.faceData_;
        }

        public static FaceRecognizeRequest fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new FaceRecognizeRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "timeoutMs_", "recgType_", com.tencent.ilink.tdi.CommonTypes.FaceRecognizeType.internalGetVerifier(), "dataType_", com.tencent.ilink.tdi.CommonTypes.FaceDataType.internalGetVerifier(), "faceData_", "wxbaseReq_", "wxpayReq_", "retryCount_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u000b\u0000\u0002\f\u0001\u0003\f\u0002\u0004\n\u0003\u0005\n\u0004\u0006\n\u0005\u0007\u0004\u0006", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(FaceRecognizeRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(FaceRecognizeRequest.class, DEFAULT_INSTANCE);
        }

    }

    public static final class ConfigData extends GeneratedMessageLite<ConfigData, ConfigData.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder10 {
        private static final ConfigData DEFAULT_INSTANCE = new ConfigData();
        private static volatile Parser PARSER;
        private int bitField0_;
        private ByteString configData_;

        private ConfigData() {
            this.configData_ = ByteString.EMPTY;
        }

        public static ConfigData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ConfigData fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new ConfigData();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "configData_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(ConfigData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(ConfigData.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ConfigData, ConfigData.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder10 {
            private Builder() {
                super(ConfigData.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class RecoRequest extends GeneratedMessageLite<RecoRequest, RecoRequest.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder9 {
        private static final RecoRequest DEFAULT_INSTANCE = new RecoRequest();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int timeoutMs_;
        private int recoType_;
        private ByteString envData_;
        private int retryCount_;

        private RecoRequest() {
            this.recoType_ = 1;
            this.envData_ = ByteString.EMPTY;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RecoRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "timeoutMs_", "recoType_", com.tencent.ilink.tdi.CommonTypes.FaceRecognizeType.internalGetVerifier(), "envData_", "retryCount_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u000b\u0000\u0002\f\u0001\u0003\n\u0002\u0004\u0004\u0003", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(RecoRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static RecoRequest fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(RecoRequest.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RecoRequest, RecoRequest.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder9 {
            private Builder() {
                super(RecoRequest.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class BusinessRequest extends GeneratedMessageLite<BusinessRequest, BusinessRequest.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder19 {
        private static final BusinessRequest DEFAULT_INSTANCE = new BusinessRequest();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int timeoutMs_;
        private ByteString businessReq_;
        private ByteString authCode_;
        private int retryCount_;
        private int sessionType_;
        private ByteString vendorid_;
        private ByteString lkid_;
        private ByteString securityInfo_;
        public static final class Builder extends GeneratedMessageLite.Builder<BusinessRequest, BusinessRequest.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder19 {
            private Builder() {
                super(BusinessRequest.DEFAULT_INSTANCE);
            }

            public BusinessRequest.Builder setAuthCode(ByteString value) {
                this.copyOnWrite();
                ((BusinessRequest)this.instance).setAuthCode(value);
                return this;
            }

            public BusinessRequest.Builder setSessionType(int value) {
                this.copyOnWrite();
                ((BusinessRequest)this.instance).setSessionType(value);
                return this;
            }

            public BusinessRequest.Builder setLkid(ByteString value) {
                this.copyOnWrite();
                ((BusinessRequest)this.instance).setLkid(value);
                return this;
            }
        }

        private BusinessRequest() {
            this.businessReq_ = ByteString.EMPTY;
            this.authCode_ = this.businessReq_;
            this.vendorid_ = this.businessReq_;
            this.lkid_ = this.businessReq_;
            this.securityInfo_ = this.businessReq_;
        }

        private void setSessionType(int value) {
            this.bitField0_ |= 16;
            this.sessionType_ = value;
        }

        private void setLkid(ByteString value) {
            value.getClass();
            this.bitField0_ |= 64;
            this.lkid_ = value;
        }

        private void setAuthCode(ByteString value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.authCode_ = value;
        }

        public static BusinessRequest fromByteString(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BusinessRequest fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static BusinessRequest.Builder newBuilder() {
            return (BusinessRequest.Builder)DEFAULT_INSTANCE.createBuilder();
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new BusinessRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "timeoutMs_", "businessReq_", "authCode_", "retryCount_", "sessionType_", "vendorid_", "lkid_", "securityInfo_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\b\u0000\u0001\u0001\b\b\u0000\u0000\u0000\u0001\u000b\u0000\u0002\n\u0001\u0003\n\u0002\u0004\u0004\u0003\u0005\u000b\u0004\u0006\n\u0005\u0007\n\u0006\b\n\u0007", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(BusinessRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(BusinessRequest.class, DEFAULT_INSTANCE);
        }
    }

    public static final class LogConfig2 extends GeneratedMessageLite<LogConfig2, LogConfig2.Builder> implements TdiMessageOrBuilder18 {
        private static final LogConfig2 DEFAULT_INSTANCE = new LogConfig2();
        private static volatile Parser PARSER;
        private int bitField0_;
        private boolean enableLog_;
        private boolean enableConsole_;
        private int logLevel_;

        private LogConfig2() {
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LogConfig2();
                case NEW_BUILDER:
                    return new LogConfig2.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "enableLog_", "enableConsole_", "logLevel_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0007\u0000\u0002\u0007\u0001\u0003\u0004\u0002", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(LogConfig2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(LogConfig2.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<LogConfig2, LogConfig2.Builder> implements TdiMessageOrBuilder18 {
            private Builder() {
                super(LogConfig2.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class VerifyResponse extends GeneratedMessageLite<VerifyResponse, VerifyResponse.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder20 {
        private static final VerifyResponse DEFAULT_INSTANCE = new VerifyResponse();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int loginType_;
        private ByteString verifyBuffer_;
        private int detailRet_;


        private VerifyResponse() {
            this.verifyBuffer_ = ByteString.EMPTY;
        }

        public static VerifyResponse fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return (VerifyResponse)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new VerifyResponse();
                case NEW_BUILDER:
                    return new VerifyResponse.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "loginType_", "verifyBuffer_", "detailRet_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u000b\u0000\u0002\n\u0001\u0003\u0004\u0002", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(VerifyResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static VerifyResponse.Builder newBuilder() {
            return (VerifyResponse.Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static VerifyResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(VerifyResponse.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<VerifyResponse, VerifyResponse.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder20 {
            private Builder() {
                super(VerifyResponse.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class UserInfo extends GeneratedMessageLite<UserInfo, UserInfo.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder6 {
        private static final UserInfo DEFAULT_INSTANCE = new UserInfo();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int status_;
        private long uin_;
        private String nickname_;
        private String avatarUrl_;
        private ByteString businessConfirmRespBuffer_;

        private UserInfo() {
            this.nickname_ = "";
            this.avatarUrl_ = "";
            this.businessConfirmRespBuffer_ = ByteString.EMPTY;
        }

        public static UserInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new UserInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "status_", com.tencent.ilink.tdi.CommonTypes.LoginQrCodeStatus.internalGetVerifier(), "uin_", "nickname_", "avatarUrl_", "businessConfirmRespBuffer_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\f\u0000\u0002\u0003\u0001\u0003\b\u0002\u0004\b\u0003\u0005\n\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(UserInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static UserInfo fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return (UserInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(UserInfo.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UserInfo, UserInfo.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder6 {
            private Builder() {
                super(UserInfo.DEFAULT_INSTANCE);
            }

        }
    }

    public static final class LoginInfo extends GeneratedMessageLite<LoginInfo, LoginInfo.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder21 {
        private static final LoginInfo DEFAULT_INSTANCE = new LoginInfo();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int loginStatus_;
        private int loginType_;
        private long uin_;
        private String username_;
        private int loginScene_;
        public static final class Builder extends GeneratedMessageLite.Builder<LoginInfo, LoginInfo.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder21 {
            private Builder() {
                super(LoginInfo.DEFAULT_INSTANCE);
            }
        }

        private LoginInfo() {
            this.loginStatus_ = -1;
            this.username_ = "";
        }

        public static LoginInfo.Builder newBuilder() {
            return (LoginInfo.Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public LoginStatus getLoginStatus() {
            LoginStatus status = LoginStatus.forNumber(this.loginStatus_);
            return status == null ? LoginStatus.kTdiLoginUnknown : status;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LoginInfo();
                case NEW_BUILDER:
                    return new LoginInfo.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "loginStatus_", LoginStatus.getVerifier(), "loginType_", "uin_", "username_", "loginScene_", LoginScene.getVerifier()};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\f\u0000\u0002\u000b\u0001\u0003\u0003\u0002\u0004\b\u0003\u0005\f\u0004", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(LoginInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static LoginInfo fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return (LoginInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static LoginInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public long getUin() {
            return this.uin_;
        }

        public String getUsername() {
            return this.username_;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(LoginInfo.class, DEFAULT_INSTANCE);
        }
    }


    public static final class RequestConfig extends GeneratedMessageLite<RequestConfig, RequestConfig.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder3 {
        private static final RequestConfig DEFAULT_INSTANCE = new RequestConfig();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int cmdid_;
        private int cryptoAlgo_;
        private int timeoutMs_;
        private int retryCount_;
        private String url_;
        private ByteString body_;
        private int netType_;
        private boolean limitFlow_;
        private boolean limitFrequency_;

        private RequestConfig() {
            this.cryptoAlgo_ = CryptoAlgo.kIlinkSession.getNumber();
            this.url_ = "";
            this.body_ = ByteString.EMPTY;
            this.netType_ = NetType2.kIlinkLonglink.getNumber();
        }

        public static RequestConfig.Builder newBuilder() {
            return (RequestConfig.Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public int getCmdid() {
            return this.cmdid_;
        }

        public String getUrl() {
            return this.url_;
        }
        public ByteString getBody() {
            return this.body_;
        }
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new RequestConfig();
                case NEW_BUILDER:
                    return new RequestConfig.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "cmdid_", "cryptoAlgo_", CryptoAlgo.getVerifier(), "timeoutMs_", "url_", "body_", "netType_", NetType2.getVerifier(), "retryCount_", "limitFlow_", "limitFrequency_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\t\u0000\u0001\u0001\t\t\u0000\u0000\u0000\u0001\u000b\u0000\u0002\f\u0001\u0003\u000b\u0002\u0004\b\u0003\u0005\n\u0004\u0006\f\u0005\u0007\u000b\u0006\b\u0007\u0007\t\u0007\b", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(RequestConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        private void setCmdid(int value) {
            this.bitField0_ |= 1;
            this.cmdid_ = value;
        }

        private void setTimeoutMs(int value) {
            this.bitField0_ |= 4;
            this.timeoutMs_ = value;
        }

        private void setCryptoAlgo(CryptoAlgo value) {
            value.getClass();
            this.bitField0_ |= 2;
            this.cryptoAlgo_ = value.getNumber();
        }

        private void setUrl(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.url_ = value;
        }

        private void setBody(ByteString value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.body_ = value;
        }

        private void setNetType(NetType2 value) {
            value.getClass();
            this.bitField0_ |= 32;
            this.netType_ = value.getNumber();
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(RequestConfig.class, DEFAULT_INSTANCE);
        }

        public static RequestConfig fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return (RequestConfig)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<RequestConfig, RequestConfig.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder3 {
            public RequestConfig.Builder setBody(ByteString value) {
                this.copyOnWrite();
                ((RequestConfig)this.instance).setBody(value);
                return this;
            }

            public RequestConfig.Builder setCmdid(int value) {
                this.copyOnWrite();
                ((RequestConfig)this.instance).setCmdid(value);
                return this;
            }

            public RequestConfig.Builder setTimeoutMs(int value) {
                this.copyOnWrite();
                ((RequestConfig)this.instance).setTimeoutMs(value);
                return this;
            }

            private Builder() {
                super(RequestConfig.DEFAULT_INSTANCE);
            }

            public RequestConfig.Builder setCryptoAlgo(CryptoAlgo value) {
                this.copyOnWrite();
                ((RequestConfig)this.instance).setCryptoAlgo(value);
                return this;
            }

            public RequestConfig.Builder setUrl(String value) {
                this.copyOnWrite();
                ((RequestConfig)this.instance).setUrl(value);
                return this;
            }

            public RequestConfig.Builder setNetType(NetType2 value) {
                this.copyOnWrite();
                ((RequestConfig)this.instance).setNetType(value);
                return this;
            }
        }

    }


    public static final class Payload extends GeneratedMessageLite<Payload, Payload.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder4 {
        private static final Payload DEFAULT_INSTANCE = new Payload();
        private static volatile Parser PARSER;
        private int bitField0_;
        private ByteString body_;



        private Payload() {
            this.body_ = ByteString.EMPTY;
        }

        public static Payload.Builder newBuilder() {
            return (Payload.Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public ByteString getBody() {
            return this.body_;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Payload();
                case NEW_BUILDER:
                    return new Payload.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "body_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(Payload.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        private void setBody(ByteString value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.body_ = value;
        }

        public static Payload fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return (Payload)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static Payload getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(Payload.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Payload, Payload.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder4 {
            public Payload.Builder setBody(ByteString value) {
                this.copyOnWrite();
                ((Payload)this.instance).setBody(value);
                return this;
            }


            private Builder() {
                super(Payload.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class TokenInfo extends GeneratedMessageLite<TokenInfo, TokenInfo.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder2 {
        private static final TokenInfo DEFAULT_INSTANCE = new TokenInfo();
        private static volatile Parser PARSER;
        private int bitField0_;
        private ByteString token_;
        private int expireTimestamp_;

        private TokenInfo() {
            this.token_ = ByteString.EMPTY;
        }

        private void setExpireTimestamp(int value) {
            this.bitField0_ |= 2;
            this.expireTimestamp_ = value;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new TokenInfo();
                case NEW_BUILDER:
                    return new TokenInfo.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "token_", "expireTimestamp_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\n\u0000\u0002\u000b\u0001", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(TokenInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        private void setToken(ByteString value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.token_ = value;
        }

        public static TokenInfo fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return (TokenInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        public static TokenInfo.Builder newBuilder() {
            return (TokenInfo.Builder)DEFAULT_INSTANCE.createBuilder();
        }

        public static TokenInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(TokenInfo.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TokenInfo, TokenInfo.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder2 {
            public TokenInfo.Builder setToken(ByteString value) {
                this.copyOnWrite();
                ((TokenInfo)this.instance).setToken(value);
                return this;
            }

            private Builder() {
                super(TokenInfo.DEFAULT_INSTANCE);
            }

            public TokenInfo.Builder setExpireTimestamp(int value) {
                this.copyOnWrite();
                ((TokenInfo)this.instance).setExpireTimestamp(value);
                return this;
            }
        }
    }

    public static final class PathInfo extends GeneratedMessageLite<PathInfo, PathInfo.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder14 {
        private static final PathInfo DEFAULT_INSTANCE = new PathInfo();
        private static volatile Parser PARSER;
        private int bitField0_;
        private String path_;

        public static final class Builder extends GeneratedMessageLite.Builder<PathInfo, PathInfo.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder14 {
            private Builder() {
                super(PathInfo.DEFAULT_INSTANCE);
            }
        }
        private PathInfo() {
            this.path_ = "";
        }

        public static PathInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new PathInfo();
                case NEW_BUILDER:
                    return new PathInfo.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "path_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\b\u0000", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(PathInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static PathInfo fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(PathInfo.class, DEFAULT_INSTANCE);
        }
    }

    public static final class QrCodeVerifyRequest extends GeneratedMessageLite<QrCodeVerifyRequest, QrCodeVerifyRequest.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder13 {
        private static final QrCodeVerifyRequest DEFAULT_INSTANCE = new QrCodeVerifyRequest();
        private static volatile Parser PARSER;
        private int bitField0_;
        private int qrcodeVerifyScene_;
        private ByteString confirmBusinessInfo_;

        private QrCodeVerifyRequest() {
            this.confirmBusinessInfo_ = ByteString.EMPTY;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new QrCodeVerifyRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "qrcodeVerifyScene_", "confirmBusinessInfo_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0000\u0002\n\u0001", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(QrCodeVerifyRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static QrCodeVerifyRequest fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(QrCodeVerifyRequest.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<QrCodeVerifyRequest, QrCodeVerifyRequest.Builder> implements com.tencent.ilink.tdi.TdiMessageOrBuilder13 {
            private Builder() {
                super(QrCodeVerifyRequest.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class OauthCode extends GeneratedMessageLite<OauthCode, OauthCode.Builder> implements TdiMessageOrBuilder16 {
        private static final OauthCode DEFAULT_INSTANCE = new OauthCode();
        private static volatile Parser PARSER;
        private int bitField0_;
        private ByteString oauthCode_;

        public static final class Builder extends GeneratedMessageLite.Builder<OauthCode, OauthCode.Builder> implements TdiMessageOrBuilder16 {
            private Builder() {
                super(OauthCode.DEFAULT_INSTANCE);
            }

            public OauthCode.Builder setOauthCode(ByteString value) {
                this.copyOnWrite();
                ((OauthCode)this.instance).setOauthCode(value);
                return this;
            }
        }
        private OauthCode() {
            this.oauthCode_ = ByteString.EMPTY;
        }

        public static OauthCode getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static OauthCode.Builder newBuilder() {
            return (OauthCode.Builder)DEFAULT_INSTANCE.createBuilder();
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new OauthCode();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "oauthCode_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(OauthCode.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        private void setOauthCode(ByteString value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.oauthCode_ = value;
        }

        public static OauthCode fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(OauthCode.class, DEFAULT_INSTANCE);
        }
    }
    public static final class AppidInfo extends GeneratedMessageLite<AppidInfo, AppidInfo.Builder> implements TdiMessageOrBuilder15 {
        private static final AppidInfo DEFAULT_INSTANCE = new AppidInfo();
        private int bitField0_;
        private String ilinkAppid_;
        private static volatile Parser PARSER;

        private AppidInfo() {
            this.ilinkAppid_ = "";
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppidInfo, AppidInfo.Builder> implements TdiMessageOrBuilder15 {
            private Builder() {
                super(AppidInfo.DEFAULT_INSTANCE);
            }
        }
        public static AppidInfo fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppidInfo();
                case NEW_BUILDER:
                    return new AppidInfo.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "ilinkAppid_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\b\u0000", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(AppidInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(AppidInfo.class, DEFAULT_INSTANCE);
        }
    }
    public static final class AppidList extends GeneratedMessageLite<AppidList, AppidList.Builder> implements TdiMessageOrBuilder5 {
        private static final AppidList DEFAULT_INSTANCE = new AppidList();
        private Internal.ProtobufList<String> ilinkAppidList_;
        private static volatile Parser PARSER;

        private AppidList() {
            this.ilinkAppidList_ = emptyProtobufList();
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppidList();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"ilinkAppidList_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0001\u0000\u0001\u001a", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(AppidList.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static AppidList fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(AppidList.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<AppidList, AppidList.Builder> implements TdiMessageOrBuilder5 {
            private Builder() {
                super(AppidList.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class Message2 extends GeneratedMessageLite<Message2, Message2.Builder> implements TdiMessageOrBuilder1 {
        private static final Message2 DEFAULT_INSTANCE = new Message2();
        private static volatile Parser PARSER;
        private int bitField0_;
        private long msgid_;
        private long createTime_;
        private ByteString body_;

        private Message2() {
            this.body_ = ByteString.EMPTY;
        }

        public static Message2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch(method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Message2();
                case NEW_BUILDER:
                    return new Message2.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "msgid_", "createTime_", "body_"};
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0003\u0000\u0002\u0003\u0001\u0003\n\u0002", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(Message2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte)1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Message2 fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(Message2.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Message2, Message2.Builder> implements TdiMessageOrBuilder1 {
            private Builder() {
                super(Message2.DEFAULT_INSTANCE);
            }
        }
    }

}
