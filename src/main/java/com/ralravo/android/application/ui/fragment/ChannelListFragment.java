/*
 * Shows the business's channels in an expandable list and lets the user open an app from a channel
 * through a dialog. Pull-to-refresh asks BusinessRestApiClient for the channels of the launched
 * business and passes this fragment as the ResponseHandler, so the reply arrives in onSuccess,
 * onFailure or onError. On success the channels are stored in the ChannelContext singleton and
 * refreshList only tells the adapter to redraw. The click handler also reads that same store. The
 * host activity must implement ChannelInterchangeListener, which is told on every attach that the
 * list is loading.
 */
package com.ralravo.android.application.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ralravo.android.application.AppSettings;
import com.ralravo.android.application.R;
import com.ralravo.android.application.business.rest.api.BusinessRestApiClient;
import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.application.channel.ChannelContext;
import com.ralravo.android.application.channel.rest.ChannelsResponse;
import com.ralravo.android.application.ui.OffLineUtils;
import com.ralravo.android.application.ui.interfaces.ChannelInterchangeListener;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.application.ui.widgets.ChannelListAdapter;
import com.ralravo.android.application.ui.widgets.OpenVPubDialog;
import com.ralravo.android.location.LocationSessionUtils;
import com.ralravo.android.services.business.rest.RestApiResult;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

public class ChannelListFragment extends Fragment implements ResponseHandler {

    /**
     * Host activity, cast in onAttach and told onListLoad each time the fragment attaches.
     */
    private ChannelInterchangeListener mChannelInterchangeListener;
    private Context context;

    private ChannelListAdapter channelListAdapter;
    private ExpandableListView channelList;
    private SwipeRefreshLayout mPullToRefresh;

    /**
     * Lets only one app dialog open at a time; it is set on the first child tap and cleared when
     * that dialog is dismissed.
     */
    private boolean isListItemClicked = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //inflate layout
        View view = inflater.inflate(R.layout.channel_list, null);

        channelList = (ExpandableListView) view.findViewById(R.id.expandableListView);

        channelList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts at -1, so no real group has been expanded before the first expand.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps a single group open: expanding group 2 while group 0 is open collapses
                // group 0, and expanding the same group again collapses nothing.
                if (groupPosition != previousGroup)
                    channelList.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        channelList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // Taps made while a dialog is already open are ignored.
                if (!isListItemClicked) {
                    isListItemClicked = true;
                    // groupPosition indexes the channel list in ChannelContext, and childPosition
                    // picks the app inside that channel.
                    Application clickedApp = ChannelContext.getInstance().getChannels().get(groupPosition).getChildItem(childPosition);
                    final OpenVPubDialog mDialog = new OpenVPubDialog(context, clickedApp);
                    mDialog.show();
                    // The flag is cleared however the dialog closes, by button, back key or
                    // outside touch.
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isListItemClicked = false;
                        }
                    });
                }
                // Returning true marks the tap as handled, even when it was ignored.
                return true;
            }
        });

        channelListAdapter = new ChannelListAdapter(getActivity());
        channelList.setAdapter(channelListAdapter);

        mPullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        mPullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no request is sent. The spinner stops and a snackbar offers RETRY,
                // which checks the network again and fetches only if it is back.
                if (!AppSettings.getInstance().isNetworkAvailable(getActivity())) {
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "No Connection", Snackbar.LENGTH_LONG).setDuration(3000).setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (AppSettings.getInstance().isNetworkAvailable(getActivity())) {
                                // Long.parseLong throws NumberFormatException if the stored
                                // business id is null or not a number.
                                long businessId = Long.parseLong(ChannelContext.getInstance().getLaunchedBusinessId());
                                // The result of this call comes back to this fragment's
                                // ResponseHandler methods, and one of them stops the spinner.
                                new BusinessRestApiClient().fetchChannels(LocationSessionUtils.getConsumerLocationInfo(), null, ChannelListFragment.this, businessId);
                            }
                        }
                    });
                    // The spinner is stopped here because no request was sent, so no callback will
                    // stop it.
                    mPullToRefresh.setRefreshing(false);
                    snackbar.setActionTextColor(Color.GREEN);
                    snackbar.show();
                } else {
                    long businessId = Long.parseLong(ChannelContext.getInstance().getLaunchedBusinessId());
                    new BusinessRestApiClient().fetchChannels(LocationSessionUtils.getConsumerLocationInfo(), null, ChannelListFragment.this, businessId);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity does not implement
        // ChannelInterchangeListener.
        mChannelInterchangeListener = (ChannelInterchangeListener) context;
        mChannelInterchangeListener.onListLoad();
    }

    @Override
    public void onSuccess(RestApiResult restApiResult, JsonObject obj) {
        if (restApiResult != null) {
            if (restApiResult instanceof ChannelsResponse) {
                ChannelContext.getInstance().setChannels(null);
                ChannelContext.getInstance().setChannels(((ChannelsResponse) restApiResult).getData());
                Activity activity = getActivity();
                // The reply can arrive after the fragment has left its activity, and in that case
                // the list is not touched.
                if (activity != null && isAdded()) {
                    refreshList();
                }

            }
        } else {
            // A null result counts as a failure: the spinner stops and a general message is shown.
            mPullToRefresh.setRefreshing(false);
            Toast.makeText(context, "We are facing some unexpected issues! please re-try after sometimes", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        mPullToRefresh.setRefreshing(false);
        Toast.makeText(context, "We are facing some unexpected issues! please re-try after sometimes", Toast.LENGTH_LONG).show();
    }

    /**
     * Stops the pull-to-refresh spinner first, then redraws the list from the channels just
     * stored.
     */
    private synchronized void refreshList() {
        mPullToRefresh.setRefreshing(false);
        channelListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onError(ResponseBody restApiResult, JSONObject error) {
        final AlertDialog alertDialog;
        try {
            // Expects an error body of the form
            // {"status":{"responseCode","responseTitle","responseMessage"}}. A missing key throws
            // JSONException, and the catch then stops the spinner and shows the general message.
            JSONObject contextData = error.getJSONObject("status");
            contextData.getString("responseCode");
            contextData.getString("responseTitle");
            String responseMsg = contextData.getString("responseMessage");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("Error");
            alertDialogBuilder.setMessage(responseMsg).setCancelable(false);
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            // After 1.5 s the dialog is closed and the host activity finishes, so any server error
            // ends this screen, unless the fragment has left its activity by then.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    alertDialog.dismiss();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, 1500);
        } catch (Exception ex) {
            mPullToRefresh.setRefreshing(false);
            OffLineUtils.showUnexpectedIssueMessage(context);
        }
    }
}
