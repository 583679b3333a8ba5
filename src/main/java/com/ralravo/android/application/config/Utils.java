package com.ralravo.android.application.config;

import android.app.Activity;

import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.application.ui.fragment.AppItemFragment;

import java.util.ArrayList;

/**
 * Screen flow helpers.
 */
public class Utils {

	/** Opens the vPub after its business was launched. */
	public static void handlePrevPubLaunch(Activity activity, Application app,
			ArrayList<String> previousPubIds, boolean fromNotification) {
		AppItemFragment.launchApp(app, activity);
	}
}
