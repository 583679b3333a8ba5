/*
 * Handles the reply to a favourite update. ConsumerAccountContext saves the favourite apps for the
 * activity only when the server accepts the change; a failed call or a server error shows a toast
 * instead and saves nothing.
 */
package com.ralravo.android.application.ui.asynccallhandler;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ralravo.android.application.ui.OffLineUtils;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.services.business.rest.RestApiResult;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Result of a favourite preference update: once the server took it, the favourite ids are saved.
 */
public class UpdatePreferenceAsyncCallHandler implements ResponseHandler {

	private final Activity activity;

	public UpdatePreferenceAsyncCallHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(RestApiResult restApiResult, JsonObject obj) {
		// Saving here, after the server's answer, keeps the stored favourites from showing a
		// change the server refused.
		ConsumerAccountContext.getInstance().saveFavoriteApps(activity);
	}

	@Override
	public void onFailure(Call call, Throwable t) {
		OffLineUtils.showUnexpectedIssueMessage(activity);
	}

	@Override
	public void onError(ResponseBody errorBody, JSONObject obj) {
		OffLineUtils.showErrorMessage(activity, obj);
	}
}
