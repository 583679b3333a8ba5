package com.ralravo.android.application.ui.interfaces;

import com.google.gson.JsonObject;
import com.ralravo.android.services.business.rest.RestApiResult;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Receives the result of a REST call on the main thread.
 */
public interface ResponseHandler {

	/** A 2xx answer, parsed into the call's response class, with its raw JSON. */
	void onSuccess(RestApiResult restApiResult, JsonObject obj);

	/** The call did not reach the server or its answer could not be read. */
	void onFailure(Call call, Throwable t);

	/** An HTTP error, with its body parsed as {"status":{"responseCode","responseTitle","responseMessage"}}. */
	void onError(ResponseBody errorBody, JSONObject obj);
}
