/*
 * Holds a parsed response: a return code, a message and an array of protocol entries, each of
 * which can pull a business_id value out of its business_data string of key=value pairs.
 */
package com.fennovex.system.task.termcheck.term.ui;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * 数据
 */
@Keep
public class TermData {

	public String retcode;
	public String retmsg;
	public ProtocolItem[] item_protocol_list;

	//protocol list
	@Keep
	public class ProtocolItem {
		public int entity;
		public String link;
		public String full_name;
		public String nick_name;
		public String business_data;

		//获取 url 参数列表
		private HashMap<String, String> getUrlParams(String url) {
			HashMap<String, String> map = new HashMap<>(5);
			if (TextUtils.isEmpty(url)) {
				return map;
			}
			// Pairs are split on "&", then on "="; only parts with exactly one "=" and a value are
			// kept, so "a=" and "a=b=c" are dropped; "business_id=42&x=1" gives {business_id=42,
			// x=1}, with values left undecoded.
			String[] kvs = url.split("&");
			for (int i = 0; i < kvs.length; i++) {
				String[] t = kvs[i].split("=");
				if (t.length == 2) {
					map.put(t[0], t[1]);
				}
			}
			return map;
		}

		//获取 BusinessId
		public String business_id() {
			// Yields null when business_data is empty or holds no business_id key.
			return !TextUtils.isEmpty(business_data) ? getUrlParams(business_data).get("business_id") : null;
		}
	}
}
