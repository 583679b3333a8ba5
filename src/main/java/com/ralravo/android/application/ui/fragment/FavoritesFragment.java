/*
 * Displays the user's favourite apps, which are kept in BusinessContext, with a search box that
 * filters them and layouts for the empty and no-match cases. onResume fetches the favourites when
 * the device is online and the user is signed in. onSuccess stores them and initView rebuilds the
 * adapter and view state, then saves the favourite ids in ConsumerAccountContext. Tapping an app
 * opens it at once if its business is the one already launched. Otherwise launchBusiness resets
 * the session state, runs BusinessLauncherTask, and launchFinish later opens the app kept in
 * mCurrentApp. The adapter calls back through isFavoritesFound, getCurrentSearchedText,
 * doUpdateScreen and doRefreshScreen.
 */
package com.ralravo.android.application.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ralravo.android.application.AppSettings;
import com.ralravo.android.application.R;
import com.ralravo.android.application.SessionContext;
import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.business.rest.api.BusinessRestApiClient;
import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.application.channel.rest.ApplicationsResponse;
import com.ralravo.android.application.config.Utilities;
import com.ralravo.android.application.config.Utils;
import com.ralravo.android.application.gaf.ApplicationContext;
import com.ralravo.android.application.ui.asynctask.BusinessLauncherTask;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.application.ui.widgets.CircularProgressWheel;
import com.ralravo.android.application.ui.widgets.FavoritiesAdapter;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.contacts.ContactsContext;
import com.ralravo.android.core.CoreContext;
import com.ralravo.android.location.LocationContext;
import com.ralravo.android.location.LocationSessionUtils;
import com.ralravo.android.services.business.rest.RestApiResult;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Fragment to display App Favorites
 */
public class FavoritesFragment extends Fragment implements AdapterView.OnItemClickListener, ResponseHandler, BusinessLauncherTask.BusinessAsyncResponse, FavoritiesAdapter.SearchHandler, FavoritiesAdapter.IAdapterCaller {

	private ListView listView;
	private EditText search;
	private FavoritiesAdapter listAdapter;
	private CircularProgressWheel progressBar;
	private View rootView;
	/**
	 * Fade animation loaded in onCreateView and played when a non-empty list is shown.
	 */
	private Animation fade;

	private Context context;
	/**
	 * App chosen in launchBusiness and opened by launchFinish after the launcher task finishes.
	 */
	private Application mCurrentApp;


	public FavoritesFragment() { // Required empty public constructor
	}

	/**
	 * Attaches an empty arguments Bundle.
	 */
	public static FavoritesFragment newInstance() {
		FavoritesFragment fragment = new FavoritesFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for toasts and for saving favourite ids in initView.
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.screen_fragment_favorites, null);
		// A view made again when the back stack returns here has a list of its own.
		listView = getAppListView();

		progressBar = (CircularProgressWheel) rootView.findViewById(R.id.progress_wheel);
		fade = AnimationUtils.loadAnimation(getActivity(), R.anim.fade);
		initView();

		return rootView;
	}

	/**
	 * Shows the spinner only when no favourites are cached, so a cached list stays visible while
	 * it is fetched again. The reply comes back to onSuccess, onFailure or onError.
	 */
	private void getFavData() {
		if (BusinessContext.getInstance().getAppFavoritesList() != null && BusinessContext.getInstance().getAppFavoritesList().size() > 0) {
			progressBar.setVisibility(View.GONE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
		if (AppSettings.getInstance().isNetworkAvailable(getActivity())) {
			new BusinessRestApiClient().fetchFavorites(LocationSessionUtils.getConsumerLocationInfo(), this, 0);
		}
	}

	private ListView getAppListView() {
		return (ListView) rootView.findViewById(R.id.appListView);
	}

	private void initView() {
		// onSuccess can call initView after the fragment has left its activity; in that case
		// nothing is rebuilt.
		if (getActivity() != null) {
			//  check whether there is any app favourites are there
			ArrayList<Application> list = (ArrayList<Application>) BusinessContext.getInstance().getAppFavoritesList();
			listAdapter = new FavoritiesAdapter(getActivity(), list, this, this);

			search = (EditText) rootView.findViewById(R.id.etAppsearchText);
			// The text is cleared before the watcher is added, so clearing it does not trigger a
			// filter.
			search.setText("");
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each change filters the adapter through its Filter, which Android runs off
					// the UI thread and publishes later.
					listAdapter.getFilter().filter(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			if (listView == null) {
				listView = getAppListView();
			}

			listView.setOnItemClickListener(this);

			// The scroll state is saved before the adapter is replaced and restored afterwards, so
			// reloading the data keeps the user's position.
			Parcelable mListState = listView.onSaveInstanceState();
			listView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
			listView.onRestoreInstanceState(mListState);

			// An empty list shows the no-favourites layout and hides both the list and the search
			// box.
			if (list.size() > 0) {
				rootView.findViewById(R.id.noFavoritesLayout).setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setAnimation(fade);
				search.setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.noFavoritesLayout).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.noFavoritesFoundLayout).setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				search.setVisibility(View.GONE);
			}
			// Hidden in both cases, including the spinner that getFavData showed.
			progressBar.setVisibility(View.GONE);

			// Ids are stored as strings and persisted, so the favourite ids match the list now
			// shown.
			List<String> ids = new ArrayList<>();
			for (Application app : list) {
				ids.add(String.valueOf(app.getId()));
			}
			ConsumerAccountContext.getInstance().setFavAppIds(ids);
			ConsumerAccountContext.getInstance().saveFavoriteApps(context);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Check whether the device is online which is mandatory to perform any business
		if (AppSettings.getInstance().isNetworkAvailable(getActivity()) && CoreContext.getInstance().isAuthenticated()) {
			getFavData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
		//  Check whether the device is online which is mandatory to perform any business
		if (AppSettings.getInstance().isNetworkAvailable(getActivity())) {
			// The item is read through the parent, so a position in the filtered list maps to the
			// app actually shown.
			Application app = (Application) parent.getItemAtPosition(position);
			Utilities.getInstance().setFavSelected(true);
			//  Check whether the requested app is the same app that has been launched, if so proceed app otherwise launch the app
			if ((BusinessContext.getInstance().getLaunchedBusinessId() != null) && BusinessContext.getInstance().getLaunchedBusinessId().equals(String.valueOf(app.getBusinessId()))) {
				AppItemFragment.launchApp(app, getActivity());
			} else {
				launchBusiness(app, getActivity());
			}
		} else {
			Toast.makeText(getActivity(), R.string.noNetworkMessageText, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Prepares the session for the given application and launches its business,
	 * unless a launch is already running
	 *
	 * @param application
	 * @param act
	 */
	public void launchBusiness(Application application, Activity act) {
		// A call made while a launch is already running is ignored, so launchFinish opens the app
		// whose business was launched.
		if (!BusinessLauncherTask.isRunning) {
			// Kept so that launchFinish opens this app once the launcher task ends.
			mCurrentApp = application;
			LocationContext.getInstance().setSearchText("");
			ApplicationContext.getInstance().setFeatureSearchText("");
			// Clears search text and contacts and location state left from the previous business
			// before the new one starts.
			ApplicationContext.getInstance().getFeatureSearchList().clear();
			ContactsContext.getInstance().reset();
			LocationContext.getInstance().reset();
			//  Map the Application Code to Session context
			SessionContext.getInstance().setAppCode(application.getSecret());
			//  Map the Application Id,Name to BusinessContext
			BusinessContext.getInstance().setLaunchedAppId(String.valueOf(application.getId()));
			BusinessContext.getInstance().setLaunchedAppName(String.valueOf(application.getName()));
			// Invoke business launcher Task
			new BusinessLauncherTask(act, this).execute();
			// The launched business id set here is the one onItemClick compares against on the
			// next tap.
			BusinessContext.getInstance().procedureEnabled = application.getProcedureEnabled();
			BusinessContext.getInstance().setLockedOrganization(application.getSigninEnabled());

			BusinessContext.getInstance().setLaunchedBusinessId(String.valueOf(application.getBusinessId()));
			BusinessContext.getInstance().setLaunchedAppId(String.valueOf(application.getId()));
			BusinessContext.getInstance().setLaunchedAppName(String.valueOf(application.getName()));
		}
	}


	@Override
	public void launchFinish() {
		// Opens the app chosen in launchBusiness, passing an empty list and false.
		Utils.handlePrevPubLaunch(getActivity(), mCurrentApp, new ArrayList<>(), false);
	}

	/*
	 * Api success response
	 *
	 * */
	@Override
	public void onSuccess(RestApiResult restApiResult, JsonObject obj) {
		// Only an ApplicationsResponse updates the favourites. A null result shows a message and
		// hides the spinner.
		if (restApiResult != null) {
			if (restApiResult instanceof ApplicationsResponse) {
				BusinessContext.getInstance().setAppFavoritesList(((ApplicationsResponse) restApiResult).getvPubs());
				initView();
			}
		} else {
			Toast.makeText(context, "We are facing some unexpected issues! please re-try after sometimes", Toast.LENGTH_LONG).show();
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Api failure response
	 */
	@Override
	public void onFailure(Call call, Throwable t) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		Toast.makeText(context, "We are facing some unexpected issues! please re-try after sometimes", Toast.LENGTH_LONG).show();
	}

	/*
	 * Api error response
	 *
	 * */
	@Override
	public void onError(ResponseBody response, JSONObject body) {
		// The spinner is hidden before the body is parsed, so it goes away even if the parse
		// fails.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		try {
			JSONObject contextData = body.getJSONObject("status");
			contextData.getString("responseCode");
			contextData.getString("responseTitle");
			String responseMsg = contextData.getString("responseMessage");
			// Shows the server's responseMessage. If any status key is missing, the catch only
			// prints the stack trace and no message is shown.
			Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), responseMsg, Snackbar.LENGTH_LONG).setDuration(3000);
			snackbar.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void isFavoritesFound(boolean isFound) {
		// Called after filtering. With matches, the no-match layout is hidden. With none and a
		// search term, it shows no-match if favourites exist, or the no-favourites state if the
		// list is empty. With no search term, it shows the no-favourites state.
		if (isFound) {
			rootView.findViewById(R.id.noFavoritesFoundLayout).setVisibility(View.GONE);
		} else {
			if (search.getText().toString().length() > 0) {
				if (BusinessContext.getInstance().getAppFavoritesList().size() > 0) {
					rootView.findViewById(R.id.noFavoritesFoundLayout).setVisibility(View.VISIBLE);
				} else {
					rootView.findViewById(R.id.noFavoritesFoundLayout).setVisibility(View.GONE);
					rootView.findViewById(R.id.noFavoritesLayout).setVisibility(View.VISIBLE);
					search.setVisibility(View.GONE);
				}

			} else {
				search.setVisibility(View.GONE);
				rootView.findViewById(R.id.noFavoritesLayout).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public String getCurrentSearchedText() {
		// Lets the adapter read the current filter text.
		return search.getText().toString();
	}

	@Override
	public void doUpdateScreen() {
		// Only switches to the empty state when the favourites list is empty; a non-empty list
		// leaves the views as they are.
		if (BusinessContext.getInstance().getAppFavoritesList().size() <= 0) {
			rootView.findViewById(R.id.noFavoritesLayout).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.noFavoritesFoundLayout).setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void doRefreshScreen() {
		// Clears the search, rebinds a new adapter to the current favourites, then applies the
		// empty-state check.
		search.setText("");

		ArrayList<Application> list = (ArrayList<Application>) BusinessContext.getInstance().getAppFavoritesList();
		listAdapter = new FavoritiesAdapter(getActivity(), list, this, this);
		listView.setAdapter(listAdapter);
		doUpdateScreen();
	}
}
