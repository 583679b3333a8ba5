/*
 * Shows one stored ATOM, looked up in the local database by the ATOM_ID extra, as the screen title
 * and in two text views.
 */
package com.ralravo.android.application.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.gadgetsoftware.android.database.DatabaseContext;
import com.gadgetsoftware.android.database.model.ATOM;
import com.ralravo.android.application.R;

/**
 * One ATOM's title and summary, loaded from the database by the ATOM_ID extra.
 */
public class ATOMDetailsActivity extends Activity {

	public static final String MODULE_ID = "MODULE_ID";
	public static final String ATOM_ID = "ATOM_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atom_details);
		// load returns null for an id that is not in the table, so the ATOM must be stored before
		// this screen opens. A missing extra reads as id 0.
		ATOM atom = DatabaseContext.getInstance().getDaoSession().getATOMDao()
				.load(getIntent().getLongExtra(ATOM_ID, 0));
		setTitle(atom.getTitle());
		((TextView) findViewById(R.id.tvAtomTitle)).setText(atom.getTitle());
		((TextView) findViewById(R.id.tvAtomSummary)).setText(atom.getSummary());
	}
}
