/*
 * Wraps an array of UserRecord entries; @Keep preserves the field name through shrinking.
 */
package com.tencent.fennovex.login_impl.key.pemission.model.record;

import androidx.annotation.Keep;

/**
 *
 * 多用户记录
 *
 */
@Keep
public class MultiUserRecord {
    public UserRecord[] user_records;
}
