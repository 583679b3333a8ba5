/*
 * Stand-in: Google sign-in is not rebuilt in this project. This plain stand-in only answers that
 * no Google sign-in is in progress, so the screens that wait for one go on.
 */
package com.ralravo.android.application.ui.googlelogin;

public class GoogleLoginContext {

	private static final GoogleLoginContext INSTANCE = new GoogleLoginContext();

	public static GoogleLoginContext getInstance() {
		return INSTANCE;
	}

	public boolean isLoginInProgress() {
		return false;
	}
}
