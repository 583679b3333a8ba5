/*
 * Sign-in screen. The button posts the trimmed user name to signin without a session token, and
 * this activity handles the reply. On success the sessionToken from the reply body is stored in
 * ConsumerAccountContext and the screen finishes with RESULT_OK, which DashboardActivity requires.
 * On a failed call or a server error a toast is shown and the screen stays open for another try.
 */
package com.ralravo.android.application.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralravo.android.application.R;
import com.ralravo.android.application.ui.OffLineUtils;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.location.LocationSessionUtils;
import com.ralravo.android.services.business.rest.RestApiResult;
import com.ralravo.android.services.business.rest.RestClient;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Sign-in: the consumer's user name is sent to the server, whose session token is kept in
 * ConsumerAccountContext; the screen then returns RESULT_OK.
 */
public class Login_New_Activity extends Activity implements ResponseHandler {

	private EditText userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		userName = (EditText) findViewById(R.id.etUserName);
		findViewById(R.id.btnSignIn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JsonObject body = new JsonObject();
				body.addProperty("userName", userName.getText().toString().trim());
				// The token argument is null because no session exists before sign-in.
				RestClient.enqueue(RestClient.service().post("signin", null,
						RestClient.query(LocationSessionUtils.getConsumerLocationInfo()), body),
						RestApiResult.class, Login_New_Activity.this);
			}
		});
	}

	@Override
	public void onSuccess(RestApiResult restApiResult, JsonObject obj) {
		// The token is read from the raw reply object and stored before setResult, so the
		// dashboard finds it set once it regains control.
		ConsumerAccountContext.getInstance().setSessionToken(obj.get("sessionToken").getAsString());
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onFailure(Call call, Throwable t) {
		OffLineUtils.showUnexpectedIssueMessage(this);
	}

	@Override
	public void onError(ResponseBody errorBody, JSONObject obj) {
		OffLineUtils.showErrorMessage(this, obj);
	}
}
