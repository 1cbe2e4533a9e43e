package com.belberio.tatkal;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkState {
	public static boolean isInternetAvailable(Context context) {

		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null) {
			android.net.NetworkInfo.State M = state(connec,
					ConnectivityManager.TYPE_MOBILE);
			android.net.NetworkInfo.State W = state(connec,
					ConnectivityManager.TYPE_WIFI);

			if (M == android.net.NetworkInfo.State.CONNECTED
					|| W == android.net.NetworkInfo.State.CONNECTED) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/** The state of a network of that type, or null where the device has none (no mobile radio, no wifi). */
	public static android.net.NetworkInfo.State state(ConnectivityManager connec, int type) {
		android.net.NetworkInfo info = connec.getNetworkInfo(type);
		return info == null ? null : info.getState();
	}
}
