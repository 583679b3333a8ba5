/*
 * Runs a business launch off the main thread. It fetches the app definition for SessionContext's
 * app code synchronously and stores each module with its ARS settings. Back on the main thread, it
 * publishes the definition to ApplicationContext and then calls the delegate. An IOException
 * yields null, which shows an error toast and skips the delegate.
 */
package com.ralravo.android.application.ui.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.gadgetsoftware.android.database.DatabaseContext;
import com.gadgetsoftware.android.database.model.ARS;
import com.gadgetsoftware.android.database.model.DaoSession;
import com.gadgetsoftware.android.database.model.Module;
import com.ralravo.android.application.SessionContext;
import com.ralravo.android.application.gaf.ApplicationContext;
import com.ralravo.android.application.ui.OffLineUtils;
import com.ralravo.android.application.gaf.rest.AppDefinitionResponse;
import com.ralravo.android.application.gaf.rest.api.AppFrameworkRestApiClient;
import com.ralravo.android.location.LocationSessionUtils;

import java.io.IOException;

/**
 * Launches a business: loads the definition of the app whose code SessionContext holds, keeps
 * its style and unauthorized modules in ApplicationContext and its modules in the database, then
 * tells the caller.
 */
public class BusinessLauncherTask extends AsyncTask<Void, Void, AppDefinitionResponse> {

	/** True from execute() until the launch has finished. */
	public static boolean isRunning;

	public interface BusinessAsyncResponse {
		void launchFinish();
	}

	private final Activity activity;
	private final BusinessAsyncResponse delegate;

	public BusinessLauncherTask(Activity activity, BusinessAsyncResponse delegate) {
		this.activity = activity;
		this.delegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		// Set on the main thread before doInBackground starts, and cleared in onPostExecute on
		// both outcomes.
		isRunning = true;
	}

	@Override
	protected AppDefinitionResponse doInBackground(Void... params) {
		try {
			AppDefinitionResponse definition = new AppFrameworkRestApiClient().fetchAppDefinition(
					LocationSessionUtils.getConsumerLocationInfo(), SessionContext.getInstance().getAppCode());
			DaoSession session = DatabaseContext.getInstance().getDaoSession();
			for (AppDefinitionResponse.ModuleDefinition m : definition.getModules()) {
				if (m.ars != null) {
					// The ARS row uses the module's id as its key, so the module below points at
					// it with an arsId equal to its own id.
					session.getARSDao().insertOrReplace(new ARS(m.id, m.ars.playlistEnabled, m.ars.iconEnabled));
				}
				// insertOrReplace, keyed by module id, updates modules that are already stored and
				// leaves modules missing from this definition untouched.
				session.getModuleDao().insertOrReplace(new Module(m.id, m.appId, m.title, m.ars != null ? m.id : null));
			}
			return definition;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(AppDefinitionResponse definition) {
		isRunning = false;
		if (definition == null) {
			OffLineUtils.showUnexpectedIssueMessage(activity);
			return;
		}
		// The definition is set before launchFinish, so the delegate can read it from
		// ApplicationContext.
		ApplicationContext.getInstance().setApplication(definition);
		delegate.launchFinish();
	}
}
