/*
 * Same shape as UserRecord without expire_days: a topic id and its messages.
 */
package com.tencent.fennovex.login_impl.key.pemission.model.record;

import androidx.annotation.Keep;

/**
 *
 * 记录体，不包含失效时间
 *
 */
@Keep
public class UserRecordPure {
    public int topic_id;         //权限主题 id
    public RecordMsg[] record_msg; //记录的信息
}
