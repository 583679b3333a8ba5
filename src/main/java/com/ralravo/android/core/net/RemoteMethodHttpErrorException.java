package com.ralravo.android.core.net;

/**
 * Declared by the REST clients' asynchronous calls for an HTTP error of a remote method.
 */
public class RemoteMethodHttpErrorException extends Exception {

	public RemoteMethodHttpErrorException(String message) {
		super(message);
	}
}
