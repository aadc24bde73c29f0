package veg.network.mediaplayer.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION: keeps sNETWORK_ON and posts a
 * NetworkEvent on the event bus at each change. The network counts as on until a broadcast says
 * otherwise.
 */
public class NetworkController extends BroadcastReceiver {

	public static boolean sNETWORK_ON = true;

	public static class NetworkEvent {
		public boolean connected;

		public NetworkEvent(boolean connected) {
			this.connected = connected;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and a missing active network both count as disconnected.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		boolean connected = info != null && info.isConnected();
		// The flag is set before posting, so a subscriber that reads sNETWORK_ON instead of the
		// event sees the same state.
		sNETWORK_ON = connected;
		EventBus.getDefault().post(new NetworkEvent(connected));
	}
}
