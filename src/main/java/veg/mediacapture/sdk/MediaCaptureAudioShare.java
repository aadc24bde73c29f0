/*
 * Fans one stream of PCM audio packets out to every registered MediaCaptureCallback. The registry
 * is a CopyOnWriteArrayList, so pushAudioPacket can walk it without the lock while takers are
 * added or removed. When the source is anything but SOURCE_AUDIO_PUSH, the first registration
 * starts a recorder thread. Removing the last taker interrupts that thread. The recorder feeds its
 * reads into the same pushAudioPacket that the app uses in push mode.
 */
package veg.mediacapture.sdk;

import android.media.AudioRecord;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One audio source shared by several takers: each registered callback gets every PCM packet
 * through OnCaptureReceiveData (type 1, pts in us). With the source MediaCapture.SOURCE_AUDIO_PUSH
 * the app pushes the packets; with any other source the share records them itself while someone
 * is registered.
 */
public class MediaCaptureAudioShare {

	/**
	 * Lazily created by getInstance and shared process-wide, so every capture registers with the
	 * same taker list and settings.
	 */
	private static MediaCaptureAudioShare instance = null;

	public int audioSource = MediaCapture.SOURCE_AUDIO_PUSH;
	public int sampleRate = 44100;
	public int channelConfig = 0;
	public int audioFormat = 0;
	public int bufferSize = 0;

	private final CopyOnWriteArrayList<MediaCaptureCallback> takers = new CopyOnWriteArrayList<MediaCaptureCallback>();
	private Thread recorder = null;

	public static synchronized MediaCaptureAudioShare getInstance() {
		if (instance == null)
			instance = new MediaCaptureAudioShare();
		return instance;
	}

	/**
	 * Only the next recorder thread sees these values, because record() reads them once when it
	 * builds its AudioRecord and buffer.
	 */
	public synchronized void setConfig(int audioSource, int sampleRate, int channelConfig, int audioFormat, int bufferSize) {
		this.audioSource = audioSource;
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
		this.audioFormat = audioFormat;
		this.bufferSize = bufferSize;
	}

	/**
	 * A callback that is already registered is not added twice, and the result is 0 in every case.
	 * A recorder is started only if none is running, so a second taker joins the existing stream.
	 */
	public synchronized int addAudioShare(MediaCaptureCallback cb) {
		if (!takers.contains(cb))
			takers.add(cb);
		if (audioSource != MediaCapture.SOURCE_AUDIO_PUSH && recorder == null) {
			recorder = new Thread(new Runnable() {
				@Override
				public void run() {
					record();
				}
			}, "MediaCaptureAudioShare");
			recorder.start();
		}
		return 0;
	}

	/**
	 * Gives -1 for a callback that was never registered and leaves the recorder alone. Dropping
	 * the reference after the interrupt lets the next addAudioShare start a fresh thread.
	 */
	public synchronized int removeAudioShare(MediaCaptureCallback cb) {
		if (!takers.remove(cb))
			return -1;
		if (takers.isEmpty() && recorder != null) {
			recorder.interrupt();
			recorder = null;
		}
		return 0;
	}

	public int pushAudioPacket(ByteBuffer data, int size, long pts) {
		for (MediaCaptureCallback cb : takers) {
			// Each taker may move the position or limit, so the window is reset to [0, size)
			// before every call. For size 4096, every taker sees bytes 0 to 4095 from position 0.
			data.rewind();
			data.limit(size);
			cb.OnCaptureReceiveData(data, 1, size, pts);
		}
		return 0;
	}

	private void record() {
		AudioRecord ar = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
		ByteBuffer buf = ByteBuffer.allocateDirect(bufferSize);
		ar.startRecording();
		while (!Thread.currentThread().isInterrupted()) {
			buf.clear();
			// A negative result ends recording and releases the recorder. A zero-length read is
			// skipped, so no empty packet is pushed.
			int len = ar.read(buf, bufferSize);
			if (len < 0)
				break;
			if (len > 0)
				pushAudioPacket(buf, len, System.nanoTime() / 1000);
		}
		ar.stop();
		ar.release();
	}
}
