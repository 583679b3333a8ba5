package com.ralravo.android.application.business;

import com.ralravo.android.application.business.rest.domainmodel.Application;
import com.ralravo.android.consumeraccount.ConsumerAccountContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the consumer's favourite vPubs, the launched business's browse-all list and which
 * business and app are launched.
 */
public class BusinessContext {

	private static final BusinessContext INSTANCE = new BusinessContext();

	/** Whether the launched app has procedures. */
	public boolean procedureEnabled;

	private List<Application> appFavoritesList = new ArrayList<>();
	private List<Application> browseAllvPubsList;
	private String launchedBusinessId;
	private String launchedAppId;
	private String launchedAppName;
	private boolean lockedOrganization;

	public static BusinessContext getInstance() {
		return INSTANCE;
	}

	public List<Application> getAppFavoritesList() {
		return appFavoritesList;
	}

	public void setAppFavoritesList(List<Application> list) {
		appFavoritesList = list != null ? list : new ArrayList<Application>();
	}

	public List<Application> getBrowseAllvPubsList() {
		return browseAllvPubsList;
	}

	public void setBrowseAllvPubsList(List<Application> list) {
		browseAllvPubsList = list;
	}

	public String getLaunchedBusinessId() {
		return launchedBusinessId;
	}

	/** Another business has other vPubs, so its cached browse-all list goes. */
	public void setLaunchedBusinessId(String businessId) {
		if (businessId != null && !businessId.equals(launchedBusinessId)) {
			browseAllvPubsList = null;
		}
		launchedBusinessId = businessId;
	}

	public void setLaunchedAppId(String appId) {
		launchedAppId = appId;
	}

	public void setLaunchedAppName(String appName) {
		launchedAppName = appName;
	}

	public void setLockedOrganization(boolean locked) {
		lockedOrganization = locked;
	}

	/** The consumer's favourite app ids, the same list as ConsumerAccountContext's. */
	public List<String> getFavAppIds() {
		return ConsumerAccountContext.getInstance().getFavAppIds();
	}

	public void removeAppFromFavorites(String appId) {
		for (Iterator<Application> it = appFavoritesList.iterator(); it.hasNext();) {
			if (String.valueOf(it.next().getId()).equals(appId)) {
				it.remove();
			}
		}
	}
}
