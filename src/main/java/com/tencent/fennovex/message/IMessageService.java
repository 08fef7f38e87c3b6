package com.tencent.fennovex.message;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.system.ResultCallback;

public interface IMessageService extends IProvider {

    /**
     * Gives static access to the message tab's group id, e.g. IMessageService.Companion.getGroupId()
     * returns "message".
     */
    MessageServiceCompanion Companion = MessageServiceCompanion.instance;

    static String getGroupId() {
        return Companion.getGroupId();
    }

    /** The group id that the unread counts are for (the message tab's). */
    static String get() {
        return Companion.getGroupId();
    }

    void start();

    void request();

    /**
     * 修改信件状态为已读
     */
    void setMsgReadRequest(String msgId, String type, ResultCallback<String> callback);

    void stop();
    final class MessageServiceCompanion {
        static final IMessageService.MessageServiceCompanion instance = new IMessageService.MessageServiceCompanion();

        private static String serviceName = "message";

        public final String getGroupId() {
            return serviceName;
        }

        /**
         * A private constructor keeps the static instance the only one.
         */
        private MessageServiceCompanion() {
        }
    }
}
