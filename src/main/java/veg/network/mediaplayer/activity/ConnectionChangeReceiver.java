/*
 * Refreshes the uploader screen's Wi-Fi name and address labels whenever a registered Wi-Fi
 * broadcast arrives, reading the activity's WifiManager, views and bound service directly.
 */
package veg.network.mediaplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;

import veg.network.mediaplayer.library.R;

class ConnectionChangeReceiver extends BroadcastReceiver {
	
	final UploaderActivity activity;
	
	ConnectionChangeReceiver(UploaderActivity activity) {
		this.activity = activity;
	}
	
	
    @Override
    public void onReceive(Context context, Intent intent) {

		WifiInfo info =  activity.wifiManager.getConnectionInfo();
		
		// A network id of -1 means no network is joined, so both labels are reset to the
		// unavailable text and blank.
		if (info.getNetworkId() != -1) {
			activity.tv_wifi.setText(info.getSSID());
			if (activity.myService!=null)
			activity.tv_address.setText(activity.myService.getUri());
		}
		else {
			activity.tv_wifi.setText(R.string.file_uploader_wifi_network_not_available);
			activity.tv_address.setText("");
		}

    }
}
