package com.ralravo.android.services.business.rest;

/**
 * Declared by the REST clients' asynchronous calls.
 */
public class RestParserException extends Exception {

	public RestParserException(String message) {
		super(message);
	}
}
