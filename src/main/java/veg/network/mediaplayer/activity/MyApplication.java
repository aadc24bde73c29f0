package veg.network.mediaplayer.activity;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import veg.network.mediaplayer.controllers.NetworkController;
import veg.network.mediaplayer.util.SharedSettings;

/**
 * The app: self for code that has no Context at hand. At start it loads the settings, so every
 * screen, also one started alone, reads and saves them, follows the network for the screens that
 * read NetworkController.sNETWORK_ON, and lets the cloud library follow the activities.
 */
public class MyApplication extends Application {

	public static MyApplication self = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else here runs, so the calls below and everything after startup can
		// already use self.
		self = this;
		SharedSettings.getInstance(this);
		// Registered for the whole process with a receiver nobody else holds; until the first
		// broadcast arrives, sNETWORK_ON keeps its default true.
		registerReceiver(new NetworkController(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		com.vxg.b.b_2.a(this);
	}
}
