/*
 * Shows a vPub's name, both as the dialog title and in the body, together with its description
 * summary, all taken from the Application passed in.
 */
package com.ralravo.android.application.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralravo.android.application.R;
import com.ralravo.android.application.business.rest.domainmodel.Application;

/**
 * A vPub's details: its name and summary, with a close button.
 */
public class OpenVPubDialog extends Dialog {

	public OpenVPubDialog(Context context, Application vPub) {
		super(context);
		setContentView(R.layout.dialog_open_vpub);
		setTitle(vPub.getName());
		((TextView) findViewById(R.id.tvVPubName)).setText(vPub.getName());
		((TextView) findViewById(R.id.tvVPubSummary)).setText(vPub.getDescriptionSummary());
		// The close button does nothing but dismiss, which returns the user to the screen
		// underneath.
		findViewById(R.id.btnCloseVPub).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
