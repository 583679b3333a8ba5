/*
 * A process-wide singleton holding the chosen contact ids; reset empties the final list in place.
 */
package com.ralravo.android.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts chosen in the launched business.
 */
public class ContactsContext {

	private static final ContactsContext INSTANCE = new ContactsContext();

	private final List<String> selectedContactIds = new ArrayList<>();

	public static ContactsContext getInstance() {
		return INSTANCE;
	}

	public void reset() {
		selectedContactIds.clear();
	}
}
