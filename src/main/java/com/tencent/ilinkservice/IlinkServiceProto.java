package com.tencent.ilinkservice;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

public final class IlinkServiceProto {
    public static final class VersionInfo extends GeneratedMessageLite<VersionInfo, VersionInfo.VersionInfoBuilder> implements VersionInfoOrBuilder {
        private static final VersionInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String version_ = "";

        public static final class VersionInfoBuilder extends GeneratedMessageLite.Builder<VersionInfo, VersionInfoBuilder> implements VersionInfoOrBuilder {
            private VersionInfoBuilder() {
                super(VersionInfo.DEFAULT_INSTANCE);
            }

            public VersionInfoBuilder setVersion(String str) {
                copyOnWrite();
                ((VersionInfo) this.instance).setVersion(str);
                return this;
            }
        }

        static {
            VersionInfo versionInfo = new VersionInfo();
            DEFAULT_INSTANCE = versionInfo;
            GeneratedMessageLite.registerDefaultInstance(VersionInfo.class, versionInfo);
        }

        private VersionInfo() {
        }

        private void setVersion(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.version_ = str;
        }

        public static VersionInfoBuilder newVersionInfoBuilder() {
            return (VersionInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new VersionInfo();
                case NEW_BUILDER:
                    return new VersionInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\b\u0000", new Object[]{"bitField0_", "version_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (VersionInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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
    }

    public static final class DomainInfo extends GeneratedMessageLite<DomainInfo, DomainInfo.DomainInfoBuilder> implements DomainInfoOrBuilder {
        private static final DomainInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int domain_;

        public static final class DomainInfoBuilder extends GeneratedMessageLite.Builder<DomainInfo, DomainInfoBuilder> implements DomainInfoOrBuilder {
            private DomainInfoBuilder() {
                super(DomainInfo.DEFAULT_INSTANCE);
            }
        }

        static {
            DomainInfo domainInfo = new DomainInfo();
            DEFAULT_INSTANCE = domainInfo;
            GeneratedMessageLite.registerDefaultInstance(DomainInfo.class, domainInfo);
        }

        private DomainInfo() {
        }

        public int getDomain() {
            return this.domain_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new DomainInfo();
                case NEW_BUILDER:
                    return new DomainInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004\u0000", new Object[]{"bitField0_", "domain_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (DomainInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static DomainInfo fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class StateInfo extends GeneratedMessageLite<StateInfo, StateInfo.StateInfoBuilder> implements StateInfoOrBuilder {
        private static final StateInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private boolean state_;

        public static final class StateInfoBuilder extends GeneratedMessageLite.Builder<StateInfo, StateInfoBuilder> implements StateInfoOrBuilder {
            public StateInfoBuilder setState(boolean z) {
                copyOnWrite();
                ((StateInfo) this.instance).setState(z);
                return this;
            }

            private StateInfoBuilder() {
                super(StateInfo.DEFAULT_INSTANCE);
            }
        }

        static {
            StateInfo stateInfo = new StateInfo();
            DEFAULT_INSTANCE = stateInfo;
            GeneratedMessageLite.registerDefaultInstance(StateInfo.class, stateInfo);
        }

        private StateInfo() {
        }

        private void setState(boolean z) {
            this.bitField0_ |= 1;
            this.state_ = z;
        }

        public static StateInfoBuilder newStateInfoBuilder() {
            return (StateInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new StateInfo();
                case NEW_BUILDER:
                    return new StateInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0007\u0000", new Object[]{"bitField0_", "state_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (StateInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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
    }

    public static final class DataPayload extends GeneratedMessageLite<DataPayload, DataPayload.DataPayloadBuilder> implements DataPayloadOrBuilder {
        private static final DataPayload DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private ByteString data_ = ByteString.EMPTY;

        public static final class DataPayloadBuilder extends GeneratedMessageLite.Builder<DataPayload, DataPayloadBuilder> implements DataPayloadOrBuilder {
            private DataPayloadBuilder() {
                super(DataPayload.DEFAULT_INSTANCE);
            }

            public DataPayloadBuilder setData(ByteString byteString) {
                copyOnWrite();
                ((DataPayload) this.instance).setData(byteString);
                return this;
            }
        }

        static {
            DataPayload dataPayload = new DataPayload();
            DEFAULT_INSTANCE = dataPayload;
            GeneratedMessageLite.registerDefaultInstance(DataPayload.class, dataPayload);
        }

        private DataPayload() {
        }

        public static DataPayloadBuilder newDataPayloadBuilder() {
            return (DataPayloadBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public ByteString getData() {
            return this.data_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new DataPayload();
                case NEW_BUILDER:
                    return new DataPayloadBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", new Object[]{"bitField0_", "data_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (DataPayload.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        private void setData(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 1;
            this.data_ = byteString;
        }

        public static DataPayload fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class TaskPacket extends GeneratedMessageLite<TaskPacket, TaskPacket.TaskPacketBuilder> implements TaskPacketOrBuilder {
        private static final TaskPacket DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private long taskid_;
        private ByteString body_ = ByteString.EMPTY;

        public static final class TaskPacketBuilder extends GeneratedMessageLite.Builder<TaskPacket, TaskPacketBuilder> implements TaskPacketOrBuilder {
            private TaskPacketBuilder() {
                super(TaskPacket.DEFAULT_INSTANCE);
            }
        }

        static {
            TaskPacket taskPacket = new TaskPacket();
            DEFAULT_INSTANCE = taskPacket;
            GeneratedMessageLite.registerDefaultInstance(TaskPacket.class, taskPacket);
        }

        private TaskPacket() {
        }

        public long getTaskid() {
            return this.taskid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskPacket();
                case NEW_BUILDER:
                    return new TaskPacketBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0003\u0000\u0002\n\u0001", new Object[]{"bitField0_", "taskid_", "body_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskPacket.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static TaskPacket fromByteString(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public ByteString getBody() {
            return this.body_;
        }
    }

    public static final class TaskEnvelope extends GeneratedMessageLite<TaskEnvelope, TaskEnvelope.TaskEnvelopeBuilder> implements TaskEnvelopeOrBuilder {
        private static final TaskEnvelope DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private long taskid_;
        private ByteString body_ = ByteString.EMPTY;

        public static final class TaskEnvelopeBuilder extends GeneratedMessageLite.Builder<TaskEnvelope, TaskEnvelopeBuilder> implements TaskEnvelopeOrBuilder {
            private TaskEnvelopeBuilder() {
                super(TaskEnvelope.DEFAULT_INSTANCE);
            }
        }

        static {
            TaskEnvelope taskEnvelope = new TaskEnvelope();
            DEFAULT_INSTANCE = taskEnvelope;
            GeneratedMessageLite.registerDefaultInstance(TaskEnvelope.class, taskEnvelope);
        }

        private TaskEnvelope() {
        }

        public long getTaskid() {
            return this.taskid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskEnvelope();
                case NEW_BUILDER:
                    return new TaskEnvelopeBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0003\u0000\u0002\n\u0001", new Object[]{"bitField0_", "taskid_", "body_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskEnvelope.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static TaskEnvelope fromByteString(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public ByteString getBody() {
            return this.body_;
        }
    }

    public static final class TaskErrorInfo extends GeneratedMessageLite<TaskErrorInfo, TaskErrorInfo.TaskErrorInfoBuilder> implements TaskErrorInfoOrBuilder {
        private static final TaskErrorInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int errcode_;
        private long taskid_;

        public static final class TaskErrorInfoBuilder extends GeneratedMessageLite.Builder<TaskErrorInfo, TaskErrorInfoBuilder> implements TaskErrorInfoOrBuilder {
            private TaskErrorInfoBuilder() {
                super(TaskErrorInfo.DEFAULT_INSTANCE);
            }
        }

        static {
            TaskErrorInfo taskErrorInfo = new TaskErrorInfo();
            DEFAULT_INSTANCE = taskErrorInfo;
            GeneratedMessageLite.registerDefaultInstance(TaskErrorInfo.class, taskErrorInfo);
        }

        private TaskErrorInfo() {
        }

        public long getTaskid() {
            return this.taskid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskErrorInfo();
                case NEW_BUILDER:
                    return new TaskErrorInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0003\u0000\u0002\u0004\u0001", new Object[]{"bitField0_", "taskid_", "errcode_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskErrorInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static TaskErrorInfo fromByteString(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public int getErrcode() {
            return this.errcode_;
        }
    }

    public static final class TaskStatus extends GeneratedMessageLite<TaskStatus, TaskStatus.TaskStatusBuilder> implements TaskStatusOrBuilder {
        private static final TaskStatus DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int taskid_;

        public static final class TaskStatusBuilder extends GeneratedMessageLite.Builder<TaskStatus, TaskStatusBuilder> implements TaskStatusOrBuilder {
            public TaskStatusBuilder setTaskid(int i) {
                copyOnWrite();
                ((TaskStatus) this.instance).setTaskid(i);
                return this;
            }

            private TaskStatusBuilder() {
                super(TaskStatus.DEFAULT_INSTANCE);
            }
        }

        static {
            TaskStatus taskStatus = new TaskStatus();
            DEFAULT_INSTANCE = taskStatus;
            GeneratedMessageLite.registerDefaultInstance(TaskStatus.class, taskStatus);
        }

        private TaskStatus() {
        }

        public static TaskStatusBuilder newTaskStatusBuilder() {
            return (TaskStatusBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public int getTaskid() {
            return this.taskid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskStatus();
                case NEW_BUILDER:
                    return new TaskStatusBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u000b\u0000", new Object[]{"bitField0_", "taskid_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskStatus.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        private void setTaskid(int i) {
            this.bitField0_ |= 1;
            this.taskid_ = i;
        }

        public static TaskStatus fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class AppResultCode extends GeneratedMessageLite<AppResultCode, AppResultCode.AppResultCodeBuilder> implements AppResultCodeOrBuilder {
        private static final AppResultCode DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int result_;
        private String appid_ = "";

        public static final class AppResultCodeBuilder extends GeneratedMessageLite.Builder<AppResultCode, AppResultCodeBuilder> implements AppResultCodeOrBuilder {
            public AppResultCodeBuilder setAppid(String str) {
                copyOnWrite();
                ((AppResultCode) this.instance).setAppid(str);
                return this;
            }

            private AppResultCodeBuilder() {
                super(AppResultCode.DEFAULT_INSTANCE);
            }

            public AppResultCodeBuilder setResult(int i) {
                copyOnWrite();
                ((AppResultCode) this.instance).setResult(i);
                return this;
            }
        }

        static {
            AppResultCode appResultCode = new AppResultCode();
            DEFAULT_INSTANCE = appResultCode;
            GeneratedMessageLite.registerDefaultInstance(AppResultCode.class, appResultCode);
        }

        private AppResultCode() {
        }

        private void setResult(int i) {
            this.bitField0_ |= 2;
            this.result_ = i;
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        public static AppResultCodeBuilder newAppResultCodeBuilder() {
            return (AppResultCodeBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppResultCode();
                case NEW_BUILDER:
                    return new AppResultCodeBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\u0004\u0001", new Object[]{"bitField0_", "appid_", "result_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppResultCode.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppResultCode fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public int getResult() {
            return this.result_;
        }
    }

    public static final class AppTask extends GeneratedMessageLite<AppTask, AppTask.AppTaskBuilder> implements AppTaskOrBuilder {
        private static final AppTask DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int taskid_;
        private String appid_ = "";

        public static final class AppTaskBuilder extends GeneratedMessageLite.Builder<AppTask, AppTaskBuilder> implements AppTaskOrBuilder {
            private AppTaskBuilder() {
                super(AppTask.DEFAULT_INSTANCE);
            }
        }

        static {
            AppTask appTask = new AppTask();
            DEFAULT_INSTANCE = appTask;
            GeneratedMessageLite.registerDefaultInstance(AppTask.class, appTask);
        }

        private AppTask() {
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppTask();
                case NEW_BUILDER:
                    return new AppTaskBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001", new Object[]{"bitField0_", "appid_", "taskid_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppTask.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppTask fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public int getTaskid() {
            return this.taskid_;
        }
    }

    public static final class AppToken extends GeneratedMessageLite<AppToken, AppToken.AppTokenBuilder> implements AppTokenOrBuilder {
        private static final AppToken DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";
        private String ilinktoken_ = "";

        public static final class AppTokenBuilder extends GeneratedMessageLite.Builder<AppToken, AppTokenBuilder> implements AppTokenOrBuilder {
            private AppTokenBuilder() {
                super(AppToken.DEFAULT_INSTANCE);
            }
        }

        static {
            AppToken appToken = new AppToken();
            DEFAULT_INSTANCE = appToken;
            GeneratedMessageLite.registerDefaultInstance(AppToken.class, appToken);
        }

        private AppToken() {
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppToken();
                case NEW_BUILDER:
                    return new AppTokenBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\b\u0001", new Object[]{"bitField0_", "appid_", "ilinktoken_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppToken.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppToken fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public String getIlinktoken() {
            return this.ilinktoken_;
        }
    }

    public static final class AppShadow extends GeneratedMessageLite<AppShadow, AppShadow.AppShadowBuilder> implements AppShadowOrBuilder {
        private static final AppShadow DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private ByteString shadowdata_ = ByteString.EMPTY;
        private String appid_ = "";

        public static final class AppShadowBuilder extends GeneratedMessageLite.Builder<AppShadow, AppShadowBuilder> implements AppShadowOrBuilder {
            public AppShadowBuilder setAppid(String str) {
                copyOnWrite();
                ((AppShadow) this.instance).setAppid(str);
                return this;
            }

            private AppShadowBuilder() {
                super(AppShadow.DEFAULT_INSTANCE);
            }

            public AppShadowBuilder setShadowdata(ByteString byteString) {
                copyOnWrite();
                ((AppShadow) this.instance).setShadowdata(byteString);
                return this;
            }
        }

        static {
            AppShadow appShadow = new AppShadow();
            DEFAULT_INSTANCE = appShadow;
            GeneratedMessageLite.registerDefaultInstance(AppShadow.class, appShadow);
        }

        private AppShadow() {
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        private void setShadowdata(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 2;
            this.shadowdata_ = byteString;
        }

        public static AppShadowBuilder newAppShadowBuilder() {
            return (AppShadowBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppShadow();
                case NEW_BUILDER:
                    return new AppShadowBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\n\u0001", new Object[]{"bitField0_", "appid_", "shadowdata_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppShadow.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppShadow fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public ByteString getShadowdata() {
            return this.shadowdata_;
        }
    }

    public static final class AppReq extends GeneratedMessageLite<AppReq, AppReq.AppReqBuilder> implements AppReqOrBuilder {
        private static final AppReq DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";
        private ByteString req_ = ByteString.EMPTY;

        public static final class AppReqBuilder extends GeneratedMessageLite.Builder<AppReq, AppReqBuilder> implements AppReqOrBuilder {
            private AppReqBuilder() {
                super(AppReq.DEFAULT_INSTANCE);
            }
        }

        static {
            AppReq appReq = new AppReq();
            DEFAULT_INSTANCE = appReq;
            GeneratedMessageLite.registerDefaultInstance(AppReq.class, appReq);
        }

        private AppReq() {
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppReq();
                case NEW_BUILDER:
                    return new AppReqBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\n\u0001", new Object[]{"bitField0_", "appid_", "req_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppReq.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppReq fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public ByteString getReq() {
            return this.req_;
        }
    }

    public static final class AppResult extends GeneratedMessageLite<AppResult, AppResult.AppResultBuilder> implements AppResultOrBuilder {
        private static final AppResult DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int result_;
        private int taskid_;
        private String appid_ = "";
        private ByteString shadowdata_ = ByteString.EMPTY;

        public static final class AppResultBuilder extends GeneratedMessageLite.Builder<AppResult, AppResultBuilder> implements AppResultOrBuilder {
            public AppResultBuilder setAppid(String str) {
                copyOnWrite();
                ((AppResult) this.instance).setAppid(str);
                return this;
            }

            public AppResultBuilder setResult(int i) {
                copyOnWrite();
                ((AppResult) this.instance).setResult(i);
                return this;
            }

            private AppResultBuilder() {
                super(AppResult.DEFAULT_INSTANCE);
            }

            public AppResultBuilder setTaskid(int i) {
                copyOnWrite();
                ((AppResult) this.instance).setTaskid(i);
                return this;
            }

            public AppResultBuilder setShadowdata(ByteString byteString) {
                copyOnWrite();
                ((AppResult) this.instance).setShadowdata(byteString);
                return this;
            }
        }

        static {
            AppResult appResult = new AppResult();
            DEFAULT_INSTANCE = appResult;
            GeneratedMessageLite.registerDefaultInstance(AppResult.class, appResult);
        }

        private AppResult() {
        }

        private void setTaskid(int i) {
            this.bitField0_ |= 2;
            this.taskid_ = i;
        }

        private void setResult(int i) {
            this.bitField0_ |= 4;
            this.result_ = i;
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        private void setShadowdata(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 8;
            this.shadowdata_ = byteString;
        }

        public static AppResultBuilder newAppResultBuilder() {
            return (AppResultBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppResult();
                case NEW_BUILDER:
                    return new AppResultBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\u000b\u0002\u0004\n\u0003", new Object[]{"bitField0_", "appid_", "taskid_", "result_", "shadowdata_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppResult.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppResult fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public int getResult() {
            return this.result_;
        }

        public int getTaskid() {
            return this.taskid_;
        }

        public ByteString getShadowdata() {
            return this.shadowdata_;
        }
    }

    public static final class AuthBuffer extends GeneratedMessageLite<AuthBuffer, AuthBuffer.AuthBufferBuilder> implements AuthBufferOrBuilder {
        private static final AuthBuffer DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private ByteString authbuffer_ = ByteString.EMPTY;

        public static final class AuthBufferBuilder extends GeneratedMessageLite.Builder<AuthBuffer, AuthBufferBuilder> implements AuthBufferOrBuilder {
            private AuthBufferBuilder() {
                super(AuthBuffer.DEFAULT_INSTANCE);
            }
        }

        static {
            AuthBuffer authBuffer = new AuthBuffer();
            DEFAULT_INSTANCE = authBuffer;
            GeneratedMessageLite.registerDefaultInstance(AuthBuffer.class, authBuffer);
        }

        private AuthBuffer() {
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AuthBuffer();
                case NEW_BUILDER:
                    return new AuthBufferBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", new Object[]{"bitField0_", "authbuffer_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AuthBuffer.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AuthBuffer fromByteString(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public ByteString getAuthbuffer() {
            return this.authbuffer_;
        }
    }

    public static final class ErrorCode extends GeneratedMessageLite<ErrorCode, ErrorCode.ErrorCodeBuilder> implements ErrorCodeOrBuilder {
        private static final ErrorCode DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int errcode_;

        public static final class ErrorCodeBuilder extends GeneratedMessageLite.Builder<ErrorCode, ErrorCodeBuilder> implements ErrorCodeOrBuilder {
            public ErrorCodeBuilder setErrcode(int i) {
                copyOnWrite();
                ((ErrorCode) this.instance).setErrcode(i);
                return this;
            }

            private ErrorCodeBuilder() {
                super(ErrorCode.DEFAULT_INSTANCE);
            }
        }

        static {
            ErrorCode errorCode = new ErrorCode();
            DEFAULT_INSTANCE = errorCode;
            GeneratedMessageLite.registerDefaultInstance(ErrorCode.class, errorCode);
        }

        private ErrorCode() {
        }

        private void setErrcode(int i) {
            this.bitField0_ |= 1;
            this.errcode_ = i;
        }

        public static ErrorCodeBuilder newErrorCodeBuilder() {
            return (ErrorCodeBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public int getErrcode() {
            return this.errcode_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new ErrorCode();
                case NEW_BUILDER:
                    return new ErrorCodeBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004\u0000", new Object[]{"bitField0_", "errcode_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (ErrorCode.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static ErrorCode fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class AppRequest extends GeneratedMessageLite<AppRequest, AppRequest.AppRequestBuilder> implements AppRequestOrBuilder {
        private static final AppRequest DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";
        private ByteString reqdata_ = ByteString.EMPTY;

        public static final class AppRequestBuilder extends GeneratedMessageLite.Builder<AppRequest, AppRequestBuilder> implements AppRequestOrBuilder {
            public AppRequestBuilder setAppid(String str) {
                copyOnWrite();
                ((AppRequest) this.instance).setAppid(str);
                return this;
            }

            private AppRequestBuilder() {
                super(AppRequest.DEFAULT_INSTANCE);
            }

            public AppRequestBuilder setReqdata(ByteString byteString) {
                copyOnWrite();
                ((AppRequest) this.instance).setReqdata(byteString);
                return this;
            }
        }

        static {
            AppRequest appRequest = new AppRequest();
            DEFAULT_INSTANCE = appRequest;
            GeneratedMessageLite.registerDefaultInstance(AppRequest.class, appRequest);
        }

        private AppRequest() {
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        private void setReqdata(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 2;
            this.reqdata_ = byteString;
        }

        public static AppRequestBuilder newAppRequestBuilder() {
            return (AppRequestBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public String getAppid() {
            return this.appid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppRequest();
                case NEW_BUILDER:
                    return new AppRequestBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\n\u0001", new Object[]{"bitField0_", "appid_", "reqdata_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppRequest.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppRequest fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public ByteString getReqdata() {
            return this.reqdata_;
        }
    }

    public static final class AppResponse extends GeneratedMessageLite<AppResponse, AppResponse.AppResponseBuilder> implements AppResponseOrBuilder {
        private static final AppResponse DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int taskid_;
        private String appid_ = "";
        private ByteString respdata_ = ByteString.EMPTY;

        public static final class AppResponseBuilder extends GeneratedMessageLite.Builder<AppResponse, AppResponseBuilder> implements AppResponseOrBuilder {
            public AppResponseBuilder setAppid(String str) {
                copyOnWrite();
                ((AppResponse) this.instance).setAppid(str);
                return this;
            }

            private AppResponseBuilder() {
                super(AppResponse.DEFAULT_INSTANCE);
            }

            public AppResponseBuilder setTaskid(int i) {
                copyOnWrite();
                ((AppResponse) this.instance).setTaskid(i);
                return this;
            }

            public AppResponseBuilder setRespdata(ByteString byteString) {
                copyOnWrite();
                ((AppResponse) this.instance).setRespdata(byteString);
                return this;
            }
        }

        static {
            AppResponse appResponse = new AppResponse();
            DEFAULT_INSTANCE = appResponse;
            GeneratedMessageLite.registerDefaultInstance(AppResponse.class, appResponse);
        }

        private AppResponse() {
        }

        private void setTaskid(int i) {
            this.bitField0_ |= 2;
            this.taskid_ = i;
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        private void setRespdata(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 4;
            this.respdata_ = byteString;
        }

        public static AppResponseBuilder newAppResponseBuilder() {
            return (AppResponseBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppResponse();
                case NEW_BUILDER:
                    return new AppResponseBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\n\u0002", new Object[]{"bitField0_", "appid_", "taskid_", "respdata_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppResponse fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public int getTaskid() {
            return this.taskid_;
        }

        public ByteString getRespdata() {
            return this.respdata_;
        }
    }

    public static final class AppName extends GeneratedMessageLite<AppName, AppName.AppNameBuilder> implements AppNameOrBuilder {
        private static final AppName DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";

        public static final class AppNameBuilder extends GeneratedMessageLite.Builder<AppName, AppNameBuilder> implements AppNameOrBuilder {
            private AppNameBuilder() {
                super(AppName.DEFAULT_INSTANCE);
            }
        }

        static {
            AppName appName = new AppName();
            DEFAULT_INSTANCE = appName;
            GeneratedMessageLite.registerDefaultInstance(AppName.class, appName);
        }

        private AppName() {
        }

        public String getAppid() {
            return this.appid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppName();
                case NEW_BUILDER:
                    return new AppNameBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\b\u0000", new Object[]{"bitField0_", "appid_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppName.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppName fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class AppId extends GeneratedMessageLite<AppId, AppId.AppIdBuilder> implements AppIdOrBuilder {
        private static final AppId DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";

        public static final class AppIdBuilder extends GeneratedMessageLite.Builder<AppId, AppIdBuilder> implements AppIdOrBuilder {
            private AppIdBuilder() {
                super(AppId.DEFAULT_INSTANCE);
            }
        }

        static {
            AppId appId = new AppId();
            DEFAULT_INSTANCE = appId;
            GeneratedMessageLite.registerDefaultInstance(AppId.class, appId);
        }

        private AppId() {
        }

        public String getAppid() {
            return this.appid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppId();
                case NEW_BUILDER:
                    return new AppIdBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\b\u0000", new Object[]{"bitField0_", "appid_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppId.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppId fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class AppShadowInfo extends GeneratedMessageLite<AppShadowInfo, AppShadowInfo.AppShadowInfoBuilder> implements AppShadowInfoOrBuilder {
        private static final AppShadowInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";
        private ByteString shadowdata_ = ByteString.EMPTY;

        public static final class AppShadowInfoBuilder extends GeneratedMessageLite.Builder<AppShadowInfo, AppShadowInfoBuilder> implements AppShadowInfoOrBuilder {
            private AppShadowInfoBuilder() {
                super(AppShadowInfo.DEFAULT_INSTANCE);
            }
        }

        static {
            AppShadowInfo appShadowInfo = new AppShadowInfo();
            DEFAULT_INSTANCE = appShadowInfo;
            GeneratedMessageLite.registerDefaultInstance(AppShadowInfo.class, appShadowInfo);
        }

        private AppShadowInfo() {
        }

        public String getAppid() {
            return this.appid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppShadowInfo();
                case NEW_BUILDER:
                    return new AppShadowInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\n\u0001", new Object[]{"bitField0_", "appid_", "shadowdata_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppShadowInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppShadowInfo fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public ByteString getShadowdata() {
            return this.shadowdata_;
        }
    }

    public static final class AppTimeWindow extends GeneratedMessageLite<AppTimeWindow, AppTimeWindow.AppTimeWindowBuilder> implements AppTimeWindowOrBuilder {
        private static final AppTimeWindow DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int endTime_;
        private int startTime_;
        private String appid_ = "";

        public static final class AppTimeWindowBuilder extends GeneratedMessageLite.Builder<AppTimeWindow, AppTimeWindowBuilder> implements AppTimeWindowOrBuilder {
            public AppTimeWindowBuilder setAppid(String str) {
                copyOnWrite();
                ((AppTimeWindow) this.instance).setAppid(str);
                return this;
            }

            public AppTimeWindowBuilder setEndTime(int i) {
                copyOnWrite();
                ((AppTimeWindow) this.instance).setEndTime(i);
                return this;
            }

            private AppTimeWindowBuilder() {
                super(AppTimeWindow.DEFAULT_INSTANCE);
            }

            public AppTimeWindowBuilder setStartTime(int i) {
                copyOnWrite();
                ((AppTimeWindow) this.instance).setStartTime(i);
                return this;
            }
        }

        static {
            AppTimeWindow appTimeWindow = new AppTimeWindow();
            DEFAULT_INSTANCE = appTimeWindow;
            GeneratedMessageLite.registerDefaultInstance(AppTimeWindow.class, appTimeWindow);
        }

        private AppTimeWindow() {
        }

        private void setStartTime(int i) {
            this.bitField0_ |= 2;
            this.startTime_ = i;
        }

        private void setEndTime(int i) {
            this.bitField0_ |= 4;
            this.endTime_ = i;
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        public static AppTimeWindowBuilder newAppTimeWindowBuilder() {
            return (AppTimeWindowBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppTimeWindow();
                case NEW_BUILDER:
                    return new AppTimeWindowBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\u0000\u0001\u0001\u0003\u0003\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\u000b\u0002", new Object[]{"bitField0_", "appid_", "startTime_", "endTime_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppTimeWindow.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppTimeWindow fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public int getEndTime() {
            return this.endTime_;
        }

        public int getStartTime() {
            return this.startTime_;
        }
    }

    public static final class AppResultInfo extends GeneratedMessageLite<AppResultInfo, AppResultInfo.AppResultInfoBuilder> implements AppResultInfoOrBuilder {
        private static final AppResultInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int result_;
        private int taskid_;
        private String appid_ = "";
        private ByteString shadowdata_ = ByteString.EMPTY;

        public static final class AppResultInfoBuilder extends GeneratedMessageLite.Builder<AppResultInfo, AppResultInfoBuilder> implements AppResultInfoOrBuilder {
            public AppResultInfoBuilder setAppid(String str) {
                copyOnWrite();
                ((AppResultInfo) this.instance).setAppid(str);
                return this;
            }

            public AppResultInfoBuilder setResult(int i) {
                copyOnWrite();
                ((AppResultInfo) this.instance).setResult(i);
                return this;
            }

            private AppResultInfoBuilder() {
                super(AppResultInfo.DEFAULT_INSTANCE);
            }

            public AppResultInfoBuilder setTaskid(int i) {
                copyOnWrite();
                ((AppResultInfo) this.instance).setTaskid(i);
                return this;
            }

            public AppResultInfoBuilder setShadowdata(ByteString byteString) {
                copyOnWrite();
                ((AppResultInfo) this.instance).setShadowdata(byteString);
                return this;
            }
        }

        static {
            AppResultInfo appResultInfo = new AppResultInfo();
            DEFAULT_INSTANCE = appResultInfo;
            GeneratedMessageLite.registerDefaultInstance(AppResultInfo.class, appResultInfo);
        }

        private AppResultInfo() {
        }

        private void setTaskid(int i) {
            this.bitField0_ |= 2;
            this.taskid_ = i;
        }

        private void setResult(int i) {
            this.bitField0_ |= 4;
            this.result_ = i;
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        private void setShadowdata(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 8;
            this.shadowdata_ = byteString;
        }

        public static AppResultInfoBuilder newAppResultInfoBuilder() {
            return (AppResultInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppResultInfo();
                case NEW_BUILDER:
                    return new AppResultInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0000\u0000\u0001\b\u0000\u0002\u000b\u0001\u0003\u000b\u0002\u0004\n\u0003", new Object[]{"bitField0_", "appid_", "taskid_", "result_", "shadowdata_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppResultInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppResultInfo fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getAppid() {
            return this.appid_;
        }

        public int getResult() {
            return this.result_;
        }

        public int getTaskid() {
            return this.taskid_;
        }

        public ByteString getShadowdata() {
            return this.shadowdata_;
        }
    }

    public static final class LoginInfo extends GeneratedMessageLite<LoginInfo, LoginInfo.LoginInfoBuilder> implements LoginInfoOrBuilder {
        private static final LoginInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private ByteString loginfo_ = ByteString.EMPTY;

        public static final class LoginInfoBuilder extends GeneratedMessageLite.Builder<LoginInfo, LoginInfoBuilder> implements LoginInfoOrBuilder {
            public LoginInfoBuilder setLoginfo(ByteString byteString) {
                copyOnWrite();
                ((LoginInfo) this.instance).setLoginfo(byteString);
                return this;
            }

            private LoginInfoBuilder() {
                super(LoginInfo.DEFAULT_INSTANCE);
            }
        }

        static {
            LoginInfo loginInfo = new LoginInfo();
            DEFAULT_INSTANCE = loginInfo;
            GeneratedMessageLite.registerDefaultInstance(LoginInfo.class, loginInfo);
        }

        private LoginInfo() {
        }

        private void setLoginfo(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 1;
            this.loginfo_ = byteString;
        }

        public static LoginInfoBuilder newLoginInfoBuilder() {
            return (LoginInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public ByteString getLoginfo() {
            return this.loginfo_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new LoginInfo();
                case NEW_BUILDER:
                    return new LoginInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", new Object[]{"bitField0_", "loginfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (LoginInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static LoginInfo fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class SmcBaseInfo extends GeneratedMessageLite<SmcBaseInfo, SmcBaseInfo.SmcBaseInfoBuilder> implements SmcBaseInfoOrBuilder {
        private static final SmcBaseInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";
        private ByteString smcbaseinfo_ = ByteString.EMPTY;

        public static final class SmcBaseInfoBuilder extends GeneratedMessageLite.Builder<SmcBaseInfo, SmcBaseInfoBuilder> implements SmcBaseInfoOrBuilder {
            public SmcBaseInfoBuilder setAppid(String str) {
                copyOnWrite();
                ((SmcBaseInfo) this.instance).setAppid(str);
                return this;
            }

            private SmcBaseInfoBuilder() {
                super(SmcBaseInfo.DEFAULT_INSTANCE);
            }

            public SmcBaseInfoBuilder setSmcbaseinfo(ByteString byteString) {
                copyOnWrite();
                ((SmcBaseInfo) this.instance).setSmcbaseinfo(byteString);
                return this;
            }
        }

        static {
            SmcBaseInfo smcBaseInfo = new SmcBaseInfo();
            DEFAULT_INSTANCE = smcBaseInfo;
            GeneratedMessageLite.registerDefaultInstance(SmcBaseInfo.class, smcBaseInfo);
        }

        private SmcBaseInfo() {
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        private void setSmcbaseinfo(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 2;
            this.smcbaseinfo_ = byteString;
        }

        public static SmcBaseInfoBuilder newSmcBaseInfoBuilder() {
            return (SmcBaseInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public String getAppid() {
            return this.appid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new SmcBaseInfo();
                case NEW_BUILDER:
                    return new SmcBaseInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\n\u0001", new Object[]{"bitField0_", "appid_", "smcbaseinfo_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (SmcBaseInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static SmcBaseInfo fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public ByteString getSmcbaseinfo() {
            return this.smcbaseinfo_;
        }
    }

    public static final class SvrIpRecord extends GeneratedMessageLite<SvrIpRecord, SvrIpRecord.SvrIpRecordBuilder> implements SvrIpRecordOrBuilder {
        private static final SvrIpRecord DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private ByteString svriplist_ = ByteString.EMPTY;

        public static final class SvrIpRecordBuilder extends GeneratedMessageLite.Builder<SvrIpRecord, SvrIpRecordBuilder> implements SvrIpRecordOrBuilder {
            private SvrIpRecordBuilder() {
                super(SvrIpRecord.DEFAULT_INSTANCE);
            }
        }

        static {
            SvrIpRecord svrIpRecord = new SvrIpRecord();
            DEFAULT_INSTANCE = svrIpRecord;
            GeneratedMessageLite.registerDefaultInstance(SvrIpRecord.class, svrIpRecord);
        }

        private SvrIpRecord() {
        }

        public ByteString getSvriplist() {
            return this.svriplist_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new SvrIpRecord();
                case NEW_BUILDER:
                    return new SvrIpRecordBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", new Object[]{"bitField0_", "svriplist_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (SvrIpRecord.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static SvrIpRecord fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class AppRequestInfo extends GeneratedMessageLite<AppRequestInfo, AppRequestInfo.AppRequestInfoBuilder> implements AppRequestInfoOrBuilder {
        private static final AppRequestInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";
        private ByteString req_ = ByteString.EMPTY;

        public static final class AppRequestInfoBuilder extends GeneratedMessageLite.Builder<AppRequestInfo, AppRequestInfoBuilder> implements AppRequestInfoOrBuilder {
            public AppRequestInfoBuilder setAppid(String str) {
                copyOnWrite();
                ((AppRequestInfo) this.instance).setAppid(str);
                return this;
            }

            private AppRequestInfoBuilder() {
                super(AppRequestInfo.DEFAULT_INSTANCE);
            }

            public AppRequestInfoBuilder setReq(ByteString byteString) {
                copyOnWrite();
                ((AppRequestInfo) this.instance).setReq(byteString);
                return this;
            }
        }

        static {
            AppRequestInfo appRequestInfo = new AppRequestInfo();
            DEFAULT_INSTANCE = appRequestInfo;
            GeneratedMessageLite.registerDefaultInstance(AppRequestInfo.class, appRequestInfo);
        }

        private AppRequestInfo() {
        }

        private void setAppid(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.appid_ = str;
        }

        private void setReq(ByteString byteString) {
            byteString.getClass();
            this.bitField0_ |= 2;
            this.req_ = byteString;
        }

        public static AppRequestInfoBuilder newAppRequestInfoBuilder() {
            return (AppRequestInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public String getAppid() {
            return this.appid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppRequestInfo();
                case NEW_BUILDER:
                    return new AppRequestInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\n\u0001", new Object[]{"bitField0_", "appid_", "req_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppRequestInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppRequestInfo fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public ByteString getReq() {
            return this.req_;
        }
    }

    public static final class TaskInfo extends GeneratedMessageLite<TaskInfo, TaskInfo.TaskInfoBuilder> implements TaskInfoOrBuilder {
        private static final TaskInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int taskid_;

        public static final class TaskInfoBuilder extends GeneratedMessageLite.Builder<TaskInfo, TaskInfoBuilder> implements TaskInfoOrBuilder {
            public TaskInfoBuilder setTaskid(int i) {
                copyOnWrite();
                ((TaskInfo) this.instance).setTaskid(i);
                return this;
            }

            private TaskInfoBuilder() {
                super(TaskInfo.DEFAULT_INSTANCE);
            }
        }

        static {
            TaskInfo taskInfo = new TaskInfo();
            DEFAULT_INSTANCE = taskInfo;
            GeneratedMessageLite.registerDefaultInstance(TaskInfo.class, taskInfo);
        }

        private TaskInfo() {
        }

        private void setTaskid(int i) {
            this.bitField0_ |= 1;
            this.taskid_ = i;
        }

        public static TaskInfoBuilder newTaskInfoBuilder() {
            return (TaskInfoBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public int getTaskid() {
            return this.taskid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskInfo();
                case NEW_BUILDER:
                    return new TaskInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u000b\u0000", new Object[]{"bitField0_", "taskid_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static TaskInfo fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class SvrIpList extends GeneratedMessageLite<SvrIpList, SvrIpList.SvrIpListBuilder> implements SvrIpListOrBuilder {
        private static final SvrIpList DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private ByteString svriplist_ = ByteString.EMPTY;

        public static final class SvrIpListBuilder extends GeneratedMessageLite.Builder<SvrIpList, SvrIpListBuilder> implements SvrIpListOrBuilder {
            private SvrIpListBuilder() {
                super(SvrIpList.DEFAULT_INSTANCE);
            }
        }

        static {
            SvrIpList svrIpList = new SvrIpList();
            DEFAULT_INSTANCE = svrIpList;
            GeneratedMessageLite.registerDefaultInstance(SvrIpList.class, svrIpList);
        }

        private SvrIpList() {
        }

        public ByteString getSvriplist() {
            return this.svriplist_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new SvrIpList();
                case NEW_BUILDER:
                    return new SvrIpListBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", new Object[]{"bitField0_", "svriplist_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (SvrIpList.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static SvrIpList fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class AppIdMessage extends GeneratedMessageLite<AppIdMessage, AppIdMessage.AppIdMessageBuilder> implements AppIdMessageOrBuilder {
        private static final AppIdMessage DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String appid_ = "";

        public static final class AppIdMessageBuilder extends GeneratedMessageLite.Builder<AppIdMessage, AppIdMessageBuilder> implements AppIdMessageOrBuilder {
            private AppIdMessageBuilder() {
                super(AppIdMessage.DEFAULT_INSTANCE);
            }
        }

        static {
            AppIdMessage appIdMessage = new AppIdMessage();
            DEFAULT_INSTANCE = appIdMessage;
            GeneratedMessageLite.registerDefaultInstance(AppIdMessage.class, appIdMessage);
        }

        private AppIdMessage() {
        }

        public String getAppid() {
            return this.appid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new AppIdMessage();
                case NEW_BUILDER:
                    return new AppIdMessageBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\b\u0000", new Object[]{"bitField0_", "appid_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (AppIdMessage.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static AppIdMessage fromByteString(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }
    }

    public static final class UrlInfo extends GeneratedMessageLite<UrlInfo, UrlInfo.UrlInfoBuilder> implements UrlInfoOrBuilder {
        private static final UrlInfo DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private ByteString url_ = ByteString.EMPTY;

        public static final class UrlInfoBuilder extends GeneratedMessageLite.Builder<UrlInfo, UrlInfoBuilder> implements UrlInfoOrBuilder {
            private UrlInfoBuilder() {
                super(UrlInfo.DEFAULT_INSTANCE);
            }
        }

        static {
            UrlInfo urlInfo = new UrlInfo();
            DEFAULT_INSTANCE = urlInfo;
            GeneratedMessageLite.registerDefaultInstance(UrlInfo.class, urlInfo);
        }

        private UrlInfo() {
        }

        public ByteString getUrl() {
            return this.url_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new UrlInfo();
                case NEW_BUILDER:
                    return new UrlInfoBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n\u0000", new Object[]{"bitField0_", "url_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (UrlInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static UrlInfo fromByteString(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }
    }

    public static final class TaskId extends GeneratedMessageLite<TaskId, TaskId.TaskIdBuilder> implements TaskIdOrBuilder {
        private static final TaskId DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private int taskid_;

        public static final class TaskIdBuilder extends GeneratedMessageLite.Builder<TaskId, TaskIdBuilder> implements TaskIdOrBuilder {
            public TaskIdBuilder setTaskid(int i) {
                copyOnWrite();
                ((TaskId) this.instance).setTaskid(i);
                return this;
            }

            private TaskIdBuilder() {
                super(TaskId.DEFAULT_INSTANCE);
            }
        }

        static {
            TaskId taskId = new TaskId();
            DEFAULT_INSTANCE = taskId;
            GeneratedMessageLite.registerDefaultInstance(TaskId.class, taskId);
        }

        private TaskId() {
        }

        public static TaskIdBuilder newTaskIdBuilder() {
            return (TaskIdBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public int getTaskid() {
            return this.taskid_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new TaskId();
                case NEW_BUILDER:
                    return new TaskIdBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0001\u0000\u0001\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u000b\u0000", new Object[]{"bitField0_", "taskid_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (TaskId.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        private void setTaskid(int i) {
            this.bitField0_ |= 1;
            this.taskid_ = i;
        }

        public static TaskId fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }
    }

    public static final class FuncCall extends GeneratedMessageLite<FuncCall, FuncCall.FuncCallBuilder> implements FuncCallOrBuilder {
        private static final FuncCall DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String funcname_ = "";
        private ByteString funcargs_ = ByteString.EMPTY;

        public static final class FuncCallBuilder extends GeneratedMessageLite.Builder<FuncCall, FuncCallBuilder> implements FuncCallOrBuilder {
            private FuncCallBuilder() {
                super(FuncCall.DEFAULT_INSTANCE);
            }
        }

        static {
            FuncCall funcCall = new FuncCall();
            DEFAULT_INSTANCE = funcCall;
            GeneratedMessageLite.registerDefaultInstance(FuncCall.class, funcCall);
        }

        private FuncCall() {
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new FuncCall();
                case NEW_BUILDER:
                    return new FuncCallBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\n\u0001", new Object[]{"bitField0_", "funcname_", "funcargs_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (FuncCall.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static FuncCall fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public String getFuncname() {
            return this.funcname_;
        }

        public ByteString getFuncargs() {
            return this.funcargs_;
        }
    }

    public static final class FuncInvoke extends GeneratedMessageLite<FuncInvoke, FuncInvoke.FuncInvokeBuilder> implements FuncInvokeOrBuilder {
        private static final FuncInvoke DEFAULT_INSTANCE;
        private static volatile Parser PARSER;
        private byte _hellAccFlag_;
        private int bitField0_;
        private String funcname_ = "";
        private ByteString funcargs_ = ByteString.EMPTY;

        public static final class FuncInvokeBuilder extends GeneratedMessageLite.Builder<FuncInvoke, FuncInvokeBuilder> implements FuncInvokeOrBuilder {
            public FuncInvokeBuilder setFuncname(String str) {
                copyOnWrite();
                ((FuncInvoke) this.instance).setFuncname(str);
                return this;
            }

            private FuncInvokeBuilder() {
                super(FuncInvoke.DEFAULT_INSTANCE);
            }
        }

        static {
            FuncInvoke funcInvoke = new FuncInvoke();
            DEFAULT_INSTANCE = funcInvoke;
            GeneratedMessageLite.registerDefaultInstance(FuncInvoke.class, funcInvoke);
        }

        private FuncInvoke() {
        }

        private void setFuncname(String str) {
            str.getClass();
            this.bitField0_ |= 1;
            this.funcname_ = str;
        }

        public static FuncInvokeBuilder newFuncInvokeBuilder() {
            return (FuncInvokeBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public String getFuncname() {
            return this.funcname_;
        }

        @Override
        protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object obj, Object obj2) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new FuncInvoke();
                case NEW_BUILDER:
                    return new FuncInvokeBuilder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0002\u0000\u0001\u0001\u0002\u0002\u0000\u0000\u0000\u0001\b\u0000\u0002\n\u0001", new Object[]{"bitField0_", "funcname_", "funcargs_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (FuncInvoke.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static FuncInvoke fromBytes(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public ByteString getFuncargs() {
            return this.funcargs_;
        }
    }
}
