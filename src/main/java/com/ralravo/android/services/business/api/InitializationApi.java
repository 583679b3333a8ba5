package com.ralravo.android.services.business.api;

/**
 * Holds the server's base URL, read from the settings at start, and builds image URLs from it.
 */
public class InitializationApi {

	private static final InitializationApi INSTANCE = new InitializationApi();

	private String baseUrl;

	public static InitializationApi getInstance() {
		return INSTANCE;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getMediaImageUrlFromToken(long imageId) {
		return baseUrl + "media/images/" + imageId;
	}

	public String getContentImageUrlFromToken(long imageId) {
		return baseUrl + "content/images/" + imageId;
	}
}
