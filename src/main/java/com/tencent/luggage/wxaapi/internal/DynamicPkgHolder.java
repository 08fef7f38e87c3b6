/*
 * Singleton whose getters return two statically held objects, a JsApiInvoker and an
 * ActivityPromptHelper. Both getters return whatever the static fields hold, which is null by
 * default.
 */
package com.tencent.luggage.wxaapi.internal;

import app.wxa.ActivityPromptHelper;
import app.wxa.JsApiInvoker;

public final class DynamicPkgHolder {

	public static final DynamicPkgHolder INSTANCE = new DynamicPkgHolder();
	private static JsApiInvoker sdkConfig;
	private static ActivityPromptHelper sdkCallback;

	private DynamicPkgHolder() {
	}

	public final JsApiInvoker getSdkConfig() {
		return sdkConfig;
	}

	public final ActivityPromptHelper getSdkCallback() {
		return sdkCallback;
	}

}
