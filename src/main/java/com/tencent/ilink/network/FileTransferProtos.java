package com.tencent.ilink.network;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class FileTransferProtos {

    public static final class DownloadRequest extends GeneratedMessageLite<DownloadRequest, DownloadRequest.DownloadRequestBuilder> implements DownloadRequestOrBuilder {
        private static final DownloadRequest DEFAULT_INSTANCE;
        private static volatile Parser<DownloadRequest> PARSER = null;
        private byte _hellAccFlag_;
        private int bitField0_;
        private long fileSize_;
        private int fileType_;
        private String taskIdent_ = "";
        private String filePath_ = "";
        private String fileUrl_ = "";
        private ByteString aeskey_ = ByteString.EMPTY;
        private ByteString fileid_ = ByteString.EMPTY;

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new DownloadRequest();
                case NEW_BUILDER:
                    return new DownloadRequestBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\b\u0002\u0004\u0003\u0003\u0005\b\u0004\u0006\n\u0005\u0007\n\u0006", new Object[]{"bitField0_", "taskIdent_", "fileType_", "filePath_", "fileSize_", "fileUrl_", "aeskey_", "fileid_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<DownloadRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (DownloadRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            DownloadRequest downloadRequest = new DownloadRequest();
            DEFAULT_INSTANCE = downloadRequest;
            GeneratedMessageLite.registerDefaultInstance(DownloadRequest.class, downloadRequest);
        }

        private DownloadRequest() {
        }

        public static final class DownloadRequestBuilder extends GeneratedMessageLite.Builder<DownloadRequest, DownloadRequestBuilder> implements DownloadRequestOrBuilder {
            private DownloadRequestBuilder() {
                super(DownloadRequest.DEFAULT_INSTANCE);
            }
        }

        public static DownloadRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (DownloadRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }
    }

    public enum RunningMode implements Internal.EnumLite {
        kIlinkDeviceMode(0),
        kIlinkAppMode(1);
        
        private static final Internal.EnumLiteMap<RunningMode> internalValueMap = new Internal.EnumLiteMap<RunningMode>() {
            public RunningMode forNumber(int i) {
                return RunningMode.forNumber(i);
            }

            @Override
            public RunningMode findValueByNumber(int i) {
                return forNumber(i);
            }
        };
        private final int value;

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            return this.value;
        }

        public static RunningMode forNumber(int i) {
            if (i == 0) {
                return kIlinkDeviceMode;
            }
            if (i != 1) {
                return null;
            }
            return kIlinkAppMode;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return RunningModeVerifier.INSTANCE;
        }

        private static final class RunningModeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new RunningModeVerifier();

            private RunningModeVerifier() {
            }

            @Override // com.google.protobuf.Internal.EnumVerifier
            public boolean isInRange(int i) {
                return RunningMode.forNumber(i) != null;
            }
        }

        RunningMode(int i) {
            this.value = i;
        }
    }

    public enum SceneType implements Internal.EnumLite {
        kC2CScene(0),
        kAppScene(2);
        
        private static final Internal.EnumLiteMap<SceneType> internalValueMap = new Internal.EnumLiteMap<SceneType>() {
            public SceneType forNumber(int i) {
                return SceneType.forNumber(i);
            }

            @Override
            public SceneType findValueByNumber(int i) {
                return forNumber(i);
            }
        };
        private final int value;

        @Override // com.google.protobuf.Internal.EnumLite
        public final int getNumber() {
            return this.value;
        }

        public static SceneType forNumber(int i) {
            if (i == 0) {
                return kC2CScene;
            }
            if (i != 2) {
                return null;
            }
            return kAppScene;
        }

        public static Internal.EnumVerifier internalGetVerifier() {
            return SceneTypeVerifier.INSTANCE;
        }

        private static final class SceneTypeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier INSTANCE = new SceneTypeVerifier();

            private SceneTypeVerifier() {
            }

            @Override // com.google.protobuf.Internal.EnumVerifier
            public boolean isInRange(int i) {
                return SceneType.forNumber(i) != null;
            }
        }

        SceneType(int i) {
            this.value = i;
        }
    }

    public static final class UploadRequest extends GeneratedMessageLite<UploadRequest, UploadRequest.UploadRequestBuilder> implements UploadRequestOrBuilder {
        private static final UploadRequest DEFAULT_INSTANCE;
        private static volatile Parser<UploadRequest> PARSER = null;
        private byte _hellAccFlag_;
        private int appType_;
        private int bitField0_;
        private int bizScene_;
        private int fileType_;
        private boolean isStorageMode_;
        private int snsUploadVersion_;
        private String taskIdent_ = "";
        private String filePath_ = "";
        private String thumbFilepath_ = "";
        private ByteString fileData_ = ByteString.EMPTY;
        private ByteString thumbFiledata_ = fileData_;

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new UploadRequest();
                case NEW_BUILDER:
                    return new UploadRequestBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\n\u0000\u0001\u0001\n\n\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\b\u0002\u0004\b\u0003\u0005\f\u0004\u0006\u000b\u0005\u0007\u0007\u0006\b\u000b\u0007\t\n\b\n\n\t", new Object[]{"bitField0_", "taskIdent_", "fileType_", "filePath_", "thumbFilepath_", "bizScene_", SceneType.internalGetVerifier(), "appType_", "isStorageMode_", "snsUploadVersion_", "fileData_", "thumbFiledata_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<UploadRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (UploadRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            UploadRequest uploadRequest = new UploadRequest();
            DEFAULT_INSTANCE = uploadRequest;
            GeneratedMessageLite.registerDefaultInstance(UploadRequest.class, uploadRequest);
        }

        private UploadRequest() {
        }

        private void setTaskIdent(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.taskIdent_ = str;
        }

        private void setFilePath(String str) {
            str.getClass();
            this.bitField0_ |= 4;
            this.filePath_ = str;
        }

        private void setThumbFilepath(String str) {
            str.getClass();
            this.bitField0_ |= 8;
            this.thumbFilepath_ = str;
        }

        private void setFileType(int i) {
            this.bitField0_ |= 2;
            this.fileType_ = i;
        }

        private void setBizScene(SceneType sceneType) {
            sceneType.getClass();
            this.bitField0_ |= 16;
            this.bizScene_ = sceneType.getNumber();
        }

        private void setAppType(int i) {
            this.bitField0_ |= 32;
            this.appType_ = i;
        }

        private void setIsStorageMode(boolean z) {
            this.bitField0_ |= 64;
            this.isStorageMode_ = z;
        }

        private void setSnsUploadVersion(int i) {
            this.bitField0_ |= 128;
            this.snsUploadVersion_ = i;
        }

        public static UploadRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return (UploadRequest) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static UploadRequestBuilder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static final class UploadRequestBuilder extends GeneratedMessageLite.Builder<UploadRequest, UploadRequestBuilder> implements UploadRequestOrBuilder {
            private UploadRequestBuilder() {
                super(UploadRequest.DEFAULT_INSTANCE);
            }

            public UploadRequestBuilder setTaskIdent(String str) {
                copyOnWrite();
                ((UploadRequest) this.instance).setTaskIdent(str);
                return this;
            }

            public UploadRequestBuilder setFilePath(String str) {
                copyOnWrite();
                ((UploadRequest) this.instance).setFilePath(str);
                return this;
            }

            public UploadRequestBuilder setThumbFilepath(String str) {
                copyOnWrite();
                ((UploadRequest) this.instance).setThumbFilepath(str);
                return this;
            }

            public UploadRequestBuilder setFileType(int i) {
                copyOnWrite();
                ((UploadRequest) this.instance).setFileType(i);
                return this;
            }

            public UploadRequestBuilder setBizScene(SceneType sceneType) {
                copyOnWrite();
                ((UploadRequest) this.instance).setBizScene(sceneType);
                return this;
            }

            public UploadRequestBuilder setAppType(int i) {
                copyOnWrite();
                ((UploadRequest) this.instance).setAppType(i);
                return this;
            }

            public UploadRequestBuilder setIsStorageMode(boolean z) {
                copyOnWrite();
                ((UploadRequest) this.instance).setIsStorageMode(z);
                return this;
            }

            public UploadRequestBuilder setSnsUploadVersion(int i) {
                copyOnWrite();
                ((UploadRequest) this.instance).setSnsUploadVersion(i);
                return this;
            }
        }
    }

    public static final class UploadResult extends GeneratedMessageLite<UploadResult, UploadResult.UploadResultBuilder> implements UploadResultOrBuilder {
        private static final UploadResult DEFAULT_INSTANCE;
        private static volatile Parser<UploadResult> PARSER = null;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int errorCode_;
        private long fileSize_;
        private String taskIdent_ = "";
        private String fileUrl_ = "";
        private String thumbUrl_ = "";
        private ByteString fileid_ = ByteString.EMPTY;
        private ByteString aeskey_ = ByteString.EMPTY;

        public int getErrorCode() {
            return this.errorCode_;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new UploadResult();
                case NEW_BUILDER:
                    return new UploadResultBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0004\u0000\u0002\b\u0001\u0003\u0003\u0002\u0004\b\u0003\u0005\b\u0004\u0006\n\u0005\u0007\n\u0006", new Object[]{"bitField0_", "errorCode_", "taskIdent_", "fileSize_", "fileUrl_", "thumbUrl_", "fileid_", "aeskey_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<UploadResult> parser = PARSER;
                    if (parser == null) {
                        synchronized (UploadResult.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            UploadResult uploadResult = new UploadResult();
            DEFAULT_INSTANCE = uploadResult;
            GeneratedMessageLite.registerDefaultInstance(UploadResult.class, uploadResult);
        }

        private UploadResult() {
        }

        public static final class UploadResultBuilder extends GeneratedMessageLite.Builder<UploadResult, UploadResultBuilder> implements UploadResultOrBuilder {
            private UploadResultBuilder() {
                super(UploadResult.DEFAULT_INSTANCE);
            }
        }

        public static UploadResult parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (UploadResult) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static UploadResult getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public String getTaskIdent() {
            return this.taskIdent_;
        }

        public String getFileUrl() {
            return this.fileUrl_;
        }

        public String getThumbUrl() {
            return this.thumbUrl_;
        }
    }

    public static final class TaskProgress extends GeneratedMessageLite<TaskProgress, TaskProgress.TaskProgressBuilder> implements TaskProgressOrBuilder {
        private static final TaskProgress DEFAULT_INSTANCE;
        private static volatile Parser<TaskProgress> PARSER = null;
        private byte _hellAccFlag_;
        private int bitField0_;
        private long endTime_;
        private int errorCode_;
        private long fileSize_;
        private long recvedBytes_;
        private long startTime_;
        private String taskIdent_ = "";
        private long enQueuetime_;

        public static TaskProgress getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskProgress();
                case NEW_BUILDER:
                    return new TaskProgressBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0004\u0000\u0002\b\u0001\u0003\u0003\u0002\u0004\u0003\u0003\u0005\u0003\u0004\u0006\u0003\u0005\u0007\u0003\u0006", new Object[]{"bitField0_", "errorCode_", "taskIdent_", "fileSize_", "recvedBytes_", "enQueuetime_", "startTime_", "endTime_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<TaskProgress> parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskProgress.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            TaskProgress taskProgress = new TaskProgress();
            DEFAULT_INSTANCE = taskProgress;
            GeneratedMessageLite.registerDefaultInstance(TaskProgress.class, taskProgress);
        }

        private TaskProgress() {
        }

        public static final class TaskProgressBuilder extends GeneratedMessageLite.Builder<TaskProgress, TaskProgressBuilder> implements TaskProgressOrBuilder {
            private TaskProgressBuilder() {
                super(TaskProgress.DEFAULT_INSTANCE);
            }
        }

        public static TaskProgress parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return (TaskProgress) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class DebugConfig extends GeneratedMessageLite<DebugConfig, DebugConfig.DebugConfigBuilder> implements DebugConfigOrBuilder {
        private static final DebugConfig DEFAULT_INSTANCE;
        private static volatile Parser<DebugConfig> PARSER = null;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int debugNet_;
        private int runningMode_;
        private int selectDomain_;
        private String fileDir_ = "";
        private String debugIp_ = "";

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new DebugConfig();
                case NEW_BUILDER:
                    return new DebugConfigBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\b\u0002\u0004\u000b\u0003\u0005\f\u0004", new Object[]{"bitField0_", "fileDir_", "debugNet_", "debugIp_", "selectDomain_", "runningMode_", RunningMode.internalGetVerifier()});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<DebugConfig> parser = PARSER;
                    if (parser == null) {
                        synchronized (DebugConfig.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        static {
            DebugConfig debugConfig = new DebugConfig();
            DEFAULT_INSTANCE = debugConfig;
            GeneratedMessageLite.registerDefaultInstance(DebugConfig.class, debugConfig);
        }

        private DebugConfig() {
        }

        private void setFileDir(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.fileDir_ = str;
        }

        private void setDebugNet(int i) {
            this.bitField0_ |= 2;
            this.debugNet_ = i;
        }

        private void setDebugIp(String str) {
            str.getClass();
            this.bitField0_ |= 4;
            this.debugIp_ = str;
        }

        private void setSelectDomain(int i) {
            this.bitField0_ |= 8;
            this.selectDomain_ = i;
        }

        private void setRunningMode(RunningMode runningMode) {
            runningMode.getClass();
            this.bitField0_ |= 16;
            this.runningMode_ = runningMode.getNumber();
        }

        public static final class DebugConfigBuilder extends GeneratedMessageLite.Builder<DebugConfig, DebugConfigBuilder> implements DebugConfigOrBuilder {
            private DebugConfigBuilder() {
                super(DebugConfig.DEFAULT_INSTANCE);
            }

            public DebugConfigBuilder setFileDir(String str) {
                copyOnWrite();
                ((DebugConfig) this.instance).setFileDir(str);
                return this;
            }

            public DebugConfigBuilder setDebugNet(int i) {
                copyOnWrite();
                ((DebugConfig) this.instance).setDebugNet(i);
                return this;
            }

            public DebugConfigBuilder setDebugIp(String str) {
                copyOnWrite();
                ((DebugConfig) this.instance).setDebugIp(str);
                return this;
            }

            public DebugConfigBuilder setSelectDomain(int i) {
                copyOnWrite();
                ((DebugConfig) this.instance).setSelectDomain(i);
                return this;
            }

            public DebugConfigBuilder setRunningMode(RunningMode runningMode) {
                copyOnWrite();
                ((DebugConfig) this.instance).setRunningMode(runningMode);
                return this;
            }
        }

        public static DebugConfigBuilder newBuilder() {
            return (DebugConfigBuilder) DEFAULT_INSTANCE.createBuilder();
        }
    }
}
