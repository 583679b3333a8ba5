package com.ralravo.android.consumeraccount;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The signed-in consumer: the session token from sign-in and the ids of the favourite vPubs.
 */
public class ConsumerAccountContext {

	private static final ConsumerAccountContext INSTANCE = new ConsumerAccountContext();

	private String sessionToken;
	private List<String> favAppIds = new ArrayList<>();

	public static ConsumerAccountContext getInstance() {
		return INSTANCE;
	}

	public boolean isAuthenticated() {
		return sessionToken != null;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public List<String> getFavAppIds() {
		return favAppIds;
	}

	public void setFavAppIds(List<String> ids) {
		favAppIds = ids;
	}

	/** Saves the favourite ids in the shared preferences. */
	public void saveFavoriteApps(Context context) {
		context.getSharedPreferences(IConsumerAccountConstants.PREFERENCES, Context.MODE_PRIVATE).edit()
				.putStringSet(IConsumerAccountConstants.FAVORITE_APP_IDS, new HashSet<>(favAppIds)).apply();
	}
}
