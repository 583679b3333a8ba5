/*
 * Shows vPubs as single text rows of their names, using the platform's simple_list_item_1 layout.
 */
package com.ralravo.android.application.ui.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralravo.android.application.business.rest.domainmodel.Application;

import java.util.ArrayList;

/**
 * Rows of vPub names.
 */
public class BrowseAllVPubsListAdapter extends ArrayAdapter<Application> {

	public BrowseAllVPubsListAdapter(Activity activity, ArrayList<Application> vPubs) {
		super(activity, android.R.layout.simple_list_item_1, vPubs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and writes the item's toString into it; the
		// name then replaces that text.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}
}
