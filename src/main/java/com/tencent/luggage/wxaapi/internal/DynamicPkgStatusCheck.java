/*
 * Status check that reports itself active whenever the shared checker reports local debugging or
 * debug mode.
 */
package com.tencent.luggage.wxaapi.internal;

import com.tencent.luggage.util.StatusCheck;

public final class DynamicPkgStatusCheck extends StatusCheck {

	@Override
	public boolean isActive() {
		DelegatingStatusChecker checker = DelegatingStatusChecker.INSTANCE;
		return checker.isLocalDebugEnabled() || checker.isDebugMode();
	}
}
