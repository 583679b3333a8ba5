/*
 * Launcher screen. On creation it makes sure a business is launched, falling back to the
 * configured default, adds the favourites and channel-list fragments and wires the browse-all
 * button. When the consumer is not authenticated, it opens sign-in for a result, and leaving
 * sign-in without RESULT_OK closes the dashboard. The channel list asks for its data through
 * onListLoad, which fetches channels only while ChannelContext holds none and the network is up.
 */
package com.ralravo.android.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralravo.android.application.AppSettings;
import com.ralravo.android.application.R;
import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.business.rest.api.BusinessRestApiClient;
import com.ralravo.android.application.channel.ChannelContext;
import com.ralravo.android.application.ui.fragment.ChannelListFragment;
import com.ralravo.android.application.ui.fragment.FavoritesFragment;
import com.ralravo.android.application.ui.interfaces.ChannelInterchangeListener;
import com.ralravo.android.application.ui.widgets.BrowseAllPopUp;
import com.ralravo.android.core.CoreContext;
import com.ralravo.android.location.LocationSessionUtils;

/**
 * The launcher: the consumer's favourites, the launched business's channels and its browse-all
 * list. A consumer who is not signed in signs in first.
 */
public class DashboardActivity extends AppCompatActivity implements ChannelInterchangeListener {

	private static final int SIGN_IN_REQUEST_CODE = 7000;

	/**
	 * Holds the most recently created dashboard, so other code can reach it through getINSTANCE.
	 */
	private static DashboardActivity INSTANCE;

	public static DashboardActivity getINSTANCE() {
		return INSTANCE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		setContentView(R.layout.activity_dashboard);
		// Until a business is launched, the channels and browse-all are the configured business's.
		if (BusinessContext.getInstance().getLaunchedBusinessId() == null) {
			BusinessContext.getInstance().setLaunchedBusinessId(getString(R.string.default_business_id));
		}
		// On recreation the fragment manager restores the fragments itself, so adding them again
		// would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.favoritesContainer, FavoritesFragment.newInstance())
					.add(R.id.channelsContainer, new ChannelListFragment()).commit();
		}
		findViewById(R.id.btnBrowseAll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BrowseAllPopUp(DashboardActivity.this).show();
			}
		});
		// Sign-in opens over the dashboard that has already been built, and its result arrives in
		// onActivityResult.
		if (!CoreContext.getInstance().isAuthenticated()) {
			startActivityForResult(new Intent(this, Login_New_Activity.class), SIGN_IN_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as backing out of sign-in, finishes the dashboard.
		if (requestCode == SIGN_IN_REQUEST_CODE && resultCode != RESULT_OK) {
			finish();
		}
	}

	/** Loads the launched business's channels into the list when none are held yet. */
	@Override
	public void onListLoad() {
		if (ChannelContext.getInstance().getChannels() == null && AppSettings.getInstance().isNetworkAvailable(this)) {
			// The channel-list fragment is the response handler and the search text is null. The
			// launched business id must parse as a long; for example, "12" gives 12.
			new BusinessRestApiClient().fetchChannels(LocationSessionUtils.getConsumerLocationInfo(), null,
					(ChannelListFragment) getSupportFragmentManager().findFragmentById(R.id.channelsContainer),
					Long.parseLong(ChannelContext.getInstance().getLaunchedBusinessId()));
		}
	}
}
