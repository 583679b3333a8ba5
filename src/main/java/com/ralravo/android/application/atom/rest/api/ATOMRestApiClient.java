package com.ralravo.android.application.atom.rest.api;

import android.location.Location;

import com.gadgetsoftware.android.database.model.Module;
import com.ralravo.android.application.atom.rest.AtomsResponse;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.services.business.rest.RestClient;

/**
 * REST calls for ATOMs.
 */
public class ATOMRestApiClient {

	/** Fetches the module's ATOM tree, filtered by the search text when there is one. */
	public void fetchAtomsAsync(ResponseHandler handler, Location location, Module module, String search) {
		RestClient.enqueue(RestClient.service().get("modules/" + module.getId() + "/atoms",
				RestClient.token(), RestClient.query(location, search)), AtomsResponse.class, handler);
	}
}
