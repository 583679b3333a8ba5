/*
 * Shows a full-screen dialog listing browsable applications. The list is read from the
 * BusinessContext singleton and is fetched over REST only when that cache is null. onCreate shows
 * a progress bar and calls getData, which calls initStuffs directly or through onSuccess once the
 * list is stored; initStuffs builds the adapter, hides the spinner and fades the list in. Tapping
 * a row opens an OpenVPubDialog for that item, while failures hide the spinner and may show a
 * toast.
 */
package com.ralravo.android.application.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralravo.android.application.R;
import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.business.rest.api.BusinessRestApiClient;
import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.application.channel.rest.ApplicationsResponse;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.location.LocationSessionUtils;
import com.ralravo.android.services.business.rest.RestApiResult;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class BrowseAllPopUp extends Dialog implements ResponseHandler {
	
	Activity activity;
	private ImageView close;
	private ListView contents;
	private BrowseAllVPubsListAdapter adapter;
	private Context context;
	private Animation fade;
	private ProgressBar vPubLoading;

	public BrowseAllPopUp(@NonNull Context context) {
		super(context);
		this.context = context;
		// The cast requires the context to be an Activity; any other Context throws
		// ClassCastException when the dialog is constructed.
		activity = (Activity) context;

		// The fade animation is loaded once here and reused each time initStuffs shows the list.
		fade = AnimationUtils.loadAnimation(activity, R.anim.fade);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_browse_all);
		vPubLoading = (ProgressBar) findViewById(R.id.pbvPubsLoading);
		vPubLoading.setVisibility(View.VISIBLE);
		// getData must come after setContentView and the vPubLoading lookup, because it may call
		// initStuffs at once, and that method uses findViewById and vPubLoading.
		getData();
	}

	private void getData() {
		ArrayList<Application> vPubList = (ArrayList<Application>) BusinessContext.getInstance()
				.getBrowseAllvPubsList();
		// Any non-null cached list, even an empty one, skips the network call; only null triggers
		// a fetch.
		if (vPubList != null) {
			initStuffs();
		} else {
			// Long.parseLong throws NumberFormatException if the launched business id is null or
			// not numeric.
			long businessId = Long.parseLong(BusinessContext.getInstance()
					.getLaunchedBusinessId());
			// This dialog is passed as the ResponseHandler, so the result comes back through
			// onSuccess, onFailure or onError.
			new BusinessRestApiClient().fetchBrowseAllVpubs(
					LocationSessionUtils.getConsumerLocationInfo(), null,
					BrowseAllPopUp.this, businessId);
		}
	}

	private void initStuffs() {
		close = (ImageView) findViewById(R.id.ivCloseBrowseAllPopUp);

		// The list is read again from BusinessContext rather than passed in, so onSuccess must
		// store the fetched list before calling this method.
		ArrayList<Application> vPubList = (ArrayList<Application>) BusinessContext.getInstance()
				.getBrowseAllvPubsList();
		contents = (ListView) findViewById(R.id.listviewBrowseAllList);
		adapter = new BrowseAllVPubsListAdapter(activity, vPubList);
		contents.setAdapter(adapter);
		vPubLoading.setVisibility(View.GONE);
		contents.setVisibility(View.VISIBLE);
		contents.startAnimation(fade);
		contents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Application vPub = (Application) adapterView
						.getItemAtPosition(position);
				OpenVPubDialog dialog = new OpenVPubDialog(activity, vPub);

				dialog.show();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// Set in onStart so the window fills the screen each time the dialog is shown.
		int width = WindowManager.LayoutParams.MATCH_PARENT;
		int height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setLayout(width, height);
	}

	@Override
	public void onSuccess(RestApiResult restApiResult, JsonObject obj) {
		if (restApiResult != null) {
			// A non-null result of any other type is ignored, and the spinner stays visible.
			if (restApiResult instanceof ApplicationsResponse) {
				ApplicationsResponse response = (ApplicationsResponse) restApiResult;
				BusinessContext.getInstance().setBrowseAllvPubsList(
						response.getvPubs());
				initStuffs();
			}

		} else {
			if (vPubLoading != null) {
				vPubLoading.setVisibility(View.GONE);
			}
			Toast.makeText(
					activity,
					"We are facing some unexpected issues! please re-try after sometimes",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onFailure(Call call, Throwable t) {
		if (vPubLoading != null) {
			vPubLoading.setVisibility(View.GONE);
		}
		Toast.makeText(
				activity,
				"We are facing some unexpected issues! please re-try after sometimes",
				Toast.LENGTH_LONG).show();

	}

	@Override
	public void onError(ResponseBody errorBody, JSONObject obj) {
		if (vPubLoading != null) {
			vPubLoading.setVisibility(View.GONE);
		}
	}

}
