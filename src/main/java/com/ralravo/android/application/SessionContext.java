package com.ralravo.android.application;

/**
 * The session's state: the code of the app being launched.
 */
public class SessionContext {

	private static final SessionContext INSTANCE = new SessionContext();

	private String appCode;

	public static SessionContext getInstance() {
		return INSTANCE;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
