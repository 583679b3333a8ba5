package com.ralravo.android.application.channel.rest;

import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.services.business.rest.RestApiResult;

import java.util.ArrayList;

/**
 * A list of vPubs: the consumer's favourites or a business's browse-all list.
 */
public class ApplicationsResponse extends RestApiResult {

	private ArrayList<Application> vPubs;

	public ArrayList<Application> getvPubs() {
		return vPubs;
	}
}
