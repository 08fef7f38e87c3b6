/*
 * One key and content pair within a record; @Keep preserves both field names.
 */
package com.tencent.fennovex.login_impl.key.pemission.model.record;

import androidx.annotation.Keep;

/**
 *
 * 记录每条信息
 *
 */
@Keep
public class RecordMsg {
    public String element_content; // 基础参考信息
    public String element_key;     //基础参考信息key
}
