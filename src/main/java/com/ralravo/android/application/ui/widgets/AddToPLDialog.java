/*
 * Asks for a playlist name and posts it, with the item's id and type, to the server's playlists
 * path, along with the consumer's token and the location query. The dialog is its own
 * ResponseHandler, and RestClient delivers the answer on the main thread. On success it shows a
 * toast naming the playlist from the response JSON and closes. On a failure or an HTTP error it
 * shows a message and stays open for another try.
 */
package com.ralravo.android.application.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ralravo.android.application.R;
import com.ralravo.android.application.ui.OffLineUtils;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.location.LocationSessionUtils;
import com.ralravo.android.services.business.rest.RestApiResult;
import com.ralravo.android.services.business.rest.RestClient;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Adds an item to a playlist of the signed-in consumer: the consumer names the playlist, the
 * server adds the item, and a toast says so.
 */
public class AddToPLDialog extends Dialog implements ResponseHandler {

	private final Activity activity;
	private final EditText playlistName;

	public AddToPLDialog(final String itemId, Activity activity, final String type) {
		super(activity);
		this.activity = activity;
		setContentView(R.layout.dialog_add_to_playlist);
		setTitle("Add to playlist");
		playlistName = (EditText) findViewById(R.id.etPlaylistName);
		findViewById(R.id.btnAddToPL).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JsonObject body = new JsonObject();
				// The name is trimmed; an empty name is still sent, and the server decides what to
				// do with it.
				body.addProperty("name", playlistName.getText().toString().trim());
				body.addProperty("itemId", itemId);
				body.addProperty("type", type);
				RestClient.enqueue(RestClient.service().post("playlists", RestClient.token(),
						RestClient.query(LocationSessionUtils.getConsumerLocationInfo()), body),
						RestApiResult.class, AddToPLDialog.this);
			}
		});
	}

	@Override
	public void onSuccess(RestApiResult restApiResult, JsonObject obj) {
		// The name comes from the server's answer, not from the field, so the answer must hold a
		// string "name" or this throws.
		Toast.makeText(activity, "Added to " + obj.get("name").getAsString(), Toast.LENGTH_SHORT).show();
		dismiss();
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
