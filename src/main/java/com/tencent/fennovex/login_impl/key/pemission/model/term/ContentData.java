/*
 * Plain holder for one app startup notice string, marked @Keep.
 */
package com.tencent.fennovex.login_impl.key.pemission.model.term;

import androidx.annotation.Keep;

@Keep
public class ContentData {
    public String app_startup_notice;  // 启动协议
}
