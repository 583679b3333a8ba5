/*
 * List adapter for the user's favorite applications, with name-based filtering and a remove action
 * and a details action on each row. The displayed list mData and the unfiltered source
 * mOriginalValues start as the same list. The filter replaces mData with either the source list or
 * its matches, and reports through SearchHandler whether anything is left. Removing a favorite
 * after confirmation deletes its id in BusinessContext, sends a preference update, reapplies the
 * caller's current search text and asks the caller to update its screen. The details button opens
 * an OpenVPubDialog, and isListItemClicked keeps a second one from opening while the first is
 * shown.
 */
package com.ralravo.android.application.ui.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravo.android.application.AppSettings;
import com.ralravo.android.application.R;
import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.application.gaf.rest.api.AppFrameworkRestApiClient;
import com.ralravo.android.application.ui.asynccallhandler.UpdatePreferenceAsyncCallHandler;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;
import com.ralravo.android.core.net.RemoteMethodHttpErrorException;
import com.ralravo.android.location.LocationSessionUtils;
import com.ralravo.android.services.business.api.InitializationApi;
import com.ralravo.android.services.business.rest.RestApiInvocationException;
import com.ralravo.android.services.business.rest.RestApiResult;
import com.ralravo.android.services.business.rest.RestParserException;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class FavoritiesAdapter extends BaseAdapter implements Filterable,
		ResponseHandler {

	private Context mContext;
	/**
	 * getCount and getItem read mData, while the filter reads mOriginalValues; the constructor
	 * assigns both the same list reference.
	 */
	private ArrayList<Application> mData;
	private OpenVPubDialog mDialog;
	private ArrayList<Application> mOriginalValues;
	private SearchHandler mHandler;
	private IAdapterCaller mIAdapterCaller;
	/**
	 * True while a details dialog opened from this adapter is showing; the dialog's dismiss
	 * listener resets it.
	 */
	private boolean isListItemClicked = false;

	/**
	 * Called from publishResults with true when the filter produced at least one item.
	 */
	public interface SearchHandler {
		public void isFavoritesFound(boolean isFound);
	}

	/**
	 * doUpdateScreen runs after a removal, doRefreshScreen runs after a details dialog closes, and
	 * getCurrentSearchedText supplies the text the filter reapplies after a removal.
	 */
	public interface IAdapterCaller {
		public void doUpdateScreen();
		public void doRefreshScreen();
		public String getCurrentSearchedText();
	}

	
	private ImageLoader imageLoader;

	public FavoritiesAdapter(Context context, ArrayList<Application> data,
			SearchHandler handler, IAdapterCaller iAdapterCaller) {
		mData = data;
		mOriginalValues = data;
		mContext = context;
		// The context is cast to Activity here and in getView, so it must be one.
		imageLoader = new ImageLoader((Activity) mContext);
		mHandler = handler;
		mIAdapterCaller = iAdapterCaller;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows; getItem has no such check, so it is only valid for
		// positions below getCount.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so an item's id changes whenever filtering changes the
		// list.
		return position;
	}

	@Override
	public View getView(final int position, View tab, ViewGroup parent) {

		ViewHolder holder = null;
		// Row views are inflated and their children looked up only for new rows; recycled rows
		// keep their ViewHolder in the tag.
		if (tab == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			tab = mInflater.inflate(R.layout.custom_favorite_frag, null);
			holder.appTitle = (TextView) tab.findViewById(R.id.tvFavTitle);
			holder.appSummary = (TextView) tab
					.findViewById(R.id.tvFavSummery);
			holder.appIcon = (ImageView) tab
					.findViewById(R.id.ivFavoriteIcon);
			holder.removeFromFav = (ImageView) tab
					.findViewById(R.id.ivAddToFav);
			holder.notify = (ImageView) tab.findViewById(R.id.ivNotify);
			holder.moreInfo = (ImageView) tab.findViewById(R.id.ivMoreInfo);
			tab.setTag(holder);
		} else {
			holder = (ViewHolder) tab.getTag();
		}
		final Application app = (Application) getItem(position);

		holder.appTitle.setText(app.getName());
		holder.appSummary.setText(app.getDescriptionSummary());
		// The icon URL is built from the icon content id, and the content version and session
		// token are passed to the loader; without icon content the launcher drawable is shown.
		if (app.getIconContent() != null) {
			long imageId = app.getIconContent().getId();
			int contentVersion = app.getIconContent().getVersion();
			imageLoader.displayImage((Activity) mContext, holder.appIcon,
					InitializationApi.getInstance()
							.getContentImageUrlFromToken(imageId),
					contentVersion, ConsumerAccountContext.getInstance().getSessionToken());
		} else {
			holder.appIcon.setImageResource(R.drawable.ic_launcher);
		}

		// Remove From Favorites
		holder.removeFromFav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// When offline, only a toast is shown and no confirmation dialog appears.
				if(!AppSettings.getInstance().isNetworkAvailable(mContext)){
					Toast.makeText(mContext, R.string.noNetworkMessageText, Toast.LENGTH_SHORT).show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage("Would you like to remove "
							+ app.getName() + " from your favorite list?");
					builder.setTitle("Remove Favorite");
					builder.setPositiveButton("Remove",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
									
									// The id is removed in two places, the favAppIds collection
									// and removeAppFromFavorites, both keyed by the id as a
									// string.
									BusinessContext.getInstance().getFavAppIds().remove(String.valueOf(app.getId()));
									
									BusinessContext.getInstance().removeAppFromFavorites(
											String.valueOf(app.getId()));
	
									//update preference
									// These exceptions are only printed, and the local removal
									// above stays in effect.
									try {
										new AppFrameworkRestApiClient().updatePreferenceAsync(new UpdatePreferenceAsyncCallHandler((Activity) mContext), LocationSessionUtils.getConsumerLocationInfo(), false, app.getSecret(), String.valueOf(app.getId()));
									} catch (RestApiInvocationException e) {
										e.printStackTrace();
									} catch (RestParserException e) {
										e.printStackTrace();
									} catch (RemoteMethodHttpErrorException e) {
										e.printStackTrace();
									}
	
									
									// Filter work runs on a background thread, so the
									// notifyDataSetChanged on the next line runs before
									// publishResults swaps in the new mData.
									getFilter().filter(mIAdapterCaller.getCurrentSearchedText());
									notifyDataSetChanged();
									mIAdapterCaller.doUpdateScreen();
								}
							});
	
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					AlertDialog deleteDialog = builder.create();
					deleteDialog.show();
				}

			}
		});

		// Show details dialog on more-info click.
		holder.moreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while a details dialog is open, so a quick double tap opens only
				// one dialog.
				if (!isListItemClicked) {
					isListItemClicked = true;
					mDialog = new OpenVPubDialog(mContext, app);
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							isListItemClicked = false;
							mIAdapterCaller.doRefreshScreen();
							notifyDataSetChanged();
						}
					});
					mDialog.show();

				}
			}
		});

		return tab;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public Filter getFilter() {
		// A new Filter is created on each call; its results reach the adapter only through the
		// mData field.
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				ArrayList<Application> filteredArrList = new ArrayList<>();

				// When there is no source list, the favorites list from BusinessContext becomes
				// the source and is kept for later filtering.
				if (mOriginalValues == null) {
					mOriginalValues = (ArrayList<Application>) BusinessContext
							.getInstance().getAppFavoritesList();
				}

				/********
				 * 
				 * If constraint(CharSequence that is received) is null returns
				 * the mOriginalValues(Original) values else does the Filtering
				 * and returns filteredArrList(Filtered)
				 * 
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return
					results.count = mOriginalValues.size();
					// The source list itself is returned, so after an empty search mData and
					// mOriginalValues are again the same object.
					results.values = mOriginalValues;
				} else {
					// Matching is case-insensitive and uses the default locale; for example, "PU"
					// becomes "pu", and the name "Sample Pub" lowercases to "sample pub", which
					// contains "pu", so that item is kept.
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						String data = mOriginalValues.get(i).getName();
						if (data.toLowerCase().startsWith(
								constraint.toString())
								|| data.toLowerCase().contains(
										constraint.toString())) {
							Application app = mOriginalValues
									.get(i);
							filteredArrList.add(app);
						}
					}
					// set the Filtered result to return
					results.count = filteredArrList.size();
					results.values = filteredArrList;
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread. The handler gets false only when the result list is
				// empty.
				mData = (ArrayList<Application>) results.values;

				if (((ArrayList<Application>) results.values).size() > 0) {
					mHandler.isFavoritesFound(true);
				} else {
					mHandler.isFavoritesFound(false);
				}

				notifyDataSetChanged();

			}
		};
		return filter;
	}

	
	/**
	 * All three ResponseHandler callbacks are empty, so any response delivered to this adapter is
	 * ignored.
	 */
	@Override
	public void onSuccess(RestApiResult restApiResult, JsonObject json) {
		
	}

	@Override
	public void onFailure(Call call, Throwable t) {
		
	}

	@Override
	public void onError(ResponseBody jsonString, JSONObject json) {
		
	}

	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private TextView appTitle;
		private TextView appSummary;
		private ImageView appIcon;
		private ImageView removeFromFav;
		private ImageView notify;
		private ImageView moreInfo;

	}
}
