/*
 * Server reply that carries a business's channels in its data field, fetched by
 * BusinessRestApiClient.fetchChannels.
 */
package com.ralravo.android.application.channel.rest;

import com.ralravo.android.services.business.rest.RestApiResult;

import java.util.List;

/**
 * The channels of a business.
 */
public class ChannelsResponse extends RestApiResult {

	private List<Channel> data;

	public List<Channel> getData() {
		return data;
	}
}
