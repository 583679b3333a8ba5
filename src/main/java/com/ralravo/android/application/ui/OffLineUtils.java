package com.ralravo.android.application.ui;

import android.app.Activity;
import android.widget.Toast;

import com.ralravo.android.application.R;

/**
 * Messages shown while the device is offline.
 */
public class OffLineUtils {

	public static void showOfflineMessage(Activity activity) {
		Toast.makeText(activity, R.string.noNetworkMessageText, Toast.LENGTH_SHORT).show();
	}
}
