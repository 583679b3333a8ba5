package com.ralravo.android.services.business.rest;

/**
 * Base of every parsed server response. Calls whose answer carries no data parse into this class
 * itself.
 */
public class RestApiResult {
}
