package com.ralravo.android.application.gaf.rest.api;

import android.location.Location;

import com.google.gson.JsonObject;
import com.ralravo.android.application.gaf.rest.AppDefinitionResponse;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.core.net.RemoteMethodHttpErrorException;
import com.ralravo.android.services.business.rest.RestApiInvocationException;
import com.ralravo.android.services.business.rest.RestApiResult;
import com.ralravo.android.services.business.rest.RestClient;
import com.ralravo.android.services.business.rest.RestParserException;

import java.io.IOException;

import retrofit2.Response;

/**
 * REST calls of the app framework: launch definitions and the consumer's preferences.
 */
public class AppFrameworkRestApiClient {

	/** Marks the app as a favourite of the signed-in consumer, or takes it off. */
	public void updatePreferenceAsync(ResponseHandler handler, Location location, boolean favorite,
			String appSecret, String appId)
			throws RestApiInvocationException, RestParserException, RemoteMethodHttpErrorException {
		JsonObject body = new JsonObject();
		body.addProperty("appId", appId);
		body.addProperty("appSecret", appSecret);
		body.addProperty("favorite", favorite);
		RestClient.enqueue(RestClient.service().post("preferences", RestClient.token(),
				RestClient.query(location), body), RestApiResult.class, handler);
	}

	/** Loads the launch definition of the app with this code, on the calling thread. */
	public AppDefinitionResponse fetchAppDefinition(Location location, String appCode)
			throws IOException {
		Response<JsonObject> response = RestClient.service()
				.get("apps/" + appCode + "/definition", RestClient.token(), RestClient.query(location))
				.execute();
		if (!response.isSuccessful()) {
			throw new IOException("HTTP " + response.code());
		}
		return RestClient.parse(response.body(), AppDefinitionResponse.class);
	}
}
