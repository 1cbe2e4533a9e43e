package com.belberio.tatkal;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkState {
	public static boolean isInternetAvailable(Context context) {

		ConnectivityManager connec = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connec != null) {
			android.net.NetworkInfo.State M = connec.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			android.net.NetworkInfo.State W = connec.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();

			if (M == android.net.NetworkInfo.State.CONNECTED
					|| W == android.net.NetworkInfo.State.CONNECTED) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
