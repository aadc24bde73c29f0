package veg.mediacapture.sdk;

import android.content.Context;
import android.util.Log;

/**
 * A tagged logger that writes the messages at or above its level (android.util.Log priorities:
 * 2 verbose ... 6 error).
 */
public class MLog {

	public static Context app = null;

	private final String tag;
	private final int level;

	public MLog(String tag, int level) {
		this.tag = tag;
		this.level = level;
	}

	private void print(int priority, String msg) {
		// Equal priority passes. At level 4 (INFO), i, w and e print; v and d do not.
		if (priority >= level)
			Log.println(priority, tag, msg);
	}

	public void v(String msg) { print(Log.VERBOSE, msg); }
	public void d(String msg) { print(Log.DEBUG, msg); }
	public void i(String msg) { print(Log.INFO, msg); }
	public void w(String msg) { print(Log.WARN, msg); }
	public void e(String msg) { print(Log.ERROR, msg); }
}
