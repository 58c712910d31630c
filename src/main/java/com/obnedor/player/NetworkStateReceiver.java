/*
 * Turns connectivity broadcasts into a yes/no callback. onReceive reads the network info extra
 * from the intent, treats a missing one as unknown, and reports connected only when the state is
 * CONNECTED. With a null callback, broadcasts are read and then dropped.
 */
package com.obnedor.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

/**
 * 网络变化监听
 * 
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	private NetworkStateListener mCallback;

	public interface NetworkStateListener {
		public void connected(boolean isConnected);
	}

	public NetworkStateReceiver(NetworkStateListener callback) {
		mCallback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo networkInfo = intent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
		State state = networkInfo == null ? State.UNKNOWN : networkInfo
				.getState();
		boolean connected = state == State.CONNECTED;
		if (mCallback != null) {
			mCallback.connected(connected);
		}
	}
}
