/*
 * Tests the favourites list the dashboard shows a signed-in consumer. It covers rows with titles,
 * summaries and icons; saving the favourite ids to preferences; search filtering; and tapping to
 * launch a business and list its modules. It also covers removal, the info dialog, and the offline
 * and failure paths. open() signs in and waits for an expected count, so each test names the user
 * and that user's number of favourites: 3 for alice, 0 for bob.
 */
package com.ralravo.android.application.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravo.android.application.AppTestSupport;
import com.ralravo.android.application.R;
import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.application.gaf.ApplicationContext;
import com.ralravo.android.application.ui.activity.DashboardActivity;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.services.business.api.InitializationApi;
import com.ralravo.android.services.business.rest.RestClient;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritesFragmentTest extends AppTestSupport {

	private DashboardActivity dashboard;
	private ListView list;

	/** The dashboard of a signed-in consumer, once the favourites fetch has answered. */
	private void open(String userName, final int favourites) throws Exception {
		signIn(userName);
		dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		list = (ListView) dashboard.findViewById(R.id.appListView);
		waitFor(() -> list.getAdapter().getCount() == favourites);
	}

	/**
	 * The adapter is asked for a row with no recycled view, so the row is built directly whether
	 * or not the ListView has laid out its children.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private int visibility(int id) {
		return dashboard.findViewById(id).getVisibility();
	}

	@Test
	public void listsFavouritesWithIconsAndSavesTheirIds() throws Exception {
		open("alice", 3);
		final View news = row(0);
		assertEquals("City News", ((TextView) news.findViewById(R.id.tvFavTitle)).getText().toString());
		assertEquals("Local news every hour", ((TextView) news.findViewById(R.id.tvFavSummery)).getText().toString());
		// City News's icon arrives later as a bitmap, while City Radio's row keeps the launcher
		// icon resource.
		waitFor(() -> ((ImageView) news.findViewById(R.id.ivFavoriteIcon)).getDrawable() instanceof BitmapDrawable);
		ImageView radioIcon = (ImageView) row(1).findViewById(R.id.ivFavoriteIcon);
		assertEquals(R.drawable.ic_launcher, shadowOf(radioIcon.getDrawable()).getCreatedFromResId());
		// All three favourite ids are stored as a string set under favAppIds in the
		// consumerAccount preferences.
		assertEquals(new HashSet<>(Arrays.asList("1", "2", "3")), dashboard.getSharedPreferences("consumerAccount",
				Context.MODE_PRIVATE).getStringSet("favAppIds", null));
	}

	@Test
	public void withoutFavouritesShowsTheEmptyLayoutAndHidesSearch() throws Exception {
		open("bob", 0);
		// bob has no favourites, so the empty layout shows and the search box is hidden.
		assertEquals(View.VISIBLE, visibility(R.id.noFavoritesLayout));
		assertEquals(View.GONE, visibility(R.id.etAppsearchText));
	}

	@Test
	public void searchFiltersByNameAndSaysWhenNothingMatches() throws Exception {
		open("alice", 3);
		EditText search = (EditText) dashboard.findViewById(R.id.etAppsearchText);
		// Upper-case RADIO still matches City Radio, so the name filter ignores case.
		search.setText("RADIO");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("City Radio", ((Application) list.getAdapter().getItem(0)).getName());
		search.setText("zzz");
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, visibility(R.id.noFavoritesFoundLayout));
	}

	@Test
	public void tapLaunchesTheBusinessThenOpensTheVPubsModules() throws Exception {
		open("alice", 3);
		// Tapping City News launches its business, 200, and swaps the container to the module
		// list, whose first entry is Stories. The launched app's global style is loaded as well.
		list.performItemClick(row(0), 0, 0);
		waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.favoritesContainer) instanceof AppItemFragment);
		ListAdapter modules = ((ListView) dashboard.getSupportFragmentManager()
				.findFragmentById(R.id.favoritesContainer).getView()).getAdapter();
		assertEquals(3, modules.getCount());
		assertEquals("Stories", modules.getItem(0));
		assertEquals("200", BusinessContext.getInstance().getLaunchedBusinessId());
		assertEquals("#2E7D32", ApplicationContext.getInstance().getApplication().getGlobalStyle().getButtonBackgroundColor());

		// City Radio's business is the launched one now, so its modules open without a launch.
		dashboard.getSupportFragmentManager().popBackStackImmediate();
		// The list is looked up again because the favourites fragment's view is recreated after
		// the back-stack pop.
		list = (ListView) dashboard.findViewById(R.id.appListView);
		list.performItemClick(row(1), 1, 1);
		idle();
		modules = ((ListView) dashboard.getSupportFragmentManager().findFragmentById(R.id.favoritesContainer).getView()).getAdapter();
		assertEquals("Shows", modules.getItem(0));
	}

	@Test
	public void offlineTapOnlyShowsTheNoNetworkToast() throws Exception {
		open("alice", 3);
		// Offline, the tap only toasts, and the favourites fragment stays in the container.
		setOnline(false);
		list.performItemClick(row(0), 0, 0);
		idle();
		assertEquals(dashboard.getString(R.string.noNetworkMessageText), ShadowToast.getTextOfLatestToast());
		assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.favoritesContainer) instanceof FavoritesFragment);
	}

	@Test
	public void removeTakesTheFavouriteOutHereAndOnTheServer() throws Exception {
		open("alice", 3);
		// Removing City Radio (position 1, id 2) first asks for confirmation. Once confirmed, it
		// must leave the business list, the consumer's ids, the saved preference and the server's
		// favourites.
		row(1).findViewById(R.id.ivAddToFav).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, BusinessContext.getInstance().getAppFavoritesList().size());
		assertFalse(ConsumerAccountContext.getInstance().getFavAppIds().contains("2"));
		waitFor(() -> !dashboard.getSharedPreferences("consumerAccount", Context.MODE_PRIVATE)
				.getStringSet("favAppIds", null).contains("2"));
		// Reading favorites again with the current token confirms the removal reached the server.
		String favourites = RestClient.service().get("favorites", RestClient.token(), RestClient.query(null)).execute().body().toString();
		assertFalse(favourites.contains("City Radio"));
	}

	@Test
	public void removeOfflineOnlyShowsTheToast() throws Exception {
		open("alice", 3);
		setOnline(false);
		// Offline, no confirmation dialog opens at all and only the toast shows.
		row(1).findViewById(R.id.ivAddToFav).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(dashboard.getString(R.string.noNetworkMessageText), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreInfoShowsTheVPubAndClosingRefreshes() throws Exception {
		open("alice", 3);
		// The old adapter is kept so the test can check that closing the info dialog installs a
		// new one.
		ListAdapter before = list.getAdapter();
		row(2).findViewById(R.id.ivMoreInfo).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Green Market", ((TextView) dialog.findViewById(R.id.tvVPubName)).getText().toString());
		assertEquals("Fresh food delivered", ((TextView) dialog.findViewById(R.id.tvVPubSummary)).getText().toString());
		dialog.findViewById(R.id.btnCloseVPub).performClick();
		idle();
		assertTrue(list.getAdapter() != before);
	}

	@Test
	public void serverErrorShowsItsMessageAndAFailedCallTheToast() throws Exception {
		// An unknown token makes the favourites request fail with a server error, and its message
		// appears in a snackbar.
		ConsumerAccountContext.getInstance().setSessionToken("expired");
		dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		waitFor(() -> dashboard.findViewById(android.support.design.R.id.snackbar_text) != null);
		assertEquals("Missing or unknown session token",
				((TextView) dashboard.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

		// Nothing listens on that port, so the call fails outright: a generic toast shows and the
		// progress wheel ends hidden.
		InitializationApi.getInstance().setBaseUrl("http://localhost:1/");
		dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We are facing some unexpected issues"));
		assertEquals(View.GONE, visibility(R.id.progress_wheel));
	}
}
