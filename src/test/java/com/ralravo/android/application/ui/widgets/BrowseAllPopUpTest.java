/*
 * Tests the browse-all pop-up opened from the dashboard. The first opening fetches the vPubs and
 * caches them in the business context, and later openings list from that cache without calling the
 * server. A failed fetch hides the spinner and shows a toast.
 */
package com.ralravo.android.application.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravo.android.application.AppTestSupport;
import com.ralravo.android.application.R;
import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.ui.activity.DashboardActivity;
import com.ralravo.android.services.business.api.InitializationApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BrowseAllPopUpTest extends AppTestSupport {

	private DashboardActivity dashboard;

	/**
	 * Takes the latest dialog, so it relies on the button tap showing the pop-up right away.
	 */
	private Dialog openPopUp() {
		dashboard.findViewById(R.id.btnBrowseAll).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void fetchesOnceThenListsFromTheCache() throws Exception {
		signIn("bob");
		dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		Dialog popUp = openPopUp();
		// The pop-up's window fills the full screen height.
		assertEquals(WindowManager.LayoutParams.MATCH_PARENT, popUp.getWindow().getAttributes().height);
		final ListView list = (ListView) popUp.findViewById(R.id.listviewBrowseAllList);
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(3, BusinessContext.getInstance().getBrowseAllvPubsList().size());
		popUp.findViewById(R.id.ivCloseBrowseAllPopUp).performClick();
		assertFalse(popUp.isShowing());

		// No server now: the second opening must not ask it.
		InitializationApi.getInstance().setBaseUrl("http://localhost:1/");
		// Every request to the broken URL fails, so a visible list can only come from the cached
		// vPubs.
		popUp = openPopUp();
		ListView cached = (ListView) popUp.findViewById(R.id.listviewBrowseAllList);
		// The list is visible at once, with no waitFor, because cached data needs no request.
		assertEquals(View.VISIBLE, cached.getVisibility());
		// Tapping the third vPub opens its info dialog, Green Market.
		cached.performItemClick(cached.getAdapter().getView(2, null, cached), 2, 2);
		assertEquals("Green Market", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvVPubName)).getText().toString());
	}

	@Test
	public void failedFetchHidesTheSpinnerAndToasts() throws Exception {
		signIn("bob");
		dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// The base URL is broken before the first opening, so the fetch itself fails.
		InitializationApi.getInstance().setBaseUrl("http://localhost:1/");
		final Dialog popUp = openPopUp();
		waitFor(() -> popUp.findViewById(R.id.pbvPubsLoading).getVisibility() == View.GONE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We are facing some unexpected issues"));
	}
}
