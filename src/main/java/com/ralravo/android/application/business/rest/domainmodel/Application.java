/*
 * Read-only holder for one vPub as the server describes it: its id, owning business, secret, flags
 * for procedures and sign-in, and an optional icon given as an image id and version.
 */
package com.ralravo.android.application.business.rest.domainmodel;

/**
 * A published app (vPub) of a business, as the server lists it.
 */
public class Application {

	/**
	 * Other code compares this id with app ids as a string, as
	 * BusinessContext.removeAppFromFavorites does.
	 */
	private long id;
	private String name;
	private long businessId;
	private String secret;
	private boolean procedureEnabled;
	private boolean signinEnabled;
	private String descriptionSummary;
	private Content iconContent;

	/** A stored image: its id and version. */
	public static class Content {
		private long id;
		private int version;

		public long getId() {
			return id;
		}

		public int getVersion() {
			return version;
		}
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getBusinessId() {
		return businessId;
	}

	public String getSecret() {
		return secret;
	}

	public boolean getProcedureEnabled() {
		return procedureEnabled;
	}

	public boolean getSigninEnabled() {
		return signinEnabled;
	}

	public String getDescriptionSummary() {
		return descriptionSummary;
	}

	public Content getIconContent() {
		return iconContent;
	}
}
