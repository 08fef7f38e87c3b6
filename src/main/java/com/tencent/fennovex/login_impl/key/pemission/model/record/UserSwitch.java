/*
 * One switch setting: an integer status and the business it belongs to.
 */
package com.tencent.fennovex.login_impl.key.pemission.model.record;

import androidx.annotation.Keep;

/**
 * 用户设置的开关
 */
@Keep
public class UserSwitch {
    public int status;          //开关状态
    public String business_id;  //所属业务 id
}
