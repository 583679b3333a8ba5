package com.ralravo.android.application.ui.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralravo.android.services.business.rest.RestClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the main thread with the consumer's token and keeps them by URL and version.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> CACHE = new HashMap<>();
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

	public ImageLoader(Activity activity) {
	}

	/** Sets the image on the view on the main thread; a cached version is set at once. */
	public void displayImage(final Activity activity, final ImageView view, final String url,
			int version, final String sessionToken) {
		final String key = url + "#" + version;
		view.setTag(key);
		Bitmap cached;
		synchronized (CACHE) {
			cached = CACHE.get(key);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, sessionToken);
				if (bitmap == null) {
					return;
				}
				synchronized (CACHE) {
					CACHE.put(key, bitmap);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A recycled row may show another image by now.
						if (key.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url, String sessionToken) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (sessionToken != null) {
				connection.setRequestProperty(RestClient.SESSION_TOKEN_HEADER, sessionToken);
			}
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
