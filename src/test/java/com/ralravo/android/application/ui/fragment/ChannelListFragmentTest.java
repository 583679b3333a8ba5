/*
 * Tests the dashboard's channel list for bob. Channels of the launched business load into an
 * expandable list, and pull-to-refresh reloads whichever business is launched at that moment.
 * Child taps, offline refreshes, server errors and failed calls each show their own feedback.
 * Every test starts from open(), which waits for two channel groups, and most then change the
 * launched business id before refreshing.
 */
package com.ralravo.android.application.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralravo.android.application.AppTestSupport;
import com.ralravo.android.application.R;
import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.channel.ChannelContext;
import com.ralravo.android.application.channel.rest.Channel;
import com.ralravo.android.application.ui.activity.DashboardActivity;
import com.ralravo.android.services.business.api.InitializationApi;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChannelListFragmentTest extends AppTestSupport {

	/**
	 * The controller is kept so a test can drive the dashboard's lifecycle, as the leaving test
	 * does.
	 */
	private ActivityController<DashboardActivity> controller;
	private DashboardActivity dashboard;
	private ExpandableListView channels;

	/** The dashboard once the channels of the launched business (the setting's, 100) have loaded. */
	private void open() throws Exception {
		signIn("bob");
		controller = Robolectric.buildActivity(DashboardActivity.class).setup();
		dashboard = controller.get();
		channels = (ExpandableListView) dashboard.findViewById(R.id.expandableListView);
		waitFor(() -> channels.getExpandableListAdapter().getGroupCount() == 2);
	}

	/** As the gesture does: the spinner starts, then the listener runs. */
	private void pullToRefresh() throws Exception {
		refresh().setRefreshing(true);
		// The listener is only reachable through SwipeRefreshLayout's private mListener field. The
		// name must match the support library in use, or getDeclaredField throws
		// NoSuchFieldException.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh())).onRefresh();
	}

	private SwipeRefreshLayout refresh() {
		return (SwipeRefreshLayout) dashboard.findViewById(R.id.swipeToRefresh);
	}

	private String group(int position) {
		// Groups are Channel objects, labelled by their names.
		return ((Channel) channels.getExpandableListAdapter().getGroup(position)).getName();
	}

	@Test
	public void showsTheChannelsInOrderWithOneGroupOpen() throws Exception {
		open();
		assertEquals("News", group(0));
		assertEquals("Food", group(1));
		assertEquals(2, channels.getExpandableListAdapter().getChildrenCount(0));
		// Expanding group 1 must collapse the already open group 0.
		channels.expandGroup(0);
		channels.expandGroup(1);
		assertFalse(channels.isGroupExpanded(0));
		assertTrue(channels.isGroupExpanded(1));
	}

	@Test
	public void refreshLoadsTheLaunchedBusinessesChannels() throws Exception {
		open();
		// Business 200 has a single channel, Daily. The refresh also replaces the shared
		// ChannelContext list with that one entry.
		BusinessContext.getInstance().setLaunchedBusinessId("200");
		pullToRefresh();
		waitFor(() -> channels.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("Daily", group(0));
		assertEquals(1, ChannelContext.getInstance().getChannels().size());
	}

	@Test
	public void childTapOpensOneVPubDialogAtATime() throws Exception {
		open();
		channels.expandGroup(0);
		// With group 0 expanded, flat position 0 is its header and 1 and 2 are its two children.
		// So position 2 is its second child, City Radio, and any view serves as the clicked row.
		View row = new View(dashboard);
		channels.performItemClick(row, 2, 0);
		// A second tap while the dialog is open must not show another, so the count stays 1.
		channels.performItemClick(row, 2, 0);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("City Radio", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvVPubName)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCloseVPub).performClick();
		idle();
		// Once the first dialog is closed, tapping the first child shows a new one, bringing the
		// shown count to 2.
		channels.performItemClick(row, 1, 0);
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void offlineRefreshStopsAndRetriesOnceOnline() throws Exception {
		open();
		// Business 300 is set while offline, so the refresh must stop the spinner and show a No
		// Connection snackbar.
		setOnline(false);
		BusinessContext.getInstance().setLaunchedBusinessId("300");
		pullToRefresh();
		idle();
		assertFalse(refresh().isRefreshing());
		assertEquals("No Connection", ((TextView) dashboard.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
		// Back online, the snackbar's action retries the load for business 300, which has no
		// channels.
		setOnline(true);
		dashboard.findViewById(android.support.design.R.id.snackbar_action).performClick();
		waitFor(() -> channels.getExpandableListAdapter().getGroupCount() == 0);
	}

	@Test
	public void serverErrorShowsItsMessageThenClosesAndAFailedCallToasts() throws Exception {
		open();
		// Business 999 is unknown, so the server's error message is shown in an alert.
		BusinessContext.getInstance().setLaunchedBusinessId("999");
		pullToRefresh();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Unknown business 999", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After 1.5 seconds of main-looper time the dashboard must be finishing, so the error
		// closes the screen after a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(dashboard.isFinishing());

		// Nothing listens on port 1 of localhost, so the call fails without any server reply. Only
		// the generic toast appears, and the spinner stops.
		InitializationApi.getInstance().setBaseUrl("http://localhost:1/");
		pullToRefresh();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We are facing some unexpected issues"));
		assertFalse(refresh().isRefreshing());
	}

	@Test
	public void leavingBeforeAServerErrorClosesTheScreenDoesNotCrash() throws Exception {
		open();
		BusinessContext.getInstance().setLaunchedBusinessId("999");
		pullToRefresh();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The screen is destroyed while the delayed close is still pending. The test passes if
		// running that delayed work does not throw.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}
}
