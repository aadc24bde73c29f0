/*
 * Robolectric tests that run a MediaCapture inside an Activity through recording to a file,
 * audio-share encoding, a looped source file and streaming to an RTMP URL. Each test first calls
 * open. It puts the capture on screen and opens it with a callback that stores every status code
 * in codes and copies each audio payload into audio. It then idles the main looper until the
 * surface-created code has arrived. Background work is awaited by polling with waitFor, and close
 * shuts the capture after every test. ThreeSampleFile replaces MediaExtractor only for the test
 * whose Config names it.
 */
package veg.mediacapture.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import au.notzed.jjmpeg.AVFormatContext;
import veg.mediacapture.sdk.MediaCapture.CaptureNotifyCodes;
import veg.mediacapture.sdk.MediaCapture.PlayerRecordStat;
import veg.mediacapture.sdk.MediaCaptureConfig.StreamerTypes;

@RunWith(RobolectricTestRunner.class)
public class MediaCaptureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Copy-on-write lists let the capture's callbacks add entries from whatever thread they run on
	 * while waitFor reads them on the test thread.
	 */
	private final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	private final List<byte[]> audio = new CopyOnWriteArrayList<byte[]>();
	/**
	 * Set by open and closed by close after each test, so a test may open at most one capture.
	 */
	private MediaCapture mc;

	// opens a capture (of video only unless told) in a screen, as the wrapper does, and waits for its preview
	private void open(MediaCaptureConfig config, MediaCaptureConfig.CaptureModes... mode) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mc = new MediaCapture(activity, null);
		// The capture must be in the content view for its surface to be created; the assertion at
		// the end of open depends on that.
		activity.setContentView(mc);
		// Only the first mode passed is used, and with none the capture runs in video mode.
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
					// Copies size bytes from the buffer's current position through a duplicate, so
					// the position the capture itself sees is not moved.
					buffer.duplicate().get(b);
					audio.add(b);
				}
				return 0;
			}
		});
		// Runs the tasks posted to the main looper so the surface callbacks have reported before
		// the check below.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(codes.contains(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_SURFACE_CREATED)));
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 600 times, 50 ms apart, about 30 seconds in all; the last call is asserted,
		// so a timeout fails the test rather than returning quietly.
		for (int i = 0; i < 600 && !done.call(); i++)
			Thread.sleep(50);
		assertTrue(done.call());
	}

	@After
	public void close() {
		// mc is still null when a test fails before open assigns it.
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
		// Waits until more than 40 × 1024 = 40960 bytes of frames are counted, so the file has
		// real content before it is stopped.
		waitFor(() -> mc.getPropLong(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE)) > 40 * 1024);
		mc.StopRecording();

		// FILE_NAME_STOPPED gives the path of the file that was just closed.
		File file = new File(mc.getPropString(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME_STOPPED)));
		assertEquals(dir, file.getParentFile());
		assertTrue(file.getName().endsWith("_0.mp4"));
		byte[] written = Files.readAllBytes(file.toPath());
		// the codec config as the header, then every frame counted
		long counted = mc.getPropLong(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE));
		// The file's length must equal the codec-config header size found in the written bytes
		// plus the counted frame bytes; for example, a 30-byte header and 41000 counted bytes give
		// a file of 41030 bytes.
		assertEquals(written.length, mc.getSPSPPSsize(written) + counted);
		assertTrue(codes.contains(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STARTED)));
		assertTrue(codes.contains(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED)));
		assertEquals(1, dir.list().length);	// the hidden file it wrote was renamed
	}

	@Test
	public void sharedAudioIsEncodedToG711() throws Exception {
		MediaCaptureConfig config = new MediaCaptureConfig();
		// A-law output with transcoding on, so the shared PCM is encoded rather than passed
		// through.
		config.setAudioFormat("audio/g711-alaw");
		config.setTranscoding(true);
		MediaCaptureCallback none = new MediaCaptureCallback() {
			public int OnCaptureReceiveData(ByteBuffer b, int type, int size, long pts) { return 0; }
			public int OnCaptureStatus(int code) { return 0; }
		};
		// the app shares its audio, 16-bit mono, that it pushes itself
		MediaCapture.startAudioShare(MediaCapture.SOURCE_AUDIO_PUSH, 8000, 1, AudioFormat.ENCODING_PCM_16BIT, 640, none);
		// The share is started and at once stopped before the capture opens; the packet pushed
		// below must still reach the capture's audio callback.
		MediaCapture.stopAudioShare(none);
		open(config, MediaCaptureConfig.CaptureModes.PP_MODE_AUDIO);
		mc.Start();

		ByteBuffer pcm = ByteBuffer.allocate(640);	// silence
		MediaCapture.pushAudioSharePacket(pcm, 640, 1000);
		waitFor(() -> audio.size() > 0);
		// 640 bytes of 16-bit mono PCM are 320 samples, and G.711 gives one byte per sample, so
		// the first payload must be 320 bytes.
		assertEquals(320, audio.get(0).length);
		assertEquals((byte) 0xd5, audio.get(0)[0]);	// A-law's zero
	}

	@Test
	public void aRecordingCutShortByAnErrorIsStillRenamed() throws Exception {
		File dir = tmp.newFolder();
		MediaCaptureConfig config = new MediaCaptureConfig();
		config.setRecordPath(dir.getPath());
		open(config);
		// The start code is counted below: a second CAP_RECORD_STARTED means the recorder has
		// moved on to a new file.
		int started = CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STARTED);

		mc.StartRecording();
		waitFor(() -> mc.getPropLong(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE)) > 40 * 1024);
		// The name of the first file, which must still exist under that name after the recorder
		// rolls over.
		String first = mc.getPropString(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_FILE_NAME));
		// the disk stalls while the encoder goes on: the frames queue up past the recorder's limit
		Field rec = MediaCapture.class.getDeclaredField("rec_thread");
		rec.setAccessible(true);
		// While the test holds this monitor, any recorder code that synchronizes on the same
		// context waits, so the 1600 frames below can only pile up.
		synchronized (((MediaCapture.RecThread) rec.get(mc)).lrv_stream.avformat_context) {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			for (int i = 0; i < 1600; i++) {
				// Each frame is 5 bytes, stamped with the current time in microseconds and flags
				// 0, so none is marked as a key frame.
				info.set(0, 5, System.nanoTime() / 1000, 0);
				mc.OnMediaCodecFrame(0, mc.getConfig().getVideoWidth(), ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x41}), info);
			}
		}
		// the recorder drops them, ends the file and starts the next one
		waitFor(() -> codes.stream().filter(c -> c == started).count() == 2);
		mc.StopRecording();

		assertTrue(new File(first).exists());
		// No hidden name is left in the folder, so the file cut short was renamed like a normally
		// stopped one.
		for (String name : dir.list())
			assertFalse(name, name.startsWith("."));
	}

	// a file of three H.264 samples, the first a sync one, 40 ms apart; it keeps the samples read
	@Implements(MediaExtractor.class)
	public static class ThreeSampleFile {
		/**
		 * Static because Robolectric creates the shadow instance, so the test can reach the list
		 * only through the class; each successful readSampleData appends the index it read.
		 */
		static final List<Integer> read = new CopyOnWriteArrayList<Integer>();
		/**
		 * Index of the current sample, 0 to 2; 3 means past the end.
		 */
		private int at = 0;

		@Implementation
		protected void setDataSource(String path) {
		}

		@Implementation
		protected int getTrackCount() {
			return 1;
		}

		@Implementation
		protected MediaFormat getTrackFormat(int index) {
			return MediaFormat.createVideoFormat("video/avc", 176, 144);
		}

		@Implementation
		protected void selectTrack(int index) {
		}

		@Implementation
		protected void seekTo(long timeUs, int mode) {
			// Any seek, whatever the time, goes back to sample 0; this is how a looping reader
			// starts over.
			at = 0;
		}

		@Implementation
		protected boolean advance() {
			// Moving from sample 2 to 3 returns false, which marks the end of the file.
			return ++at < 3;
		}

		@Implementation
		protected int readSampleData(ByteBuffer buffer, int offset) {
			// -1 past the end, as MediaExtractor does when no sample is left.
			if (at >= 3)
				return -1;
			read.add(at);
			// Reports 5 bytes without writing anything into the buffer.
			return 5;
		}

		@Implementation
		protected int getSampleFlags() {
			return at == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
		}

		@Implementation
		protected long getSampleTime() {
			// Sample times are 0, 40000 and 80000 µs.
			return at * 40000L;
		}

		@Implementation
		protected void release() {
		}
	}

	@Test
	@Config(shadows = ThreeSampleFile.class)
	public void aLoopedSourceFileStartsAgainAtItsFirstSample() throws Exception {
		open(new MediaCaptureConfig());
		// The worker is an inner class of the capture, so it is built from mc and run on a thread
		// of its own.
		Thread worker = new Thread(mc.new MediaExtractorWorker(), "MediaExtractor");
		worker.start();
		waitFor(() -> ThreeSampleFile.read.size() >= 4);
		// Interrupting stops the worker, and join waits for it; reads may still go past four,
		// hence only the first four are compared.
		worker.interrupt();
		worker.join();
		// 0, 1, 2 and then 0 again: after the end the worker sought back to the first sample and
		// read it.
		assertEquals(Arrays.asList(0, 1, 2, 0), ThreeSampleFile.read.subList(0, 4));
	}

	@Test
	public void streamingToTheUrlSetStopsForGoodAtTheDemoLimit() throws Exception {
		open(new MediaCaptureConfig());
		int rtmp = StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val();
		int rtsp = StreamerTypes.STREAM_TYPE_RTSP_SERVER.val();

		// Only the RTMP URL is set, so only RTMP streaming should start.
		mc.getConfig().setUrl("rtmp://127.0.0.1/live/stream");
		mc.StartStreaming();
		assertTrue(mc.getConfig()._getStreamingOn(rtmp, false));
		assertFalse(mc.getConfig()._getStreamingOn(rtsp, false));	// no URL for it
		waitFor(() -> mc.getRTMPStatus() == 0);
		// Sleeping keeps the frame sent below from being the stream's first.
		Thread.sleep(300);	// connected: let it send, or the frame below would be the stream's first
		assertTrue(mc.getLastVideoPTS() > 0);
		assertEquals(0, mc.getLastAudioPTS());	// video only: no audio sent

		// a frame from a stream that has run past the demo length: no licence lifts the limit
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		// The pts is put DEMO_LIMIT_MS plus one second ahead of now, multiplied by 1000 because
		// BufferInfo times are in microseconds; with a limit of 60000 ms, for example, that would
		// be 61,000,000 µs ahead.
		info.set(0, 5, System.nanoTime() / 1000 + (AVFormatContext.DEMO_LIMIT_MS + 1000) * 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
		mc.OnMediaCodecFrame(0, mc.getConfig().getVideoWidth(), ByteBuffer.wrap(new byte[] {0, 0, 0, 1, 0x65}), info);
		waitFor(() -> mc.getRTMPStatus() == -999);
		Thread.sleep(300);
		// The status stays -999 after another 300 ms, so the stream did not reconnect.
		assertEquals(-999, mc.getRTMPStatus());
		assertTrue(codes.contains(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR)));

		// Stopping clears the RTMP flag and the streaming state and leaves the capture Stopped.
		mc.StopStreaming();
		assertFalse(mc.getConfig()._getStreamingOn(rtmp, false));
		assertFalse(mc.getConfig().isStreaming());
		assertEquals(MediaCapture.CaptureState.Stopped, mc.getState());
	}
}
