package com.ralravo.android.services.business.rest;

/**
 * Declared by the REST clients' asynchronous calls.
 */
public class RestApiInvocationException extends Exception {

	public RestApiInvocationException(String message) {
		super(message);
	}
}
