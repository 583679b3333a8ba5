package com.ralravo.android.application.ui.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;

import com.gadgetsoftware.android.database.model.Module;
import com.ralravo.android.core.ui.controller.IController;

/**
 * Base of the app's screen controllers: keeps the host activity and the module the screen
 * shows; engaging binds the screen and fetches its data.
 */
public abstract class RalravoControllerBase implements IController {

	protected Module module;
	/** The host's action bar, null when it has none. */
	protected ActionBar actionBar1;
	private Activity activity;

	@Override
	public void initialize(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public void engage() {
		actionBar1 = activity.getActionBar();
		rebindFieldsToUI();
		fetchData();
	}

	@Override
	public void rebindFieldsToUI() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void fetchData() {
	}

	@Override
	public void handlePermission(int requestCode, String[] permissions, int[] grantResults) {
	}
}
