package com.bravorio.lguacehterbaruoffln;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a playlist item's audio for its track info: the offline cache's file when there is
 * one, else a download over HTTP into the app's cache dir. Results reach the callback on the main
 * thread, unless the request was cancelled first.
 */
public class PlaylistFetcher {
	/** No network to download over. */
	static final int ERROR_NO_NETWORK = -3;
	/** Reading or writing the track failed. */
	static final int ERROR_IO = -2;
	/** The host answered with an HTTP error. */
	static final int ERROR_HTTP = -1;

	interface LoadCallback {
		void onLoaded(LoadResult result);

		void onError(String message, int code);
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	PlaylistFetcher(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * @param cachedPath the offline cache's file for the track, or null
	 */
	void fetch(final String url, final String cachedPath, final LoadCallback callback) {
		if (cachedPath != null && new File(cachedPath).exists()) {
			deliver(callback, new LoadResult(new File(cachedPath), false), null, 0);
		} else if (!ConnectivityUtil.isNetworkAvailable()) {
			deliver(callback, new LoadResult(null, true), "No network", ERROR_NO_NETWORK);
		} else {
			new Thread("PlaylistFetcher") {
				@Override
				public void run() {
					File file = new File(context.getCacheDir(), "track_info");
					try {
						HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
						try {
							int code = connection.getResponseCode();
							if (code != HttpURLConnection.HTTP_OK) {
								deliver(callback, new LoadResult(null, true), "HTTP " + code + " for " + url, ERROR_HTTP);
								return;
							}
							long length = copy(connection.getInputStream(), file);
							// an empty body leaves nothing to read tags from
							deliver(callback, new LoadResult(length > 0 ? file : null, false), null, 0);
						} finally {
							connection.disconnect();
						}
					} catch (IOException e) {
						deliver(callback, new LoadResult(null, true), String.valueOf(e.getMessage()), ERROR_IO);
					}
				}
			}.start();
		}
	}

	void cancel() {
		cancelled = true;
	}

	long copy(InputStream in, File to) throws IOException {
		OutputStream out = new FileOutputStream(to);
		long total = 0;
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1 && !cancelled) {
				out.write(buffer, 0, n);
				total += n;
			}
		} finally {
			out.close();
			in.close();
		}
		return total;
	}

	void deliver(final LoadCallback callback, final LoadResult result, final String message, final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled)
					return;
				if (message != null)
					callback.onError(message, code);
				callback.onLoaded(result);
			}
		});
	}
}
