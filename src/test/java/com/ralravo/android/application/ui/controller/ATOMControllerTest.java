/*
 * Exercises the module screen reached from the dashboard. Each test signs in as alice, taps the
 * first favourite, taps one of its modules, and builds that screen from the intent the dashboard
 * started. It then checks how the atom rows render, expand, open details, search and add the
 * module to a playlist. The screen and its row container are fields set by openModule, so every
 * test calls it before touching them.
 */
package com.ralravo.android.application.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravo.android.application.AppTestSupport;
import com.ralravo.android.application.R;
import com.ralravo.android.application.ui.activity.ATOMActivity;
import com.ralravo.android.application.ui.activity.ATOMDetailsActivity;
import com.ralravo.android.application.ui.activity.DashboardActivity;
import com.ralravo.android.application.ui.activity.Login_New_Activity;
import com.ralravo.android.application.ui.widgets.AddToPLDialog;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.consumeraccount.IConsumerAccountConstants;
import com.ralravo.android.services.business.rest.RestClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ATOMControllerTest extends AppTestSupport {

	private ATOMActivity screen;
	private LinearLayout rows;

	/** Opens City News from alice's favourites, then its module at this position. */
	private void openModule(int position, final int topRows) throws Exception {
		signIn("alice");
		final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		final ListView favourites = (ListView) dashboard.findViewById(R.id.appListView);
		waitFor(() -> favourites.getAdapter().getCount() == 3);
		// Tapping the first favourite replaces the favourites with a fragment whose view is the
		// ListView of modules read below.
		favourites.performItemClick(null, 0, 0);
		waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(R.id.favoritesContainer).getView() instanceof ListView);
		ListView modules = (ListView) dashboard.getSupportFragmentManager().findFragmentById(R.id.favoritesContainer).getView();
		modules.performItemClick(null, position, position);
		// Building the screen from the dashboard's started intent is what carries the chosen
		// module into it.
		screen = Robolectric.buildActivity(ATOMActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
		rows = (LinearLayout) screen.findViewById(R.id.llMainList);
		// topRows is the expected count of top-level rows: 3 for module 0, and 0 for modules 1 and
		// 2.
		waitFor(() -> rows.getChildCount() == topRows);
	}

	/**
	 * Rows use one of two title ids depending on their layout. The row-one id is tried first and
	 * the row-two id otherwise, so the same helper reads top-level and nested titles.
	 */
	private static String title(LinearLayout row) {
		return ((TextView) row.findViewById(row.findViewById(R.id.tvTitleRowOne) != null ? R.id.tvTitleRowOne : R.id.tvTitleRowTwo)).getText().toString();
	}

	/** The i-th expanded child row of a row. */
	private static LinearLayout child(LinearLayout row, int i) {
		// A collapsed row holds two views of its own (the tests expect 2 after collapsing), so
		// expanded children start at index 2. Each one is a wrapper LinearLayout whose first child
		// is the nested row.
		return (LinearLayout) ((LinearLayout) row.getChildAt(2 + i)).getChildAt(0);
	}

	/**
	 * Reads the last intent the module screen started, so it must follow a tap that opened
	 * details.
	 */
	private TextView openedDetails() {
		ATOMDetailsActivity details = Robolectric.buildActivity(ATOMDetailsActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		return (TextView) details.findViewById(R.id.tvAtomTitle);
	}

	@Test
	public void showsTheModulesTopLevelAtomsInTheGlobalStyle() throws Exception {
		openModule(0, 3);
		assertEquals("Stories", screen.getActionBar().getTitle());
		LinearLayout world = (LinearLayout) rows.getChildAt(0);
		assertEquals("World", title(world));
		assertEquals(View.VISIBLE, world.findViewById(R.id.ivIconOne).getVisibility());
		// 0xFF2E7D32 is #2E7D32 at full opacity, the button background colour
		// FavoritesFragmentTest expects from the launched business's global style.
		assertEquals(0xFF2E7D32, ((ColorDrawable) world.findViewById(R.id.listDevider).getBackground()).getColor());
		assertEquals(View.VISIBLE, world.findViewById(R.id.btnExpandRow).getVisibility());
		// Weather is a plain row, so its expand button is hidden while World's is shown.
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.btnExpandRow).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAddToPlaylist).getVisibility());
	}

	@Test
	public void emptyModuleShowsNoItemsOnFocusAndUnauthorizedEngagesNothing() throws Exception {
		// Module 1 has no atoms. The no-items message shows once window focus is reported, and the
		// playlist button is hidden.
		openModule(1, 0);
		screen.onWindowFocusChanged(true);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.txtNoItemsFound).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btnAddToPlaylist).getVisibility());

		// Module 2 is the unauthorized one. Zero rows already holds before any fetch could answer,
		// so a fixed sleep plus idle gives a fetch time to show rows if one were made.
		openModule(2, 0);
		Thread.sleep(300);
		idle();
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void categoriesExpandAndCollapseDownToTheFifthLevel() throws Exception {
		openModule(0, 3);
		LinearLayout world = (LinearLayout) rows.getChildAt(0);
		// Expanding World gives its 2 own views plus 2 child rows, 4 in all, with Asia as the
		// second child.
		world.performClick();
		assertEquals(4, world.getChildCount());
		assertEquals("Asia", title(child(world, 1)));
		LinearLayout level = world;
		// Descends through the first child at depths 2, 3 and 4, expanding each, so the first
		// child after the loop sits at the fifth level.
		for (int depth = 2; depth <= 4; depth++) {
			level = child(level, 0);
			level.performClick();
		}
		LinearLayout villages = child(level, 0);
		assertEquals("Villages", title(villages));
		// The fifth-level row's expand button leaves it at its 2 own views, so no sixth level
		// appears. Tapping the row itself then opens its details.
		villages.findViewById(R.id.btnExpandRowTwo).performClick();
		assertEquals(2, villages.getChildCount());
		villages.performClick();
		assertEquals("Villages", openedDetails().getText().toString());
		// Collapsing World drops its whole expanded subtree, back to 2 views.
		world.performClick();
		assertEquals(2, world.getChildCount());
	}

	@Test
	public void plainRowsOpenTheirDetails() throws Exception {
		openModule(0, 3);
		rows.getChildAt(1).performClick();
		TextView title = openedDetails();
		assertEquals("Weather", title.getText().toString());
		// The summary is found beside the title, in the title's parent view.
		assertEquals("Sun and rain", ((TextView) ((View) title.getParent()).findViewById(R.id.tvAtomSummary)).getText().toString());
	}

	@Test
	public void searchFetchesTheMatchesAndOfflineOnlyToasts() throws Exception {
		openModule(0, 3);
		EditText search = (EditText) screen.findViewById(R.id.searchArsB);
		// A tap focuses the box first, as a user's does.
		shadowOf(screen).setCurrentFocus(search);
		// Only World keeps a match for alps among the top-level rows.
		search.setText("alps");
		search.performClick();
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("World", title((LinearLayout) rows.getChildAt(0)));
		// An empty search brings back all 3 top-level rows.
		search.setText("");
		search.performClick();
		waitFor(() -> rows.getChildCount() == 3);

		// Offline, the same tap only toasts the no-network message.
		setOnline(false);
		search.performClick();
		assertEquals(screen.getString(R.string.noNetworkMessageText), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addsTheModuleToAPlaylistSigningInFirstWhenNeeded() throws Exception {
		openModule(0, 3);
		screen.findViewById(R.id.btnAddToPlaylist).performClick();
		// Confirming the first dialog leads to the playlist-name dialog, which is fetched as the
		// latest dialog after idling.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AddToPLDialog playlist = (AddToPLDialog) ShadowDialog.getLatestDialog();
		((EditText) playlist.findViewById(R.id.etPlaylistName)).setText("Morning");
		playlist.findViewById(R.id.btnAddToPL).performClick();
		waitFor(() -> "Added to Morning".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the playlists back with the current token. The body must contain the expected item
		// id string.
		assertTrue(RestClient.service().get("playlists", RestClient.token(), RestClient.query(null))
				.execute().body().toString().contains("m-news-ars"));

		// With no session token, the next tap must ask for sign-in instead of showing the dialog.
		ConsumerAccountContext.getInstance().setSessionToken(null);
		screen.findViewById(R.id.btnAddToPlaylist).performClick();
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The request code is the add-to-playlist base itself, and the sign-in intent carries
		// addToPlayList set to true.
		assertEquals(IConsumerAccountConstants.ADD_TO_PLAYLIST_REQUEST_CODE_BASE.intValue(), started.requestCode);
		Intent signIn = started.intent;
		assertEquals(Login_New_Activity.class.getName(), signIn.getComponent().getClassName());
		assertTrue(signIn.getBooleanExtra("addToPlayList", false));
		// After signing in again, delivering RESULT_OK for that intent must show a new playlist
		// dialog rather than the earlier one.
		signIn("alice");
		shadowOf(screen).receiveResult(signIn, android.app.Activity.RESULT_OK, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AddToPLDialog && ShadowDialog.getLatestDialog() != playlist);
	}
}
