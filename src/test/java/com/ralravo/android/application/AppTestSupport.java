/*
 * Base for Robolectric tests that talk to a real local stub server. Before each test it starts the
 * server with port 0 and reads back the actual port. It points InitializationApi at that port, so
 * RestClient.service() rebuilds for the new URL, and it clears the token and the business, channel
 * and application state that the singletons keep between tests. After each test it stops the
 * server. In paused looper mode, callbacks posted to the main thread wait until a test idles the
 * main looper, and waitFor does that in a loop.
 */
package com.ralravo.android.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.channel.ChannelContext;
import com.ralravo.android.application.gaf.ApplicationContext;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.services.business.api.InitializationApi;
import com.ralravo.android.services.business.rest.RestClient;
import com.ralravo.android.stubs.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts a fresh stub server for each test, points the app at it and clears the app's state. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestSupport {

	private StubServer server;

	@Before
	public void pointAtStubServer() throws Exception {
		server = StubServer.start(0);
		InitializationApi.getInstance().setBaseUrl("http://localhost:" + server.getPort() + "/");
		ConsumerAccountContext.getInstance().setSessionToken(null);
		BusinessContext.getInstance().setAppFavoritesList(null);
		BusinessContext.getInstance().setLaunchedBusinessId(null);
		BusinessContext.getInstance().setBrowseAllvPubsList(null);
		ChannelContext.getInstance().setChannels(null);
		ApplicationContext.getInstance().setApplication(null);
	}

	@After
	public void stopStubServer() {
		server.stop();
	}

	/** Signs in through the server, as the sign-in screen does. */
	protected static void signIn(String userName) throws Exception {
		JsonObject body = new JsonObject();
		body.addProperty("userName", userName);
		// execute runs the call on the test thread and blocks, so no looper idling is needed here;
		// the answer must hold a sessionToken string or this throws.
		JsonObject answer = RestClient.service().post("signin", null, RestClient.query(null), body).execute().body();
		ConsumerAccountContext.getInstance().setSessionToken(answer.get("sessionToken").getAsString());
	}

	protected static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline is modelled as having no active network at all.
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as answers arrive from the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds. Each pass drains the main looper so queued Retrofit
		// callbacks run, then sleeps 20 ms to give the server thread time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			// The condition is checked before the deadline, so a condition met on the last pass
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(20);
		}
	}
}
