/*
 * Plain holder of nickname, avatar URL and openid, with Base64 nickname decoding.
 */
package com.tencent.fennovex.userinfo_impl.account;

import android.util.Base64;

import androidx.annotation.Keep;

@Keep
public class UserInfo {

    public String nick_name;
    public String imag_url;
    public String openid;

    /**
     * Any decode failure, such as malformed or null input, returns an empty string.
     */
    public String base64DecodeNickName() {
        try {
             return new String(Base64.decode(nick_name, Base64.DEFAULT));
        } catch (Exception e) {
            return "";
        }
    }
}
