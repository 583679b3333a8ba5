/*
 * Eager singleton that caches the launched business's channel list. Null means the list is not
 * loaded yet, and only in that case does DashboardActivity.onListLoad fetch it.
 */
package com.ralravo.android.application.channel;

import com.ralravo.android.application.business.BusinessContext;
import com.ralravo.android.application.channel.rest.Channel;

import java.util.List;

/**
 * Holds the launched business's channels.
 */
public class ChannelContext {

	private static final ChannelContext INSTANCE = new ChannelContext();

	private List<Channel> channels;

	public static ChannelContext getInstance() {
		return INSTANCE;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	/**
	 * Delegates to BusinessContext, so the business id has a single holder.
	 */
	public String getLaunchedBusinessId() {
		return BusinessContext.getInstance().getLaunchedBusinessId();
	}
}
