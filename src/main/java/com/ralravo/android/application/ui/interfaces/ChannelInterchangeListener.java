package com.ralravo.android.application.ui.interfaces;

/**
 * Implemented by the host of ChannelListFragment, which tells it when the list is attached.
 */
public interface ChannelInterchangeListener {

	void onListLoad();
}
