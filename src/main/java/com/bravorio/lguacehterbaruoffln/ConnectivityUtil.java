package com.bravorio.lguacehterbaruoffln;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the system's ConnectivityManager whether a network is up, through the application
 * context the album screens hand it when they start.
 */
public class ConnectivityUtil {
	private static Context context;

	static void init(Context applicationContext) {
		context = applicationContext;
	}

	static boolean isNetworkAvailable() {
		if (context == null)
			return false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
		return network != null && network.isConnected();
	}
}
