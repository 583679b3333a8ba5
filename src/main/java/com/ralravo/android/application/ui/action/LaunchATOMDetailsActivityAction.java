/*
 * Captures a module id and an ATOM id and, when run, starts ATOMDetailsActivity with both as
 * extras.
 */
package com.ralravo.android.application.ui.action;

import android.app.Activity;
import android.content.Intent;

import com.ralravo.android.application.ui.activity.ATOMDetailsActivity;
import com.ralravo.android.core.ui.controller.IController;

/**
 * Opens the details screen of one ATOM of a module.
 */
public class LaunchATOMDetailsActivityAction {

	private final String moduleId;
	private final Long atomId;

	public LaunchATOMDetailsActivityAction(String moduleId, Long atomId) {
		this.moduleId = moduleId;
		this.atomId = atomId;
	}

	public void run(Activity activity, IController controller) {
		Intent intent = new Intent(activity, ATOMDetailsActivity.class);
		intent.putExtra(ATOMDetailsActivity.MODULE_ID, moduleId);
		// Unboxing needs a non-null atomId. The extra is stored as a long, and ATOMDetailsActivity
		// reads it with getLongExtra.
		intent.putExtra(ATOMDetailsActivity.ATOM_ID, atomId.longValue());
		activity.startActivity(intent);
	}
}
