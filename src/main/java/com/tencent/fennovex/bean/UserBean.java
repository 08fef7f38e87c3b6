/*
 * Plain holder of signed-in user fields, all strings; @Keep stops code shrinking from renaming or
 * removing them.
 */
package com.tencent.fennovex.bean;

import androidx.annotation.Keep;

@Keep
public class UserBean {

    public String qlappid;
    public String qlskey;
    public String qluin;
    public String user_id;
    public String is_safekey_set;

    public String scope;
    public String c_route;
}
