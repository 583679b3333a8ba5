package com.ralravo.android.core;

import com.ralravo.android.consumeraccount.ConsumerAccountContext;

/**
 * The app-wide state that the core reads.
 */
public class CoreContext {

	private static final CoreContext INSTANCE = new CoreContext();

	public static CoreContext getInstance() {
		return INSTANCE;
	}

	/** Whether a consumer is signed in. */
	public boolean isAuthenticated() {
		return ConsumerAccountContext.getInstance().isAuthenticated();
	}
}
