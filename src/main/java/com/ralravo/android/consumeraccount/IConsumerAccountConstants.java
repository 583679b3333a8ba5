package com.ralravo.android.consumeraccount;

/**
 * Constants of the consumer account.
 */
public interface IConsumerAccountConstants {

	/** Request code of the sign-in that precedes adding to a playlist. */
	Integer ADD_TO_PLAYLIST_REQUEST_CODE_BASE = 7100;

	String PREFERENCES = "consumerAccount";

	String FAVORITE_APP_IDS = "favAppIds";
}
