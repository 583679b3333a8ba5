/*
 * A channel as the server lists it: a name and its vPubs, which list rows reach by position.
 */
package com.ralravo.android.application.channel.rest;

import com.ralravo.android.application.business.rest.domainmodel.Application;

import java.util.List;

/**
 * A named group of a business's vPubs.
 */
public class Channel {

	private String name;
	private List<Application> vPubs;

	public String getName() {
		return name;
	}

	public List<Application> getvPubs() {
		return vPubs;
	}

	/**
	 * Position must lie in 0..size-1 of vPubs.
	 */
	public Application getChildItem(int position) {
		return vPubs.get(position);
	}
}
