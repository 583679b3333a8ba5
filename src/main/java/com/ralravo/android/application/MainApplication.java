package com.ralravo.android.application;

import com.gadgetsoftware.android.database.DatabaseContext;
import com.ralravo.android.services.business.api.InitializationApi;

/**
 * The app process: opens the local database and reads the settings at start.
 */
public class MainApplication extends android.app.Application {

	private static MainApplication instance;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DatabaseContext.open(this);
		InitializationApi.getInstance().setBaseUrl(getString(R.string.server_base_url));
	}
}
