package com.ralravo.android.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralravo.android.application.R;
import com.ralravo.android.application.ui.controller.ATOMController;
import com.ralravo.android.consumeraccount.IConsumerAccountConstants;

/**
 * Hosts an ARS module's ATOM screen and hands its lifecycle to ATOMController. Needs the
 * MODULE_ID extra.
 */
public class ATOMActivity extends Activity {

	private final ATOMController controller = new ATOMController();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atom);
		controller.initialize(this, savedInstanceState);
		controller.engage();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		controller.onWindowFocusChanged(hasFocus);
	}

	/** After the sign-in that adding to a playlist asked for, the playlist dialog opens. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IConsumerAccountConstants.ADD_TO_PLAYLIST_REQUEST_CODE_BASE && resultCode == RESULT_OK) {
			controller.addToPlaylist();
		}
	}
}
