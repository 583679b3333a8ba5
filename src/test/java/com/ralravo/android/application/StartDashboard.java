/*
 * Drives the app end to end in Robolectric against a stub server that must already be running. It
 * starts the dashboard, and if the dashboard launched the sign-in screen, it types the user name,
 * taps sign in and idles until that screen finishes. It then hands the sign-in screen's OK result
 * back to the dashboard. Pausing and resuming the dashboard lets it load again, and the text of
 * every visible view in its tree is printed, with two spaces of indent per level.
 */
package com.ralravo.android.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravo.android.application.ui.activity.DashboardActivity;
import com.ralravo.android.application.ui.activity.Login_New_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, against the running stub server (the base URL setting),
 * signs in as -Duser (default alice) and prints what the dashboard shows. Run as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDashboard {

	@Test
	public void start() throws Exception {
		ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class).setup();
		Intent signIn = shadowOf(dashboard.get()).getNextStartedActivity();
		// When the dashboard started no activity, the sign-in steps are skipped.
		if (signIn != null) {
			Login_New_Activity login = Robolectric.buildActivity(Login_New_Activity.class, signIn).setup().get();
			((EditText) login.findViewById(R.id.etUserName)).setText(System.getProperty("user", "alice"));
			login.findViewById(R.id.btnSignIn).performClick();
			// At most 100 passes of about 20 ms each, roughly two seconds, then the test goes on
			// whether or not sign-in finished.
			for (int i = 0; i < 100 && !login.isFinishing(); i++) {
				idle();
			}
			shadowOf(dashboard.get()).receiveResult(signIn, Activity.RESULT_OK, null);
		}
		// The pause and resume make the dashboard run its resume path again, now that the sign-in
		// result has been delivered.
		dashboard.pause().resume();
		for (int i = 0; i < 50; i++) {
			idle();
		}
		print(dashboard.get().getWindow().getDecorView(), "");
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}

	private static void print(View view, String indent) {
		// A view that is not visible hides its whole subtree, so nothing beneath it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
