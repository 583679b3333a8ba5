package com.ralravo.android.application.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ralravo.android.application.R;

import org.json.JSONObject;

/**
 * Messages shown when the network or a server call fails.
 */
public class OffLineUtils {

	public static void showOfflineMessage(Activity activity) {
		Toast.makeText(activity, R.string.noNetworkMessageText, Toast.LENGTH_SHORT).show();
	}

	/** A call that did not reach the server or whose answer could not be read. */
	public static void showUnexpectedIssueMessage(Context context) {
		Toast.makeText(context, "We are facing some unexpected issues! please re-try after sometimes", Toast.LENGTH_LONG).show();
	}

	/** The responseMessage of a server error body. */
	public static void showErrorMessage(Context context, JSONObject errorBody) {
		Toast.makeText(context, errorBody.optJSONObject("status").optString("responseMessage"), Toast.LENGTH_LONG).show();
	}
}
