// Stand-in for com.vxg.b.c_2, the cloud service's streamer (obfuscated: com.vxg.b.c in the
// binaries; not served by any registry). The cloud service is a server that tells a camera where
// to publish; it is not rebuilt. This streamer reads what it needs from the channel token itself,
// as the cloud player (a_2) does, and the app publishes to the URL it reports.
package com.vxg.b;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The channel token is Base64 of a JSON object. The fields read here: "camid" the channel's camera
 * id (a token without one names no channel), "name", "status" (as the player reads it), "rtmp"
 * the URL the camera publishes to, "end" the end of a time-limited channel (UTC ms; missing or 0:
 * no limit).
 *
 * a(token) connects and answers with onCameraConnected, g() then being 0 or the error: no channel,
 * or a channel that has ended. a() starts: onStarted with the channel's RTMP URL, or onError when
 * there is no channel, no URL, or the channel has ended. b() stops what a() started: onStopped.
 * Commands run in order on a thread of the streamer's, which calls the listener.
 */
public class c_2 {

	public static final int ERROR_NO_CHANNEL = -1;
	public static final int ERROR_NO_URL = -2;
	public static final int ERROR_ENDED = -3;

	private final com.vxg.b.c.e listener;
	private final ExecutorService commands = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CloudStreamer");
			t.setDaemon(true);
			return t;
		}
	});

	private volatile boolean startOnConnect = false;
	private volatile long cameraId = -1;
	private volatile String name = null;
	private volatile String url = null;
	private volatile long end = 0;
	private volatile com.vxg.b.a.b status = null;
	private volatile int error = 0;
	private volatile String errorText = null;
	private volatile boolean started = false;

	public c_2(com.vxg.b.c.e listener) {
		this.listener = listener;
	}

	/**
	 * Whether a(token) also starts the stream once connected.
	 */
	public void a(boolean startOnConnect) {
		this.startOnConnect = startOnConnect;
	}

	public void a(final String token) {
		commands.execute(new Runnable() {
			@Override
			public void run() {
				readToken(token);
				if (cameraId == -1)
					setError(ERROR_NO_CHANNEL, "Channel not found");
				else if (ended())
					setError(ERROR_ENDED, "Channel time is over");
				else
					setError(0, null);
				listener.onCameraConnected();
				if (error == 0 && startOnConnect)
					start();
			}
		});
	}

	public void a() {
		commands.execute(new Runnable() {
			@Override
			public void run() {
				start();
			}
		});
	}

	public void b() {
		commands.execute(new Runnable() {
			@Override
			public void run() {
				if (!started)
					return;
				started = false;
				listener.onStopped();
			}
		});
	}

	public long c() {
		return cameraId;
	}

	/**
	 * The end of a time-limited channel, UTC ms; 0 when it has none.
	 */
	public long d() {
		return end;
	}

	public String e() {
		return name;
	}

	/**
	 * The camera's status; null before a channel was read.
	 */
	public com.vxg.b.a.b f() {
		return status;
	}

	/**
	 * The last error, 0 when none.
	 */
	public int g() {
		return error;
	}

	public String h() {
		return errorText;
	}

	private void start() {
		if (started)
			return;
		if (cameraId == -1)
			setError(ERROR_NO_CHANNEL, "Channel not found");
		else if (ended())
			setError(ERROR_ENDED, "Channel time is over");
		else if (url == null || url.isEmpty())
			setError(ERROR_NO_URL, "The channel has no stream URL");
		else
			setError(0, null);
		if (error != 0) {
			listener.onError(error);
			return;
		}
		started = true;
		listener.onStarted(url);
	}

	private boolean ended() {
		return end > 0 && com.vxg.a.b.c.a() >= end;
	}

	private void setError(int code, String text) {
		error = code;
		errorText = text;
	}

	private void readToken(String token) {
		cameraId = -1;
		name = null;
		url = null;
		end = 0;
		status = null;
		if (token == null)
			return;
		try {
			JSONObject json = new JSONObject(new String(Base64.decode(token, Base64.DEFAULT), "UTF-8"));
			if (!json.has("camid"))
				return;
			name = json.optString("name", null);
			url = json.optString("rtmp", null);
			end = json.optLong("end", 0);
			status = com.vxg.b.a.b.valueOf(json.optString("status", "active").toUpperCase(Locale.US));
			cameraId = json.getLong("camid");
		} catch (JSONException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			// not a channel token
			cameraId = -1;
		}
	}
}
