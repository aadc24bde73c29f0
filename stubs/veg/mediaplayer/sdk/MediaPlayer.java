// Stand-in for the vendor's player SDK (veg.mediaplayer.sdk, not served by any registry). It
// decodes and draws nothing.
package veg.mediaplayer.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Player view. It decodes and draws nothing (the view shows its background only): Open() reads
 * the source the config names on a thread of its own and reports through the callback, on that
 * thread, what a player would: CP_CONNECT_STARTING, then PLP_BUILD_SUCCESSFUL, or PLP_ERROR when
 * the source can't be opened. Play() reads the source in chunks, paced by the fast-forward rate,
 * until its end (PLP_EOS); a seek moves the read position and reports PLP_SEEK_COMPLETED; a failed read gives PLP_ERROR for a file and CP_ERROR_DISCONNECTED for
 * a network source. Close() waits for that thread, which reports PLP_CLOSE_SUCCESSFUL.
 *
 * Positions and durations are in ms on a byte basis: one chunk of CHUNK bytes is TICK_MS of
 * stream, the time the stand-in takes to read it at normal rate. Recording copies the bytes read
 * into the record file, so its size is real and its duration is on the same basis.
 */
public class MediaPlayer extends View {

	public interface MediaPlayerCallback {
		int Status(int notifyCode);
		int OnReceiveData(ByteBuffer data, int size, long timestamp);
	}

	/**
	 * Opened: built, not playing yet. Stopped: the source ended or failed; only Close() leaves it.
	 */
	public enum PlayerState {
		Opening,
		Opened,
		Started,
		Paused,
		Stopped,
		Closing,
		Closed
	}

	public enum PlayerNotifyCodes {
		CP_CONNECT_STARTING(101),
		CP_INTERRUPTED(102),
		CP_STOPPED(103),
		CP_ERROR_DISCONNECTED(104),
		VDP_STOPPED(201),
		VRP_STOPPED(301),
		ADP_STOPPED(401),
		ARP_STOPPED(501),
		ARP_VOLUME_DETECTED(502),
		PLP_BUILD_SUCCESSFUL(601),
		PLP_CLOSE_SUCCESSFUL(602),
		PLP_EOS(603),
		PLP_ERROR(604),
		PLP_SEEK_COMPLETED(605);

		private final int value;

		PlayerNotifyCodes(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Null for a value that is no code.
		 */
		public static PlayerNotifyCodes forValue(int value) {
			for (PlayerNotifyCodes code : values()) {
				if (code.value == value)
					return code;
			}
			return null;
		}
	}

	public enum PlayerRecordStat {
		PP_RECORD_STAT_LASTERROR(0),
		PP_RECORD_STAT_DURATION_TOTAL(3),
		PP_RECORD_STAT_SIZE_TOTAL(4);

		private final int value;

		PlayerRecordStat(int value) {
			this.value = value;
		}

		public static int forType(PlayerRecordStat type) {
			return type.value;
		}
	}

	public enum PlayerRecordFlags {
		PP_RECORD_NO_START(0x0);

		private final int value;

		PlayerRecordFlags(int value) {
			this.value = value;
		}

		public static int forType(PlayerRecordFlags type) {
			return type.value;
		}
	}

	/**
	 * Stream type 0: a source of known length, whose duration is given; 1: a stream of unknown
	 * length, duration 0.
	 */
	public static class Position {
		private final int streamType;
		private final long duration;

		Position(int streamType, long duration) {
			this.streamType = streamType;
			this.duration = duration;
		}

		public int getStreamType() {
			return streamType;
		}

		public long getDuration() {
			return duration;
		}
	}

	static final int CHUNK = 64 * 1024;
	static final int TICK_MS = 40;
	private static final int PLAYLIST_MAX = 64 * 1024;
	private static final int RECORD_START = 1;
	private static final int RECORD_STOP = 2;

	private final Object lock = new Object();
	private MediaPlayerConfig config = new MediaPlayerConfig();
	private volatile MediaPlayerCallback callback = null;
	private Thread worker = null;
	private volatile Source source = null;

	// guarded by lock
	private volatile PlayerState state = PlayerState.Closed;
	private boolean closing = false;
	private boolean playRequested = false;
	private int steps = 0;
	private int recordRequest = 0;
	private long seekRequest = -1;

	private volatile int ffRate = 1000;
	private volatile long length = -1;
	private volatile long position = 0;
	private volatile List<M3U8.HLSStream> hlsStreams = null;

	private String recordPath = null;
	private String recordPrefix = null;
	private FileOutputStream recordOut = null;
	private volatile long recordBytes = 0;
	private volatile long recordError = 0;

	/**
	 * The app always passes false; the stand-in has no use for the flag.
	 */
	public MediaPlayer(Context context, boolean flag) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public void Open(MediaPlayerConfig config, MediaPlayerCallback callback) {
		if (state != PlayerState.Closed)
			Close();

		this.config = config;
		this.callback = callback;
		length = -1;
		position = 0;
		hlsStreams = null;
		synchronized (lock) {
			state = PlayerState.Opening;
			closing = false;
			playRequested = false;
			steps = 0;
			recordRequest = 0;
			seekRequest = -1;
			final String url = config.getConnectionUrl();
			worker = new Thread(new Runnable() {
				public void run() {
					play(url);
				}
			}, "MediaPlayer");
			worker.start();
		}
	}

	/**
	 * Waits for the player thread, which reports PLP_CLOSE_SUCCESSFUL before it ends.
	 */
	public void Close() {
		Thread w;
		synchronized (lock) {
			w = worker;
			if (w == null) {
				state = PlayerState.Closed;
				return;
			}
			closing = true;
			state = PlayerState.Closing;
			lock.notifyAll();
		}
		Source s = source;
		if (s != null)
			s.close();
		if (w != Thread.currentThread()) {
			try {
				w.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Accepted while opening: playback then starts as soon as the source is open.
	 */
	public void Play() {
		synchronized (lock) {
			if (state == PlayerState.Opening)
				playRequested = true;
			else if (state == PlayerState.Opened || state == PlayerState.Paused)
				state = PlayerState.Started;
			lock.notifyAll();
		}
	}

	/**
	 * While paused, reads n chunks and stays paused.
	 */
	public void Play(int n) {
		synchronized (lock) {
			if (state == PlayerState.Paused) {
				steps += n;
				lock.notifyAll();
			}
		}
	}

	public void Pause() {
		synchronized (lock) {
			if (state == PlayerState.Started)
				state = PlayerState.Paused;
		}
	}

	public PlayerState getState() {
		return state;
	}

	public MediaPlayerConfig getConfig() {
		return config;
	}

	/**
	 * Nothing is drawn, so there is no renderer setting to apply; the view is only redrawn.
	 */
	public void UpdateView() {
		invalidate();
	}

	public boolean IsHardwareDecoding() {
		return false;
	}

	public void backgroundColor(int color) {
		setBackgroundColor(color);
	}

	/**
	 * Read speed in thousandths of the normal rate.
	 */
	public void setFFRate(int rate) {
		if (rate > 0)
			ffRate = rate;
	}

	/**
	 * Moves the read position to ms of the stream, reported as PLP_SEEK_COMPLETED. Accepted while
	 * opening (the read then starts there); a network source only moves forward.
	 */
	public void setLiveStreamPosition(long ms) {
		synchronized (lock) {
			if (worker != null && !closing) {
				seekRequest = Math.max(0, ms) * CHUNK / TICK_MS;
				lock.notifyAll();
			}
		}
	}

	public long getRenderPosition() {
		return toMs(position);
	}

	/**
	 * Null until the source is open.
	 */
	public Position getLiveStreamPosition() {
		PlayerState s = state;
		if (s == PlayerState.Opening || s == PlayerState.Closing || s == PlayerState.Closed || source == null)
			return null;
		long len = length;
		return len >= 0 ? new Position(0, toMs(len)) : new Position(1, 0);
	}

	/**
	 * No audio is decoded, so no volume is detected and ARP_VOLUME_DETECTED is never reported.
	 */
	public void startVolumeDetect(int ms) {
	}

	/**
	 * No audio is played, so there is nothing to boost.
	 */
	public void setVolumeBoost(int level) {
	}

	/**
	 * The variants of an HLS master playlist source; null when the source is no playlist (or not
	 * open yet).
	 */
	public List<M3U8.HLSStream> abrGetListStreams() {
		return hlsStreams;
	}

	/**
	 * The stand-in reads the playlist itself and plays no variant: always -1.
	 */
	public int adrGetCurrentId() {
		return -1;
	}

	/**
	 * path is the record file, or a directory that gets prefix + date + the source's extension.
	 * Flags and split settings are not applied.
	 */
	public void RecordSetup(String path, int flags, int splitTime, int splitSize, String prefix) {
		recordPath = path;
		recordPrefix = prefix;
	}

	/**
	 * The last-error stat is set when the record file can't be created.
	 */
	public void RecordStart() {
		synchronized (lock) {
			if (worker != null && !closing) {
				recordRequest = RECORD_START;
				lock.notifyAll();
			}
		}
	}

	public void RecordStop() {
		synchronized (lock) {
			if (worker != null && !closing) {
				recordRequest = RECORD_STOP;
				lock.notifyAll();
			}
		}
	}

	/**
	 * Size in bytes and duration in ms of the current recording; last error 0, or -1 after a
	 * failed create or write.
	 */
	public long RecordGetStat(int stat) {
		if (stat == PlayerRecordStat.PP_RECORD_STAT_SIZE_TOTAL.value)
			return recordBytes;
		if (stat == PlayerRecordStat.PP_RECORD_STAT_DURATION_TOTAL.value)
			return toMs(recordBytes);
		if (stat == PlayerRecordStat.PP_RECORD_STAT_LASTERROR.value)
			return recordError;
		return 0;
	}

	private static long toMs(long bytes) {
		return bytes * TICK_MS / CHUNK;
	}

	private void report(PlayerNotifyCodes code) {
		MediaPlayerCallback cb = callback;
		if (cb != null)
			cb.Status(code.getValue());
	}

	private void waitOn(long ms) {
		try {
			lock.wait(ms);
		} catch (InterruptedException ignored) {}
	}

	/**
	 * The player thread: opens the source, reads it while playing, and closes it.
	 */
	private void play(String url) {
		report(PlayerNotifyCodes.CP_CONNECT_STARTING);

		Source src = null;
		InputStream in = null;
		try {
			src = Source.open(url);
			in = src.in;
			if (url.contains(".m3u8")) {
				BufferedInputStream buffered = new BufferedInputStream(in, PLAYLIST_MAX);
				hlsStreams = M3U8.readVariants(buffered, PLAYLIST_MAX);
				in = buffered;
			}
			length = src.length;
			source = src;
		} catch (IOException e) {
			if (src != null)
				src.close();
			src = null;
		}

		boolean closed;
		synchronized (lock) {
			closed = closing;
			if (!closed)
				state = src == null ? PlayerState.Stopped : playRequested ? PlayerState.Started : PlayerState.Opened;
		}
		if (!closed)
			report(src == null ? PlayerNotifyCodes.PLP_ERROR : PlayerNotifyCodes.PLP_BUILD_SUCCESSFUL);

		byte[] buf = new byte[CHUNK];
		boolean reading = src != null;
		long due = 0;
		while (true) {
			int request;
			long seek;
			boolean read;
			synchronized (lock) {
				while (!closing && recordRequest == 0 && seekRequest < 0 && !(reading && (state == PlayerState.Started || steps > 0)))
					waitOn(0);
				if (closing)
					break;
				request = recordRequest;
				recordRequest = 0;
				seek = seekRequest;
				seekRequest = -1;
				read = reading && (state == PlayerState.Started || steps > 0);
				if (read && state != PlayerState.Started)
					steps--;
			}

			if (request == RECORD_START)
				startRecord(src);
			else if (request == RECORD_STOP)
				stopRecord();
			if (seek >= 0 && src != null) {
				seek(src, in, seek);
				report(PlayerNotifyCodes.PLP_SEEK_COMPLETED);
			}
			if (!read)
				continue;

			int n;
			try {
				n = in.read(buf);
			} catch (IOException e) {
				n = -2;
			}
			if (n < 0) {
				reading = false;
				synchronized (lock) {
					if (closing)
						break;
					state = PlayerState.Stopped;
				}
				if (n == -1)
					report(PlayerNotifyCodes.PLP_EOS);
				else
					report(src.isFile ? PlayerNotifyCodes.PLP_ERROR : PlayerNotifyCodes.CP_ERROR_DISCONNECTED);
				continue;
			}

			position += n;
			writeRecord(buf, n);
			synchronized (lock) {
				// the bytes read play from when the ones before them ended, or from now
				long now = System.nanoTime();
				due = Math.max(due, now) + n * TICK_MS * 1000000000L / CHUNK / ffRate;
				if (!closing && state == PlayerState.Started && due - now >= 1000000)
					waitOn((due - now) / 1000000);
			}
		}

		if (src != null)
			src.close();
		source = null;
		stopRecord();
		synchronized (lock) {
			state = PlayerState.Closed;
			worker = null;
		}
		report(PlayerNotifyCodes.PLP_CLOSE_SUCCESSFUL);
	}

	private void seek(Source src, InputStream in, long bytes) {
		try {
			if (src.isFile && in == src.in) {
				long to = Math.min(bytes, length);
				((FileInputStream) in).getChannel().position(to);
				position = to;
			} else if (bytes > position) {
				position += in.skip(bytes - position);
			}
		} catch (IOException ignored) {}
	}

	private void startRecord(Source src) {
		if (recordOut != null)
			return;
		recordBytes = 0;
		recordError = 0;
		try {
			File file = new File(recordPath == null ? "" : recordPath);
			if (file.isDirectory()) {
				String name = src != null ? src.name : "";
				String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
				String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
				file = new File(file, (recordPrefix == null ? "" : recordPrefix) + date + ext);
			}
			recordOut = new FileOutputStream(file);
		} catch (IOException e) {
			recordError = -1;
		}
	}

	private void writeRecord(byte[] buf, int n) {
		if (recordOut == null)
			return;
		try {
			recordOut.write(buf, 0, n);
			recordBytes += n;
		} catch (IOException e) {
			recordError = -1;
			stopRecord();
		}
	}

	private void stopRecord() {
		if (recordOut == null)
			return;
		try {
			recordOut.close();
		} catch (IOException e) {
			recordError = -1;
		}
		recordOut = null;
	}
}
