/*
 * Answers debug-state queries through one shared instance by forwarding each question to a static
 * delegate. While no delegate is set, both flags read false. registerListener hands the status
 * monitor a DynamicPkgStatusCheck, which reads these same two flags back.
 */
package com.tencent.luggage.wxaapi.internal;

import com.tencent.luggage.util.StatusMonitor;

import app.wxa.DebugStateQuery;

public final class DelegatingStatusChecker implements DebugStateQuery {

	public static final DelegatingStatusChecker INSTANCE = new DelegatingStatusChecker();
	/**
	 * Static, so every caller sees one delegate no matter which instance they reach.
	 */
	private static DebugStateQuery delegate;

	private DelegatingStatusChecker() {
	}

	@Override
	public boolean isDebugMode() {
		return delegate != null ? delegate.isDebugMode() : false;
	}

	@Override
	public boolean isLocalDebugEnabled() {
		return delegate != null ? delegate.isLocalDebugEnabled() : false;
	}

	public final void registerListener() {
		StatusMonitor.Companion.register(new com.tencent.luggage.wxaapi.internal.DynamicPkgStatusCheck());
	}
}
