/*
 * Checks that the dashboard, opened without a session, first starts the sign-in screen, and that
 * once sign-in finishes with RESULT_OK and that result reaches the dashboard, its favourites list
 * fills with three entries and is shown.
 */
package com.ralravo.android.application.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralravo.android.application.AppTestSupport;
import com.ralravo.android.application.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DashboardActivityTest extends AppTestSupport {

	@Test
	public void signsInFirstThenShowsFavourites() throws Exception {
		ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
		// This is the intent the dashboard started during setup. The same intent is later handed
		// back with the sign-in result.
		Intent next = shadowOf(dashboard.get()).getNextStartedActivity();
		assertEquals(Login_New_Activity.class.getName(), next.getComponent().getClassName());

		final Login_New_Activity login = Robolectric.buildActivity(Login_New_Activity.class, next).setup().get();
		((EditText) login.findViewById(R.id.etUserName)).setText("alice");
		login.findViewById(R.id.btnSignIn).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		// The result is delivered between pause and resume, so the dashboard resumes with the
		// result already received.
		dashboard.pause();
		shadowOf(dashboard.get()).receiveResult(next, Activity.RESULT_OK, null);
		dashboard.resume();
		final ListView list = (ListView) dashboard.get().findViewById(R.id.appListView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, list.getVisibility());
	}
}
