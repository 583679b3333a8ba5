package com.ralravo.android.core.ui.controller;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen controller. Its host activity hands it its lifecycle.
 */
public interface IController {

	void initialize(Activity activity, Bundle savedInstanceState);

	/** Binds the screen and fetches its data. */
	void engage();

	void rebindFieldsToUI();

	void fetchData();

	void onWindowFocusChanged(boolean hasFocus);

	void handlePermission(int requestCode, String[] permissions, int[] grantResults);

	Activity getActivity();

	/** The model the screen shows. */
	Object getModule();
}
