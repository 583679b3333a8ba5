package com.ralravo.android.application.channel;

import com.ralravo.android.application.business.BusinessContext;

import java.util.List;

/**
 * Holds the launched business's channels.
 */
public class ChannelContext {

	private static final ChannelContext INSTANCE = new ChannelContext();

	private List channels;

	public static ChannelContext getInstance() {
		return INSTANCE;
	}

	public List getChannels() {
		return channels;
	}

	public void setChannels(List channels) {
		this.channels = channels;
	}

	public String getLaunchedBusinessId() {
		return BusinessContext.getInstance().getLaunchedBusinessId();
	}
}
