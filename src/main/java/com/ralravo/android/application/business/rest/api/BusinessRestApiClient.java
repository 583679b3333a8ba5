/*
 * Starts asynchronous GETs through RestClient for a business's channels, its browse-all vPubs and
 * the consumer's favourites. Each call sends the session token and the location query, and the
 * given handler receives the reply parsed into the named response class.
 */
package com.ralravo.android.application.business.rest.api;

import android.location.Location;

import com.ralravo.android.application.channel.rest.ApplicationsResponse;
import com.ralravo.android.application.channel.rest.ChannelsResponse;
import com.ralravo.android.application.ui.interfaces.ResponseHandler;
import com.ralravo.android.services.business.rest.RestClient;

import java.util.Map;

/**
 * REST calls for businesses: channels, browse-all vPubs and the consumer's favourites.
 */
public class BusinessRestApiClient {

	/**
	 * The business id goes into the path, so business 42 gives businesses/42/channels; a null
	 * search text is passed on as it is.
	 */
	public void fetchChannels(Location location, String searchText, ResponseHandler handler, long businessId) {
		RestClient.enqueue(RestClient.service().get("businesses/" + businessId + "/channels",
				RestClient.token(), RestClient.query(location, searchText)), ChannelsResponse.class, handler);
	}

	public void fetchBrowseAllVpubs(Location location, String searchText, ResponseHandler handler, long businessId) {
		RestClient.enqueue(RestClient.service().get("businesses/" + businessId + "/vpubs",
				RestClient.token(), RestClient.query(location, searchText)), ApplicationsResponse.class, handler);
	}

	public void fetchFavorites(Location location, ResponseHandler handler, int page) {
		Map<String, String> query = RestClient.query(location);
		// Paging is an extra query parameter added to the map of location parameters.
		query.put("page", String.valueOf(page));
		RestClient.enqueue(RestClient.service().get("favorites", RestClient.token(), query),
				ApplicationsResponse.class, handler);
	}
}
