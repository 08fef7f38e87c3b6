/*
 * Holds a protocol list response with a return code, message and protocol items; each item can
 * pull a business_id out of its business_data string, which is read as ampersand-separated
 * key=value pairs.
 */
package com.tencent.fennovex.term;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class TermData {
    public String retcode;
    public String retmsg;
    public ProtocolItem[] item_protocol_list;

    @Keep
    public class ProtocolItem {
        public int entity;
        public String full_name;
        public String nick_name;
        public String link;
        public String business_data;

        /**
         * Splits on '&' and then on '='; any piece that doesn't give exactly two parts, such as
         * "flag", "a=b=c" or "a=", is dropped, and a repeated key keeps its last value. Null or
         * empty input gives an empty map.
         */
        private HashMap<String, String> getUrlParams(String url) {
            HashMap<String, String> map = new HashMap<>(5);
            if (TextUtils.isEmpty(url)) {
                return map;
            }
            String[] params = url.split("&");
            for (String param : params) {
                String[] p = param.split("=");
                if (p.length == 2) {
                    map.put(p[0], p[1]);
                }
            }
            return map;
        }

        /**
         * Returns null when business_data is empty or has no business_id pair; for example
         * "x=1&business_id=42" gives "42".
         */
        public String business_id() {
            if (!TextUtils.isEmpty(business_data)) {
                HashMap<String, String> map = getUrlParams(business_data);
                return map.get("business_id");
            }
            return null;
        }
    }
}
