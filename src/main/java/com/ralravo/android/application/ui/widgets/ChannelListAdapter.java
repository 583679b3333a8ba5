/*
 * Feeds an expandable list from ChannelContext's shared channel list. Each channel is a group
 * labelled with its name, and each of its vPubs is a child row labelled with the vPub's name. The
 * adapter reads the list again on every call and keeps no copy, so when the context's list
 * changes, the list view must be told to refresh. Ids are only positions, and hasStableIds reports
 * them as unstable.
 */
package com.ralravo.android.application.ui.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ralravo.android.application.channel.ChannelContext;
import com.ralravo.android.application.channel.rest.Channel;

import java.util.List;

/**
 * Shows ChannelContext's channels in that list's order: a group per channel, a child per vPub.
 */
public class ChannelListAdapter extends BaseExpandableListAdapter {

	private final Activity activity;

	public ChannelListAdapter(Activity activity) {
		this.activity = activity;
	}

	private List<Channel> channels() {
		return ChannelContext.getInstance().getChannels();
	}

	@Override
	public int getGroupCount() {
		// A null channel list, as before any channels are set, shows no groups instead of
		// throwing.
		return channels() != null ? channels().size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getvPubs().size();
	}

	@Override
	public Channel getGroup(int groupPosition) {
		return channels().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getChildItem(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		return row(android.R.layout.simple_expandable_list_item_1, view, parent,
				getGroup(groupPosition).getName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		return row(android.R.layout.simple_list_item_1, view, parent,
				getGroup(groupPosition).getChildItem(childPosition).getName());
	}

	/**
	 * A recycled view is reused when one is passed in; both layouts used here hold a TextView with
	 * the id text1, which this writes.
	 */
	private View row(int layout, View view, ViewGroup parent, String text) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(layout, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(text);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
