/*
 * Pairs the user's record entries with their switch settings, both as arrays that @Keep leaves
 * intact.
 */
package com.tencent.fennovex.login_impl.key.pemission.model.record;

import androidx.annotation.Keep;

/**
 * 记录用户授权以及设置开关
 */
@Keep
public class RecordAuthAndSetSwitch {
    public UserRecord[] user_records;     //用户隐私信息记录
    public UserSwitch[] user_switch_sets; //用户设置的开关数组
}
