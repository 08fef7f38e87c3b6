package com.tencent.ilink.network;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class NetworkProtos {

    public static final class FileDownloadInfo extends GeneratedMessageLite<FileDownloadInfo, FileDownloadInfo.Builder> implements FileDownloadInfoOrBuilder {

        private static final FileDownloadInfo DEFAULT_INSTANCE;
        private static volatile Parser<FileDownloadInfo> PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private ByteString aeskey_;
        private ByteString fileid_;
        private String taskIdent_ = "";
        private long fileSize_;
        private int errorCode_;
        private String fileUrl_ = "";
        private String thumbUrl_ = "";

        private FileDownloadInfo() {
            ByteString byteString = ByteString.EMPTY;
            this.fileid_ = byteString;
            this.aeskey_ = byteString;
        }

        public static FileDownloadInfo fromBytes(byte[] data) throws InvalidProtocolBufferException {
            return (FileDownloadInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FileDownloadInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new FileDownloadInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "errorCode_", "taskIdent_", "fileSize_", "fileUrl_", "thumbUrl_", "fileid_", "aeskey_"};
                    String info = "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0004\u0000\u0002\b\u0001\u0003\u0003\u0002\u0004\b\u0003\u0005\b\u0004\u0006\n\u0005\u0007\n\u0006";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(FileDownloadInfo.class) {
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
            }
            throw new UnsupportedOperationException();
        }

        public int getErrorCode() {
            return this.errorCode_;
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

        static {
            GeneratedMessageLite.registerDefaultInstance(FileDownloadInfo.class, DEFAULT_INSTANCE = new FileDownloadInfo());
        }

        public static final class Builder extends GeneratedMessageLite.Builder<FileDownloadInfo, Builder> implements FileDownloadInfoOrBuilder {
            private Builder() {
                super(FileDownloadInfo.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class FileUploadInfo extends GeneratedMessageLite<FileUploadInfo, FileUploadInfo.Builder> implements FileUploadInfoOrBuilder {
        private static final FileUploadInfo DEFAULT_INSTANCE;
        private static volatile Parser<FileUploadInfo> PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String taskIdent_ = "";
        private int fileType_;
        private String filePath_ = "";
        private long fileSize_;
        private String fileUrl_ = "";
        private ByteString aeskey_;
        private ByteString fileid_;

        private FileUploadInfo() {
            this.aeskey_ = ByteString.EMPTY;
            this.fileid_ = this.aeskey_;
        }

        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new FileUploadInfo();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "taskIdent_", "fileType_", "filePath_", "fileSize_", "fileUrl_", "aeskey_", "fileid_"};
                    String info = "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\b\u0002\u0004\u0003\u0003\u0005\b\u0004\u0006\n\u0005\u0007\n\u0006";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(FileUploadInfo.class) {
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

        public static FileUploadInfo fromByteString(ByteString requestAsBytes) throws InvalidProtocolBufferException {
            return (FileUploadInfo)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, requestAsBytes);
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(FileUploadInfo.class, DEFAULT_INSTANCE = new FileUploadInfo());
        }

        public static final class Builder extends GeneratedMessageLite.Builder<FileUploadInfo, Builder> implements FileUploadInfoOrBuilder {
            private Builder() {
                super(FileUploadInfo.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class UploadRequest extends GeneratedMessageLite<UploadRequest, UploadRequest.Builder> implements UploadRequestOrBuilder {
        private static final UploadRequest DEFAULT_INSTANCE;
        private static volatile Parser<UploadRequest> PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String taskIdent_ = "";
        private int fileType_;
        private String filePath_ = "";
        private String thumbFilepath_ = "";
        private int bizScene_;
        private int appType_;
        private boolean isStorageMode_;
        private int snsUploadVersion_;
        private ByteString fileData_;
        private ByteString thumbFiledata_;

        private UploadRequest() {
            this.fileData_ = ByteString.EMPTY;
            this.thumbFiledata_ = this.fileData_;
        }

        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new UploadRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "taskIdent_", "fileType_", "filePath_", "thumbFilepath_", "bizScene_", BizScene.internalValueMap(), "appType_", "isStorageMode_", "snsUploadVersion_", "fileData_", "thumbFiledata_"};
                    String info = "\u0001\n\u0000\u0001\u0001\n\n\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\b\u0002\u0004\b\u0003\u0005\f\u0004\u0006\u000b\u0005\u0007\u0007\u0006\b\u000b\u0007\t\n\b\n\n\t";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(UploadRequest.class) {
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

        private void setThumbFilepath(String value) {
            value.getClass();
            this.bitField0_ |= 8;
            this.thumbFilepath_ = value;
        }

        private void setFilePath(String value) {
            value.getClass();
            this.bitField0_ |= 4;
            this.filePath_ = value;
        }

        private void setTaskIdent(String value) {
            value.getClass();
            this.bitField0_ |= 1;
            this.taskIdent_ = value;
        }

        private void setSnsUploadVersion(int value) {
            this.bitField0_ |= 128;
            this.snsUploadVersion_ = value;
        }

        private void setAppType(int value) {
            this.bitField0_ |= 32;
            this.appType_ = value;
        }

        private void setFileType(int value) {
            this.bitField0_ |= 2;
            this.fileType_ = value;
        }

        private void setBizScene(BizScene value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.bizScene_ = value.getNumber();
        }

        private void setStorageMode(boolean value) {
            this.bitField0_ |= 64;
            this.isStorageMode_ = value;
        }

        public static UploadRequest fromByteString(ByteString requestAsBytes) throws InvalidProtocolBufferException {
            return (UploadRequest)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, requestAsBytes);
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(UploadRequest.class, DEFAULT_INSTANCE = new UploadRequest());
        }

        public static final class Builder extends GeneratedMessageLite.Builder<UploadRequest, Builder> implements UploadRequestOrBuilder {
            public Builder setTaskIdent(String value) {
                this.copyOnWrite();
                ((UploadRequest)this.instance).setTaskIdent(value);
                return this;
            }

            public Builder setFilePath(String value) {
                this.copyOnWrite();
                ((UploadRequest)this.instance).setFilePath(value);
                return this;
            }

            public Builder setThumbFilepath(String value) {
                this.copyOnWrite();
                ((UploadRequest)this.instance).setThumbFilepath(value);
                return this;
            }

            private Builder() {
                super(UploadRequest.DEFAULT_INSTANCE);
            }

            public Builder setFileType(int value) {
                this.copyOnWrite();
                ((UploadRequest)this.instance).setFileType(value);
                return this;
            }

            public Builder setAppType(int value) {
                this.copyOnWrite();
                ((UploadRequest)this.instance).setAppType(value);
                return this;
            }

            public Builder setSnsUploadVersion(int value) {
                this.copyOnWrite();
                ((UploadRequest)this.instance).setSnsUploadVersion(value);
                return this;
            }

            public Builder setBizScene(BizScene value) {
                this.copyOnWrite();
                ((UploadRequest)this.instance).setBizScene(value);
                return this;
            }

            public Builder setStorageMode(boolean value) {
                this.copyOnWrite();
                ((UploadRequest)this.instance).setStorageMode(value);
                return this;
            }
        }
    }

    public static final class TaskStatus extends GeneratedMessageLite<TaskStatus, TaskStatus.Builder> implements TaskStatusOrBuilder {
        private static final TaskStatus DEFAULT_INSTANCE;
        private static volatile Parser<TaskStatus> PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String taskIdent_ = "";
        private int errorCode_;
        private long fileSize_;
        private long recvedBytes_;
        private long enQueuetime_;
        private long startTime_;
        private long endTime_;

        private TaskStatus() {
        }

        public static TaskStatus fromBytes(byte[] data) throws InvalidProtocolBufferException {
            return (TaskStatus)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskStatus();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "errorCode_", "taskIdent_", "fileSize_", "recvedBytes_", "enQueuetime_", "startTime_", "endTime_"};
                    String info = "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0004\u0000\u0002\b\u0001\u0003\u0003\u0002\u0004\u0003\u0003\u0005\u0003\u0004\u0006\u0003\u0005\u0007\u0003\u0006";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(TaskStatus.class) {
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

        public static TaskStatus getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(TaskStatus.class, DEFAULT_INSTANCE = new TaskStatus());
        }

        public static final class Builder extends GeneratedMessageLite.Builder<TaskStatus, Builder> implements com.tencent.ilink.network.TaskStatusOrBuilder {
            private Builder() {
                super(TaskStatus.DEFAULT_INSTANCE);
            }
        }
    }

    public static final class NetworkConfig extends GeneratedMessageLite<NetworkConfig, NetworkConfig.Builder> implements NetworkConfigOrBuilder {
        private static final NetworkConfig DEFAULT_INSTANCE;
        private static volatile Parser<NetworkConfig> PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String fileDir_ = "";
        private int debugNet_;
        private String debugIp_ = "";
        private int selectDomain_;
        private int runningMode_;

        private NetworkConfig() {
        }

        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new NetworkConfig();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "fileDir_", "debugNet_", "debugIp_", "selectDomain_", "runningMode_", RunningMode.internalValueMap()};
                    String info = "\u0001\u0005\u0000\u0001\u0001\u0005\u0005\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\b\u0002\u0004\u000b\u0003\u0005\f\u0004";
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized(NetworkConfig.class) {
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

        private void setRunningMode(RunningMode value) {
            value.getClass();
            this.bitField0_ |= 16;
            this.runningMode_ = value.getNumber();
        }

        public static Builder newBuilder() {
            return (Builder)DEFAULT_INSTANCE.createBuilder();
        }

        static {
            GeneratedMessageLite.registerDefaultInstance(NetworkConfig.class, DEFAULT_INSTANCE = new NetworkConfig());
        }

        public static final class Builder extends GeneratedMessageLite.Builder<NetworkConfig, Builder> implements NetworkConfigOrBuilder {
            public Builder setFileDir(String value) {
                this.copyOnWrite();
                ((NetworkConfig)this.instance).setFileDir(value);
                return this;
            }

            public Builder setDebugIp(String value) {
                this.copyOnWrite();
                ((NetworkConfig)this.instance).setDebugIp(value);
                return this;
            }

            private Builder() {
                super(NetworkConfig.DEFAULT_INSTANCE);
            }

            public Builder setDebugNet(int value) {
                this.copyOnWrite();
                ((NetworkConfig)this.instance).setDebugNet(value);
                return this;
            }

            public Builder setSelectDomain(int value) {
                this.copyOnWrite();
                ((NetworkConfig)this.instance).setSelectDomain(value);
                return this;
            }

            public Builder setRunningMode(RunningMode value) {
                this.copyOnWrite();
                ((NetworkConfig)this.instance).setRunningMode(value);
                return this;
            }
        }
    }

    public static enum BizScene implements Internal.EnumLite {
        kC2CScene(0),
        kAppScene(2);

        private static final Internal.EnumLiteMap<BizScene> valueMap = new Internal.EnumLiteMap<BizScene>() {
            public BizScene forNumber(int value) {
                return BizScene.forNumber(value);
            }

            public BizScene findValueByNumber(int number) {
                return this.forNumber(number);
            }
        };
        private final int number;

        private BizScene(int value) {
            this.number = value;
        }

        public final int getNumber() {
            return this.number;
        }

        public static BizScene forNumber(int value) {
            switch(value) {
                case 0:
                    return kC2CScene;
                case 1:
                default:
                    return null;
                case 2:
                    return kAppScene;
            }
        }

        public static Internal.EnumVerifier internalValueMap() {
            return BizSceneVerifier.verifier;
        }

        private static final class BizSceneVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier verifier = new BizSceneVerifier();

            public boolean isInRange(int number) {
                return BizScene.forNumber(number) != null;
            }
        }
    }

    public static enum RunningMode implements Internal.EnumLite {
        kIlinkDeviceMode(0),
        kIlinkAppMode(1);

        private static final Internal.EnumLiteMap<RunningMode> valueMap = new Internal.EnumLiteMap<RunningMode>() {
            public RunningMode forNumber(int value) {
                return RunningMode.forNumber(value);
            }

            public RunningMode findValueByNumber(int number) {
                return this.forNumber(number);
            }
        };
        private final int number;

        private RunningMode(int value) {
            this.number = value;
        }

        public final int getNumber() {
            return this.number;
        }

        public static RunningMode forNumber(int value) {
            switch(value) {
                case 0:
                    return kIlinkDeviceMode;
                case 1:
                    return kIlinkAppMode;
                default:
                    return null;
            }
        }

        public static Internal.EnumVerifier internalValueMap() {
            return RunningModeVerifier.verifier;
        }

        private static final class RunningModeVerifier implements Internal.EnumVerifier {
            static final Internal.EnumVerifier verifier = new RunningModeVerifier();

            public boolean isInRange(int number) {
                return RunningMode.forNumber(number) != null;
            }
        }
    }
}
