// Stand-in for com.vxg.b.a_2, the cloud service's player (obfuscated: com.vxg.b.a in the binaries;
// not served by any registry). The cloud service is a server that commands cameras; it is not
// rebuilt. This player reads what it needs from the channel token itself and plays the camera's
// source through the veg.mediaplayer.sdk player.
package com.vxg.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayerConfig;

/**
 * The channel token is Base64 of a JSON object. The fields read here: "camid" the camera's id (a
 * token without one names no camera: the id is then -1), "name", "src" the camera's stream (a file
 * or an http(s) URL), "status" (active, inactive, inactive_by_scheduler, unauthorized, offline;
 * active when missing), "recording" (true while the camera records), "records" the recorded
 * ranges as [start, end] pairs of UTC ms.
 *
 * Commands run in order on a thread of the player's; events reach the listener on that thread or
 * the veg player's. Live, the position is the clock; after a seek it is the picked time plus what
 * was played since. A seek opens the source again, since it is one stream for live and archive.
 */
public class a_2 {

	private final com.vxg.b.c.c listener;
	private final MediaPlayer player;
	private MediaPlayerConfig config;
	private com.vxg.b.d.h options;
	private final ExecutorService commands = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CloudPlayer");
			t.setDaemon(true);
			return t;
		}
	});

	private volatile long cameraId = -1;
	private volatile String name = null;
	private volatile String source = null;
	private volatile com.vxg.b.a.b tokenStatus = com.vxg.b.a.b.OFFLINE;
	private volatile com.vxg.b.a.b status = com.vxg.b.a.b.OFFLINE;
	private volatile boolean recording = false;
	private volatile List<long[]> records = Collections.emptyList();
	private volatile boolean live = true;
	private volatile long seekTime = 0;
	private volatile boolean sourceFailed = false;
	private volatile com.vxg.b.a.d ended = com.vxg.b.a.d.EOS;

	private final MediaPlayer.MediaPlayerCallback playerCallback = new MediaPlayer.MediaPlayerCallback() {
		@Override
		public int Status(int notifyCode) {
			MediaPlayer.PlayerNotifyCodes code = MediaPlayer.PlayerNotifyCodes.forValue(notifyCode);
			if (code == null)
				return 0;
			switch (code) {
				case CP_CONNECT_STARTING:
					report(com.vxg.b.a.c.CONNECTING, null);
					break;
				case PLP_BUILD_SUCCESSFUL:
					sourceFailed = false;
					report(com.vxg.b.a.c.STARTED, null);
					break;
				case PLP_EOS:
					ended = com.vxg.b.a.d.EOS;
					report(com.vxg.b.a.c.EOS, null);
					break;
				case PLP_ERROR:
				case CP_ERROR_DISCONNECTED:
					sourceFailed = true;
					ended = com.vxg.b.a.d.ERROR;
					report(com.vxg.b.a.c.ERROR, new com.vxg.b.c.b("source failed: " + source));
					break;
				case PLP_CLOSE_SUCCESSFUL:
					report(com.vxg.b.a.c.CLOSED, null);
					break;
				default:
					break;
			}
			return 0;
		}

		@Override
		public int OnReceiveData(ByteBuffer data, int size, long timestamp) {
			return 0;
		}
	};

	/**
	 * The player's view goes into the container, which must be a ViewGroup.
	 */
	public a_2(View container, com.vxg.b.d.h options, com.vxg.b.c.c listener) {
		this.listener = listener;
		player = new MediaPlayer(container.getContext(), false);
		((ViewGroup) container).addView(player, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		config = player.getConfig();
		a(options);
	}

	public MediaPlayerConfig n() {
		return config;
	}

	/**
	 * Used from the next open on.
	 */
	public void a(MediaPlayerConfig config) {
		this.config = config;
	}

	public com.vxg.b.d.h a() {
		return options;
	}

	public void a(com.vxg.b.d.h options) {
		this.options = options;
		config.setAspectRatioMode(options.b);
		player.UpdateView();
	}

	/**
	 * Takes a channel token; answered with SOURCE_CHANGED. What played before is closed.
	 */
	public void a(final String token) {
		commands.execute(new Runnable() {
			@Override
			public void run() {
				player.Close();
				readToken(token);
				live = true;
				report(com.vxg.b.a.c.SOURCE_CHANGED, null);
			}
		});
	}

	/**
	 * Plays: resumes when paused, opens the camera's source when nothing plays.
	 */
	public void b() {
		commands.execute(new Runnable() {
			@Override
			public void run() {
				if (cameraId == -1)
					return;
				MediaPlayer.PlayerState s = player.getState();
				if (s == MediaPlayer.PlayerState.Paused || s == MediaPlayer.PlayerState.Opened) {
					player.Play();
					report(com.vxg.b.a.c.STARTED, null);
				} else if (s == MediaPlayer.PlayerState.Closed || s == MediaPlayer.PlayerState.Stopped) {
					open();
				}
			}
		});
	}

	public void c() {
		commands.execute(new Runnable() {
			@Override
			public void run() {
				player.Pause();
				if (player.getState() == MediaPlayer.PlayerState.Paused)
					report(com.vxg.b.a.c.PAUSED, null);
			}
		});
	}

	public void d() {
		commands.execute(new Runnable() {
			@Override
			public void run() {
				player.Close();
			}
		});
	}

	/**
	 * Moves to a time (UTC ms), or to live with g.c_3; what plays is opened there again.
	 */
	public void a(final long position) {
		commands.execute(new Runnable() {
			@Override
			public void run() {
				live = position == com.vxg.b.d.g.c_3;
				if (!live)
					seekTime = position;
				if (player.getState() != MediaPlayer.PlayerState.Closed)
					open();
			}
		});
	}

	public com.vxg.b.a.d e() {
		switch (player.getState()) {
			case Opening:
				return com.vxg.b.a.d.CONNECTING;
			case Opened:
			case Started:
				return com.vxg.b.a.d.STARTED;
			case Paused:
				return com.vxg.b.a.d.PAUSED;
			case Stopped:
				return ended;
			default:
				return com.vxg.b.a.d.CLOSED;
		}
	}

	/**
	 * The position, UTC ms.
	 */
	public long f() {
		return live ? com.vxg.a.b.c.a() : seekTime + player.getRenderPosition();
	}

	public boolean g() {
		return live;
	}

	/**
	 * The camera's id; -1 when the token names no camera.
	 */
	public long h() {
		return cameraId;
	}

	public String j() {
		return name;
	}

	public com.vxg.b.a.b k() {
		return status;
	}

	public boolean l() {
		return recording && status == com.vxg.b.a.b.ACTIVE;
	}

	/**
	 * The recorded ranges, [start, end] in UTC ms, in the token's order.
	 */
	public List<long[]> m() {
		return records;
	}

	/**
	 * Refreshes the status: the token's, or offline while the source can't be played.
	 */
	public void o() {
		status = sourceFailed ? com.vxg.b.a.b.OFFLINE : tokenStatus;
	}

	/**
	 * What the player's view shows, scaled to w x h; null before it was laid out.
	 */
	public Bitmap a(int w, int h) {
		if (player.getWidth() <= 0 || player.getHeight() <= 0)
			return null;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.scale((float) w / player.getWidth(), (float) h / player.getHeight());
		player.draw(canvas);
		return bmp;
	}

	private void open() {
		player.Close();
		config.setConnectionUrl(source);
		player.Open(config, playerCallback);
		player.Play();
	}

	private void report(com.vxg.b.a.c event, com.vxg.b.c.b error) {
		listener.onStatus(event, error);
	}

	private void readToken(String token) {
		cameraId = -1;
		name = null;
		source = null;
		recording = false;
		records = Collections.emptyList();
		sourceFailed = false;
		if (token == null)
			return;
		try {
			JSONObject json = new JSONObject(new String(Base64.decode(token, Base64.DEFAULT), "UTF-8"));
			if (!json.has("camid"))
				return;
			name = json.optString("name", null);
			source = json.optString("src", null);
			recording = json.optBoolean("recording", false);
			tokenStatus = com.vxg.b.a.b.valueOf(json.optString("status", "active").toUpperCase(Locale.US));
			status = tokenStatus;
			List<long[]> ranges = new ArrayList<long[]>();
			JSONArray array = json.optJSONArray("records");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONArray range = array.getJSONArray(i);
				ranges.add(new long[]{range.getLong(0), range.getLong(1)});
			}
			records = ranges;
			cameraId = json.getLong("camid");
		} catch (JSONException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
			// not a channel token: no camera
			cameraId = -1;
		}
	}
}
