package veg.mediacapture.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.notzed.jjmpeg.AVFormatContext;
import veg.mediacapture.sdk.MediaCapture.CaptureNotifyCodes;
import veg.mediacapture.sdk.MediaCapture.PlayerRecordStat;
import veg.mediacapture.sdk.MediaCaptureConfig.StreamerTypes;

@RunWith(RobolectricTestRunner.class)
public class MediaCaptureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	private final List<byte[]> audio = new CopyOnWriteArrayList<byte[]>();
	private MediaCapture mc;

	// opens a capture (of video only unless told) in a screen, as the wrapper does, and waits for its preview
	private void open(MediaCaptureConfig config, MediaCaptureConfig.CaptureModes... mode) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mc = new MediaCapture(activity, null);
		activity.setContentView(mc);
		config.setCaptureMode((mode.length > 0 ? mode[0] : MediaCaptureConfig.CaptureModes.PP_MODE_VIDEO).val());
		mc.Open(config, new MediaCaptureCallback() {
			@Override
			public int OnCaptureStatus(int code) {
				codes.add(code);
				return 0;
			}

			@Override
			public int OnCaptureReceiveData(ByteBuffer buffer, int type, int size, long pts) {
				if (type == 1) {	// audio
					byte[] b = new byte[size];
					buffer.duplicate().get(b);
					audio.add(b);
				}
				return 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(codes.contains(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_CREATED)));
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 600 && !done.call(); i++)
			Thread.sleep(50);
		assertTrue(done.call());
	}

	@After
	public void close() {
		if (mc != null)
			mc.Close();
	}

	@Test
	public void recordingWritesTheEncodedFramesToItsFileAndCountsThem() throws Exception {
		File dir = tmp.newFolder();
		MediaCaptureConfig config = new MediaCaptureConfig();
		config.setRecordPath(dir.getPath());
		open(config);

		mc.StartRecording();
		waitFor(() -> mc.getPropLong(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE)) > 40 * 1024);
		mc.StopRecording();

		File file = new File(mc.getPropString(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED)));
		assertEquals(dir, file.getParentFile());
		assertTrue(file.getName().endsWith("_0.mp4"));
		byte[] written = Files.readAllBytes(file.toPath());
		// the codec config as the header, then every frame counted
		long counted = mc.getPropLong(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE));
		assertEquals(written.length, mc.getSPSPPSsize(written) + counted);
		assertTrue(codes.contains(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STARTED)));
		assertTrue(codes.contains(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED)));
		assertEquals(1, dir.list().length);	// the hidden file it wrote was renamed
	}

	@Test
	public void sharedAudioIsEncodedToG711() throws Exception {
		MediaCaptureConfig config = new MediaCaptureConfig();
		config.setAudioFormat("audio/g711-alaw");
		config.setTranscoding(true);
		MediaCaptureCallback none = new MediaCaptureCallback() {
			public int OnCaptureReceiveData(ByteBuffer b, int type, int size, long pts) { return 0; }
			public int OnCaptureStatus(int code) { return 0; }
		};
		// the app shares its audio, 16-bit mono, that it pushes itself
		MediaCapture.startAudioShare(MediaCapture.SOURCE_AUDIO_PUSH, 8000, 1, AudioFormat.ENCODING_PCM_16BIT, 640, none);
		MediaCapture.stopAudioShare(none);
		open(config, MediaCaptureConfig.CaptureModes.PP_MODE_AUDIO);
		mc.Start();

		ByteBuffer pcm = ByteBuffer.allocate(640);	// silence
		MediaCapture.pushAudioSharePacket(pcm, 640, 1000);
		waitFor(() -> audio.size() > 0);
		assertEquals(320, audio.get(0).length);
		assertEquals((byte) 0xd5, audio.get(0)[0]);	// A-law's zero
	}

	@Test
	public void streamingToTheUrlSetStopsForGoodAtTheDemoLimit() throws Exception {
		open(new MediaCaptureConfig());
		int rtmp = StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
		int rtsp = StreamerTypes.STREAM_TYPE_RTSP_SERVER.val();

		mc.getConfig().setUrl("rtmp://127.0.0.1/live/stream");
		mc.StartStreaming();
		assertTrue(mc.getConfig()._getStreamingOn(rtmp, false));
		assertFalse(mc.getConfig()._getStreamingOn(rtsp, false));	// no URL for it
		waitFor(() -> mc.getRTMPStatus() == 0);
		Thread.sleep(300);	// connected: let it send, or the frame below would be the stream's first

		// a frame from a stream that has run past the demo length: no licence lifts the limit
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		info.set(0, 5, System.nanoTime() / 1000 + (AVFormatContext.DEMO_LIMIT_MS + 1000) * 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
		mc.OnMediaCodecFrame(0, mc.getConfig().getVideoWidth(), ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x65}), info);
		waitFor(() -> mc.getRTMPStatus() == -999);
		Thread.sleep(300);
		assertEquals(-999, mc.getRTMPStatus());
		assertTrue(codes.contains(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR)));

		mc.StopStreaming();
		assertFalse(mc.getConfig()._getStreamingOn(rtmp, false));
		assertFalse(mc.getConfig().isStreaming());
		assertEquals(MediaCapture.CaptureState.Stopped, mc.getState());
	}
}
