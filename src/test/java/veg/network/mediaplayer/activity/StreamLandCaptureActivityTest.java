/*
 * Runs StreamLandCaptureActivity with a STREAMLAND_CHANNEL extra that is either a plain RTMP URL
 * or a Base64 JSON cloud channel, and checks broadcasting through the MediaCapture view. It covers
 * start and stop, RTMP status, the countdown and expiry of a cloud channel, network loss and
 * return, mute, camera and orientation, the QR code, the stored thumbnail, error messages and
 * receiver cleanup. Capture and streaming run on other threads, so the tests poll with await(),
 * which advances the main looper's clock and sleeps until a condition holds. The current
 * ActivityController is kept in a field so the @After step can pause, stop and destroy whatever
 * screen is still open.
 */
package veg.network.mediaplayer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.Callable;

import au.notzed.jjmpeg.AVFormatContext;
import veg.mediacapture.sdk.MediaCapture;
import veg.mediacapture.sdk.MediaCaptureConfig;
import veg.mediacapture.sdk.MediaCaptureConfig.StreamerTypes;
import veg.network.mediaplayer.controllers.MainController;
import veg.network.mediaplayer.controllers.NetworkController;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.enums.ViewMode;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.views.MediaCaptureWrapper;

@RunWith(RobolectricTestRunner.class)
public class StreamLandCaptureActivityTest {

	private static final String RTMP = "rtmp://127.0.0.1/live/stream";

	private ActivityController<StreamLandCaptureActivity> controller;

	/** A cloud channel whose camera publishes to RTMP; more fields may follow. */
	private static String cloud(String more) {
		// more goes right before the closing brace, so it must start with a comma, as in
		// ",\"end\":...". Passing "" gives a channel with no end time. NO_WRAP keeps the token on
		// one line with no line breaks.
		String json = "{\"camid\":9,\"name\":\"Porch\",\"rtmp\":\"" + RTMP + "/cloud\"" + more + "}";
		return Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
	}

	private StreamLandCaptureActivity start(String channel) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamLandCaptureActivity.class);
		intent.putExtra("STREAMLAND_CHANNEL", channel);
		// The controller is kept so close(), or the test itself, can tear the screen down.
		controller = Robolectric.buildActivity(StreamLandCaptureActivity.class, intent).setup();
		return controller.get();
	}

	/** Runs the UI thread's queue, its clock going on, until the condition holds (capture and streamer work on threads). */
	private static void await(Callable<Boolean> condition) throws Exception {
		// Up to 1000 rounds of 20 ms looper time plus a 20 ms real sleep, about 20 s of real time,
		// before it gives up. The condition is checked after each idle, so work posted back from
		// other threads is seen.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	private static MediaCapture capture(StreamLandCaptureActivity a) {
		return a.findViewById(R.id.capture_view);
	}

	private static boolean streaming(StreamLandCaptureActivity a) {
		// Streaming means both the config flag is set and the RTMP status is 0; after the
		// end-of-segment stop below, the status is -999 instead.
		return capture(a).getConfig().isStreaming() && capture(a).getRTMPStatus() == 0;
	}

	private static boolean shown(StreamLandCaptureActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(StreamLandCaptureActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@After
	public void close() {
		// Tests that tear down their own screen set controller to null to skip this.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	@Test
	public void directRtmpChannelPreviewsThenStreamsToItsUrlUntilStopped() throws Exception {
		final StreamLandCaptureActivity a = start(RTMP);
		MediaCapture mc = capture(a);
		// The preview surface must be a direct child of the capture view.
		assertTrue(mc.getSurfaceView() != null && mc.getSurfaceView().getParent() == mc);
		assertTrue(shown(a, R.id.frame_start_broadcast));
		assertEquals(RTMP, text(a, R.id.txtBroadcastTitle));

		a.findViewById(R.id.frame_start_broadcast).performClick();
		assertTrue(shown(a, R.id.frame_stop_broadcast));
		// Starting copies the channel URL into the config as the RTMP publish URL.
		assertEquals(RTMP, mc.getConfig().getUrl(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()));
		await(() -> streaming(a));

		a.findViewById(R.id.frame_stop_broadcast).performClick();
		assertTrue(shown(a, R.id.frame_start_broadcast));
		assertFalse(mc.getConfig().isStreaming());
		// Stopping clears both the overall streaming flag and the per-streamer RTMP flag.
		assertFalse(mc.getConfig()._getStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false));
	}

	@Test
	public void wrapperTakesAnRtmpErrorStatusAsTheEndOfASegment() throws Exception {
		final StreamLandCaptureActivity a = start(RTMP);
		final MediaCapture mc = capture(a);
		a.findViewById(R.id.frame_start_broadcast).performClick();
		// The wrapper sets m_record_new_segment once it sees the connection. It is cleared here so
		// the next true can only come from the error path.
		await(() -> streaming(a) && mc.m_record_new_segment);	// the wrapper saw it connect
		mc.m_record_new_segment = false;
		Thread.sleep(300);	// let it send, or the frame below would be the stream's first

		// a frame from a stream that has run past the demo length
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// The time is in microseconds: now plus DEMO_LIMIT_MS plus 1000 ms, converted by
		// multiplying by 1000, so the frame is stamped one second past that limit.
		info.set(0, 5, System.nanoTime() / 1000 + (AVFormatContext.DEMO_LIMIT_MS + 1000) * 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
		mc.OnMediaCodecFrame(0, mc.getConfig().getVideoWidth(), ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x65}), info);
		await(() -> mc.m_record_new_segment && ShadowLog.getLogsForTag("MediaCaptureWrapper").stream()
				.anyMatch(l -> l.msg.equals("CAP_TIME, Streaming stopped. DEMO VERSION limitation")));
		// -999 is the RTMP status the wrapper leaves after this stop.
		assertEquals(-999, mc.getRTMPStatus());
	}

	@Test
	public void cloudChannelConnectsAndStreamsToTheUrlItReportsCountingDownItsTime() throws Exception {
		// end is epoch milliseconds ten minutes ahead. Shortly after the start, the countdown
		// reads 09:5x, that is, between 9:50 and 9:59 left.
		final StreamLandCaptureActivity a = start(cloud(",\"end\":" + (System.currentTimeMillis() + 10 * 60 * 1000)));
		await(() -> shown(a, R.id.frame_start_broadcast));
		assertEquals("Porch", text(a, R.id.txtBroadcastTitle));
		// A cloud channel shows the streamland_tchannel_comment dialog once it is ready.
		assertEquals(a.getString(R.string.streamland_tchannel_comment),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		a.findViewById(R.id.frame_start_broadcast).performClick();
		await(() -> streaming(a) && "Active".equals(text(a, R.id.txt_cloud_state)) && text(a, R.id.txtCountDown).startsWith("09:5"));
		// The publish URL is the rtmp field of the channel JSON, not the token itself.
		assertEquals(RTMP + "/cloud", capture(a).getConfig().getUrl(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()));
		assertTrue(shown(a, R.id.txtCountDown));
	}

	@Test
	public void channelTimeRunningOutWithNoMainScreenStopsClosesAndTellsSo() throws Exception {
		MainActivity.sMainActivity = null;	// no main screen (one that another test built and left may still be named here)
		start(RTMP);	// the first screen of a run takes seconds to come up; the channel's few seconds start after it
		controller.pause().stop().destroy();
		// This channel ends six seconds ahead, so it must start streaming and then run out within
		// await's window.
		final StreamLandCaptureActivity a = start(cloud(",\"end\":" + (System.currentTimeMillis() + 6000)));
		await(() -> shown(a, R.id.frame_start_broadcast));
		a.findViewById(R.id.frame_start_broadcast).performClick();
		await(() -> streaming(a));
		// With no main screen, expiry stops the stream, finishes the screen and shows the expired
		// message.
		await(() -> a.isFinishing());
		assertFalse(capture(a).getConfig().isStreaming());
		assertEquals(a.getString(R.string.streamland_tchannel_expired),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void lostNetworkStopsTheCloudStreamAndItsReturnRestartsIt() throws Exception {
		final StreamLandCaptureActivity a = start(cloud(""));
		await(() -> shown(a, R.id.frame_start_broadcast));
		a.findViewById(R.id.frame_start_broadcast).performClick();
		await(() -> streaming(a));

		// The active network is saved and restored in finally, so later tests still see a
		// connection.
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		try {
			shadowOf(cm).setActiveNetworkInfo(null);
			a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// With no network, the stream stops, the cloud state reads Ready and a "No connection"
			// toast is shown.
			await(() -> !capture(a).getConfig().isStreaming() && "Ready".equals(text(a, R.id.txt_cloud_state)));
			assertEquals("No connection", ShadowToast.getTextOfLatestToast());
		} finally {
			shadowOf(cm).setActiveNetworkInfo(network);
			a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		// Restoring the network and broadcasting again restarts streaming on its own and sets
		// NetworkController.sNETWORK_ON.
		await(() -> streaming(a) && "Active".equals(text(a, R.id.txt_cloud_state)));
		assertTrue(NetworkController.sNETWORK_ON);
	}

	@Test
	public void microphoneCameraAndRotationWhileLive() throws Exception {
		final StreamLandCaptureActivity a = start(RTMP);
		final MediaCapture mc = capture(a);
		a.findViewById(R.id.frame_start_broadcast).performClick();
		await(() -> streaming(a));

		ImageView mute = a.findViewById(R.id.button_broadcast_mute);
		mute.performClick();
		// Each mute click toggles the config's audio mute and swaps the button image between the
		// mute and unmute drawables.
		assertTrue(mc.getConfig().isAudioMute());
		assertEquals(R.drawable.btn_broadcast_mute, shadowOf(mute.getDrawable()).getCreatedFromResId());
		mute.performClick();
		assertFalse(mc.getConfig().isAudioMute());
		assertEquals(R.drawable.btn_broadcast_unmute, shadowOf(mute.getDrawable()).getCreatedFromResId());

		// the capture is opened again on the other camera and goes on streaming
		final int facing = mc.getConfig().getCameraFacing();
		a.findViewById(R.id.button_switch_camera).performClick();
		// Facing is 0 or 1, so 1 - facing is the other camera; for example 0 becomes 1.
		assertEquals(1 - facing, mc.getConfig().getCameraFacing());
		await(() -> streaming(a));

		a.findViewById(R.id.button_switch_orientation).performClick();
		// The orientation button requests sensor landscape and sets the video orientation to 0,
		// and streaming continues afterwards.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
		assertEquals(0, mc.getConfig().getVideoOrientation());
		await(() -> streaming(a));
	}

	@Test
	public void qrButtonShowsTheChannelsCodeAndBundleId() throws Exception {
		HttpServer server = QrCodes.bundleIdServer("C7");
		// The previous mode is set before the screen starts and put back to VM_Streams_Stream in
		// finally, so later tests see that mode.
		MainController.getInstance().setPrevMode(ViewMode.VM_Files_Media);
		try {
			String channel = cloud("");
			final StreamLandCaptureActivity a = start(channel);
			await(() -> shown(a, R.id.frame_start_broadcast));
			a.findViewById(R.id.btn_show_qr_code).performClick();
			assertTrue(shown(a, R.id.frame_qrcode_streamer));
			final ImageView image = a.findViewById(R.id.image_qrcode_streamer);
			// The placeholder is kept so the wait below ends only once a generated bitmap has
			// replaced it.
			final Object placeholder = image.getDrawable();
			await(() -> "Bundle ID: C7".equals(text(a, R.id.image_qrcode_bundle_id)) && image.getDrawable() != placeholder);

			// The QR text is the endpoint_channel string followed by the URL-encoded channel
			// token; encoding matters because Base64 can contain +, / and =.
			assertEquals(a.getString(R.string.endpoint_channel) + URLEncoder.encode(channel, "utf-8"), QrCodes.decode(image));
		} finally {
			MainController.getInstance().setPrevMode(ViewMode.VM_Streams_Stream);
			server.stop(0);
		}
	}

	@Test
	public void screenshotTakenAtStartIsStoredAsTheChannelsThumbnailOnLeaving() throws Exception {
		ChannelListDatabaseHelper db = new ChannelListDatabaseHelper(RuntimeEnvironment.getApplication());
		// A stored channel with the same RTMP URL under "ns_broadcasts" gives leaving a row to
		// attach the thumbnail to.
		db.addChannel("My stream", RTMP, "", "", "", "", "ns_broadcasts", 1, "", 0, "", "", 0, "", 0, "", "", 0, "");
		final StreamLandCaptureActivity a = start(RTMP);
		a.findViewById(R.id.frame_start_broadcast).performClick();
		final File thumbs = new File(a.getExternalFilesDir(null), a.getString(R.string.storage_thumbs));
		// Starting the broadcast writes exactly one screenshot to the thumbs folder under the
		// app's external files directory.
		await(() -> thumbs.list() != null && thumbs.list().length == 1);
		File shot = thumbs.listFiles()[0];
		assertTrue(shot.getName().startsWith("thumb_vxgplayer_") && shot.length() > 0);

		// Two back presses are needed before the screen finishes.
		a.onBackPressed();
		a.onBackPressed();
		assertTrue(a.isFinishing());
		Cursor c = db.readChannelForPresentation("ns_broadcasts");
		assertTrue(c.moveToNext());
		// Leaving stores the screenshot path in image_url_str and leaves the channel's name
		// unchanged.
		assertEquals(shot.getAbsolutePath(), c.getString(c.getColumnIndexOrThrow("image_url_str")));
		assertEquals("My stream", c.getString(c.getColumnIndexOrThrow("name")));
		c.close();
	}

	@Test
	public void streamerErrorsShowTheirMessage() throws Exception {
		// a channel the cloud gives no URL to publish to: the start fails, the screen stays
		final StreamLandCaptureActivity a = start(Base64.encodeToString("{\"camid\":9}".getBytes(), Base64.NO_WRAP));
		await(() -> shown(a, R.id.frame_start_broadcast));
		a.findViewById(R.id.frame_start_broadcast).performClick();
		await(() -> shown(a, R.id.frame_start_broadcast));
		assertEquals("Error -2 : The channel has no stream URL", ShadowToast.getTextOfLatestToast());
		assertFalse(capture(a).getConfig().isStreaming());
		// The first screen is torn down here because starting the second replaces the controller
		// field.
		controller.pause().stop().destroy();

		// a token naming no channel: the screen closes
		final StreamLandCaptureActivity b = start(Base64.encodeToString("{}".getBytes(), Base64.NO_WRAP));
		await(() -> b.isFinishing());
		assertEquals("Error=-1 Channel not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRefusedOrFailedImageLetsTheNextOneThrough() throws Exception {
		final StreamLandCaptureActivity a = start(RTMP);
		// The wrapper is a private field, reached by reflection to call its image methods
		// directly.
		final MediaCaptureWrapper w = ReflectionHelpers.getField(a, "mMediaCaptureWrapper");
		final MediaCaptureConfig config = capture(a).getConfig();
		File dir = a.getExternalFilesDir(null);
		// A preview file that already exists makes takeCapturePreview refuse. The next call
		// targets a folder that does not exist, so its write fails. Waiting for isTranscoding to
		// go false after each shows that a refused or failed image clears the busy state, so the
		// last screenshot goes through and sets a file preview.
		assertTrue(new File(dir, "preview_full.jpg").createNewFile());
		w.takeCapturePreview(dir.getPath());	// the preview is there already: refused
		await(() -> !config.isTranscoding());
		w.takeScreenshot(new File(dir, "none").getPath());	// no such folder: the write fails
		await(() -> !config.isTranscoding());
		w.takeScreenshot(dir.getPath());
		await(() -> w.getFilePreview() != null);
	}

	@Test
	public void leavingUnregistersTheNetworkReceiver() {
		// The receiver object is kept before destroy. Afterwards no registered receiver may be
		// that same object, and controller is set to null so close() does not destroy it again.
		final Object receiver = ReflectionHelpers.getField(start(RTMP), "mNetworkInfoReceiver");
		controller.pause().stop().destroy();
		controller = null;
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.getBroadcastReceiver() == receiver));
	}
}
