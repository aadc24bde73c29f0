/*
 * Drives StreamLandPlayerActivity under Robolectric with a channel token built from JSON. It
 * checks playback, the error paths, the controls, the timeline scales, the calendar, the QR code
 * and bundle-id requests, and the row written to the channel list on leaving. Every test that
 * opens the activity goes through start(), which keeps the controller so close() can tear it down
 * afterwards. Work finishes on other threads, so tests poll with await() instead of asserting
 * straight after a click.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.concurrent.Callable;

import veg.network.mediaplayer.controllers.DashboardController;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

@RunWith(RobolectricTestRunner.class)
public class StreamLandPlayerActivityTest {

	private ActivityController<StreamLandPlayerActivity> controller;

	/**
	 * Encodes with NO_WRAP so the token holds no line breaks inside the STREAMLAND_CHANNEL extra;
	 * the JSON bytes use the platform's default charset.
	 */
	private static String token(String json) {
		return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
	}

	/** A camera whose source never ends. */
	private static String camera(String more) {
		// The extra text is spliced in just before the closing brace, so it must begin with a
		// comma, as in the calendar test's records field; camid 7 is the channel_id the
		// channel-list test expects.
		return token("{\"camid\":7,\"name\":\"Garden\",\"status\":\"inactive\",\"src\":\"/dev/zero\"" + more + "}");
	}

	private StreamLandPlayerActivity start(String token) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamLandPlayerActivity.class);
		intent.putExtra("STREAMLAND_CHANNEL", token);
		// setup() takes the activity through create, start and resume, and keeping the controller
		// lets close() pause, stop and destroy it after the test.
		controller = Robolectric.buildActivity(StreamLandPlayerActivity.class, intent).setup();
		return controller.get();
	}

	/** Runs the UI thread's queue until the condition holds (the cloud player works on threads). */
	private static void await(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds with a 20 ms sleep each gives about 20 seconds, plus idling time,
		// before the timeout error.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// Idling only runs tasks already queued on the main thread, so the sleep gives the
			// other threads time to post more.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static String text(StreamLandPlayerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@After
	public void close() {
		// The controller stays null in tests that never call start(), such as the bundle-id test.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	@Test
	public void goodTokenPlaysTheCameraWithItsNameAndStatus() throws Exception {
		final StreamLandPlayerActivity a = start(camera(""));
		// All three must hold at once: the loader hidden and the JSON status "inactive" shown as
		// "Inactive".
		await(() -> a.mCloudPlayer.e() == com.vxg.b.a.d.STARTED
				&& a.findViewById(R.id.playerLoader).getVisibility() == View.INVISIBLE
				&& "Inactive".equals(text(a, R.id.record_status_text)));
		assertEquals("Garden", text(a, R.id.player_title));
	}

	@Test
	public void tokenNamingNoCameraEndsWithCameraNotFound() throws Exception {
		final StreamLandPlayerActivity a = start(token("{\"name\":\"Garden\"}"));
		// The token has no camid; the activity must finish by itself and leave this toast behind.
		await(() -> a.isFinishing());
		assertEquals("Camera not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostNetworkShowsConnectionFailed() throws Exception {
		// The active network is cleared and the connectivity broadcast sent before the activity
		// starts, so it opens without a network.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		try {
			final StreamLandPlayerActivity a = start(camera(""));
			await(() -> "Connection failed".equals(text(a, R.id.player_title)));
		} finally {
			// sNETWORK_ON is static, so it is set back to true even when the test fails, and later
			// tests don't start with whatever value the broadcast left.
			veg.network.mediaplayer.controllers.NetworkController.sNETWORK_ON = true;
		}
	}

	@Test
	public void controlsPauseSaveTheAspectAndLock() throws Exception {
		final StreamLandPlayerActivity a = start(camera(""));
		await(() -> a.mCloudPlayer.e() == com.vxg.b.a.d.STARTED);

		a.findViewById(R.id.player_play_pause).performClick();
		await(() -> a.mCloudPlayer.e() == com.vxg.b.a.d.PAUSED);
		a.findViewById(R.id.player_play_pause).performClick();
		await(() -> a.mCloudPlayer.e() == com.vxg.b.a.d.STARTED);

		int mode = SharedSettings.getInstance().rendererAspectRatioMode;
		a.findViewById(R.id.player_aspect).performClick();
		// The aspect mode cycles through three values: from 2, (2 + 1) % 3 gives 0. The same value
		// must reach the player's a().b.
		assertEquals((mode + 1) % 3, SharedSettings.getInstance().rendererAspectRatioMode);
		assertEquals((mode + 1) % 3, a.mCloudPlayer.a().b);

		// Locking hides the bottom panel and shows the unlock button, and the unlock button brings
		// the panel back.
		a.findViewById(R.id.player_lock).performClick();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.page_player_bottom_panel).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_player_unlock_but).getVisibility());
		a.findViewById(R.id.page_player_unlock_but).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.page_player_bottom_panel).getVisibility());
	}

	@Test
	public void timelineScales() throws Exception {
		StreamLandPlayerActivity a = start(camera(""));
		shadowOf(Looper.getMainLooper()).idle();
		int w = a.timeLine.getWidth();
		// The width must be positive, or timeAtX(w) - timeAtX(0) would be zero at every scale.
		assertTrue(w > 0);
		long[] spans = new long[3];
		int[] buttons = {R.id.page_player_12h_but, R.id.page_player_hr_but, R.id.page_player_min_but};
		for (int i = 0; i < 3; i++) {
			a.findViewById(buttons[i]).performClick();
			// The time spanned by the full width after each button: 12 hours, 1 hour and 1 minute,
			// each within 1000 ms.
			spans[i] = a.timeLine.timeAtX(w) - a.timeLine.timeAtX(0);
		}
		assertEquals(12 * 3600 * 1000L, spans[0], 1000);
		assertEquals(3600 * 1000L, spans[1], 1000);
		assertEquals(60 * 1000L, spans[2], 1000);
	}

	@Test
	public void calendarMarksTheDaysWithVideoAndAPickedDayMovesTheTimeline() throws Exception {
		// Local midnight today; the record below runs from it to one minute later.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		final long midnight = today.getTimeInMillis();
		final StreamLandPlayerActivity a = start(camera(",\"records\":[[" + midnight + "," + (midnight + 60000) + "]]"));
		await(() -> a.mCloudPlayer.e() == com.vxg.b.a.d.STARTED);

		a.findViewById(R.id.page_player_calendar_but).performClick();
		ViewGroup calendar = a.findViewById(R.id.page_calendar_v);
		assertEquals(View.VISIBLE, calendar.getVisibility());
		// The day marks are the first child of the calendar's second child; only today has a
		// record, so exactly one mark, showing today's day number.
		ViewGroup marks = (ViewGroup) ((ViewGroup) calendar.getChildAt(1)).getChildAt(0);
		assertEquals(1, marks.getChildCount());
		assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), ((TextView) marks.getChildAt(0)).getText().toString());

		marks.getChildAt(0).performClick();
		assertEquals(View.GONE, calendar.getVisibility());
		assertFalse(a.isFinishing());
		// Picking the day closes the calendar without finishing the activity and centres the
		// timeline exactly on midnight.
		assertEquals(midnight, a.timeLine.timeAtX(a.timeLine.getWidth() / 2f));
		// The player must then leave g() and reach an f() at or after midnight; the live image
		// brings g() back to true.
		await(() -> !a.mCloudPlayer.g() && a.mCloudPlayer.f() >= midnight);

		a.findViewById(R.id.page_player_live_image).performClick();
		await(() -> a.mCloudPlayer.g());
	}

	@Test
	public void qrButtonShowsTheChannelUrlAndTheBundleIdFromTheServer() throws Exception {
		// The server is stopped in the finally block so its port is freed even when an assertion
		// fails.
		HttpServer server = QrCodes.bundleIdServer("B42");
		try {
			String channel = camera("");
			final StreamLandPlayerActivity a = start(channel);
			a.findViewById(R.id.btn_show_qr_code).performClick();
			final ImageView image = a.findViewById(R.id.image_qrcode_streamer);
			// The placeholder is kept to tell when the QR image has really been replaced.
			final Object placeholder = image.getDrawable();
			await(() -> "Bundle ID: B42".equals(text(a, R.id.image_qrcode_bundle_id)) && image.getDrawable() != placeholder);

			// Base64 can hold '+', '/' and '=', which URLEncoder turns into %2B, %2F and %3D, so
			// the QR text holds the encoded token.
			assertEquals(a.getString(R.string.endpoint_channel) + URLEncoder.encode(channel, "utf-8"), QrCodes.decode(image));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void bundleIdErrorWithoutABodyIsReturned() throws Exception {
		HttpServer server = QrCodes.bundleIdServer(500, null);
		try {
			// An error status with no body must come back as the pair's first value, 500, from
			// both requests.
			assertEquals(500, (int) DashboardController.getInstance().get_bundle_id("B42").first);
			assertEquals(500, (int) DashboardController.getInstance().check_bundle_id("B42").first);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void leavingStoresTheCameraNameAndStateInTheChannelList() throws Exception {
		ChannelListDatabaseHelper db = new ChannelListDatabaseHelper(RuntimeEnvironment.getApplication());
		// A row for tag sl_play with channel id 7 already exists under the name "Old".
		db.addChannel("Old", "cloud", "", "", "", "", "sl_play", 7, "", 0, "", "", 0, "", 0, "", "", 0, "");
		final StreamLandPlayerActivity a = start(camera(""));
		await(() -> a.mCloudPlayer.e() == com.vxg.b.a.d.STARTED);
		a.onBackPressed();

		Cursor c = db.readChannelForPresentation("sl_play");
		assertTrue(c.moveToNext());
		assertEquals("Garden", c.getString(c.getColumnIndexOrThrow("name")));
		assertEquals(com.vxg.b.a.b.a(com.vxg.b.a.b.INACTIVE), c.getInt(c.getColumnIndexOrThrow("working")));
		assertEquals(7, c.getLong(c.getColumnIndexOrThrow("channel_id")));
		// No second row: leaving updated the existing row rather than adding one.
		assertFalse(c.moveToNext());
		c.close();
	}
}
