/*
 * One record entry: a topic id, its remaining days, and its messages.
 */
package com.tencent.fennovex.login_impl.key.pemission.model.record;

import androidx.annotation.Keep;

/**
 *
 * 用户记录体
 *
 */
@Keep
public class UserRecord {
    public int topic_id;         //权限主题 id
    public int expire_days;      //剩余天数
    public RecordMsg[] record_msg; //记录的信息
}
