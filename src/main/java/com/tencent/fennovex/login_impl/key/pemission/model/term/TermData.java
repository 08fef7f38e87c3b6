/*
 * Data model for a terms reply: a return code and message plus an array of protocol items, each
 * with a link, an entity number and an optional business_data string from which a business id is
 * parsed.
 */
package com.tencent.fennovex.login_impl.key.pemission.model.term;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class TermData {
    @Keep
    public class ProtocolItem {
        public String full_name;
        public String link;
        public String nick_name;
        public int entity;
        public String business_data;

        //解析 key=value&key=value 形式的参数
        //business_data是可能为空的情况
        private HashMap<String, String> getUrlParams(String url) {
            // Splits on & and then on =, keeping only pieces with exactly one key and one value,
            // so "business_id=7&x&a=b=c" yields {business_id=7}; a later duplicate key overwrites
            // an earlier one.
            HashMap<String, String> param = new HashMap<>(5);
            if (TextUtils.isEmpty(url)) {
                return param;
            }
            String[] pairs = url.split("&");
            for (int i = 0; i < pairs.length; i++) {
                String[] son = pairs[i].split("=");
                if (son.length == 2) {
                    param.put(son[0], son[1]);
                }
            }

            return param;
        }

        /**
         * Returns null both when business_data is empty and when it holds no well-formed
         * business_id pair.
         */
        public String business_id() {
            if (!TextUtils.isEmpty(business_data)) {
                return getUrlParams(business_data).get("business_id");
            }
            return null;
        }
    }

    public String retcode;
    public String retmsg;

    public ProtocolItem[] item_protocol_list;
}
