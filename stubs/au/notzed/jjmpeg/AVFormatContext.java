// Stand-in for the FFmpeg Java binding's output context (au.notzed.jjmpeg) in the capture SDK's
// vendor build, which no registry serves (its RTSP-server and multicast calls are the vendor's).
// It is no container writer: for a file it writes what it is given to the file it was opened on,
// the streams' headers (extradata) and then each packet's bytes in the order given; for a network
// URL (rtmp://, rtsp://...) it takes the packets without a network. It counts the packets for the
// RTSP statistics (bitrate and frame rate over the last second; no clients, as there is no
// network). The vendor's build enforces the licence: without a valid one an output refuses every
// packet once its stream time passes the demo length, with -999. No licence reaches this
// stand-in, so every output is a demo one. The trailer (a container's index) adds nothing here: it
// only flushes the file.
package au.notzed.jjmpeg;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayDeque;
import java.util.ArrayList;

import au.notzed.jjmpeg.exception.AVIOException;

public class AVFormatContext {

	public static final long DEMO_LIMIT_MS = 5 * 60 * 1000;
	public static final int AVERROR_EIO = -5;
	public static final int DEMO_LIMITED = -999;

	private final String format;
	private final OutputStream out;
	private final ArrayList<AVStream> streams = new ArrayList<AVStream>();
	// per channel (stream index / 10): {wall time ms, bytes, 1 for video}
	private final ArrayDeque<long[]>[] sent = new ArrayDeque[] {new ArrayDeque<long[]>(), new ArrayDeque<long[]>()};
	private long firstMs = Long.MIN_VALUE;
	private boolean demoOver = false;
	private boolean disposed = false;
	private boolean multicast = false;
	private boolean secure = false;

	private AVFormatContext(String format, OutputStream out) {
		this.format = format;
		this.out = out;
	}

	public static void networkInit() {
	}

	/**
	 * @return null when the output can't be opened: a file that can't be created, or a URL
	 *         without a host
	 */
	public static AVFormatContext allocContext2(String format, String url) {
		if (url == null)
			return null;
		if (url.contains("://")) {
			try {
				if (new URI(url).getHost() == null)
					return null;
			} catch (URISyntaxException e) {
				return null;
			}
			return new AVFormatContext(format, null);
		}
		try {
			return new AVFormatContext(format, new BufferedOutputStream(new FileOutputStream(url)));
		} catch (IOException e) {
			return null;
		}
	}

	public synchronized AVStream newStream(AVCodec codec) {
		AVStream s = new AVStream(streams.size());
		streams.add(s);
		return s;
	}

	public void setMulticast(boolean enabled, String ip, int ttl) {
		multicast = enabled;
	}

	public void setSecureStreaming(boolean enabled, String cert, String key) {
		secure = enabled;
	}

	public synchronized void writeHeader(Object options) throws AVIOException {
		for (AVStream s : streams) {
			// FLV (and the RTSP server) count time in ms, whatever the stream was set to
			if (format.equals("flv") || format.equals("rtsp")) {
				s.timeBase.num = 1;
				s.timeBase.den = 1000;
			}
			try {
				if (out != null)
					out.write(s.codec.extradata);
			} catch (IOException e) {
				throw new AVIOException(e.toString());
			}
		}
	}

	public synchronized void writeTrailer() throws AVIOException {
		try {
			if (out != null)
				out.flush();
		} catch (IOException e) {
			throw new AVIOException(e.toString());
		}
	}

	public int interleavedWriteFrame(AVPacket pkt) throws AVIOException {
		int res = write(pkt);
		if (res == AVERROR_EIO)
			throw new AVIOException("write failed");
		return res;
	}

	public int writeFrame(AVPacket pkt) {
		return write(pkt);
	}

	private synchronized int write(AVPacket pkt) {
		if (disposed || pkt.data == null)
			return AVERROR_EIO;
		AVStream s = streams.get(pkt.streamIndex % 10);
		long ms = s.timeBase.den == 0 ? 0 : pkt.pts * s.timeBase.num * 1000 / s.timeBase.den;
		if (firstMs == Long.MIN_VALUE)
			firstMs = ms;
		if (demoOver || ms - firstMs > DEMO_LIMIT_MS) {
			demoOver = true;
			return DEMO_LIMITED;
		}
		if (out != null) {
			byte[] bytes = new byte[pkt.size];
			pkt.data.duplicate().get(bytes);
			try {
				out.write(bytes);
			} catch (IOException e) {
				return AVERROR_EIO;
			}
		}
		long now = System.currentTimeMillis();
		ArrayDeque<long[]> window = sent[Math.min(pkt.streamIndex / 10, 1)];
		window.add(new long[] {now, pkt.size, s.codec.codecType == 0 ? 1 : 0});
		while (window.peekFirst()[0] < now - 1000)
			window.removeFirst();
		return 0;
	}

	// what was sent on the channel during the last second: {bytes, video packets}
	private long[] lastSecond(int channel) {
		long[] sum = new long[2];
		if (channel < 0 || channel > 1)
			return sum;
		long since = System.currentTimeMillis() - 1000;
		for (long[] p : sent[channel]) {
			if (p[0] >= since) {
				sum[0] += p[1];
				sum[1] += p[2];
			}
		}
		return sum;
	}

	/**
	 * @return kbit/s
	 */
	public synchronized int getRTSPBitRate(int channel) {
		return (int) (lastSecond(channel)[0] * 8 / 1000);
	}

	public synchronized int getRTSPFps(int channel) {
		return (int) lastSecond(channel)[1];
	}

	public String[] getRTSPClients(int channel) {
		return new String[0];
	}

	public synchronized void dispose() {
		if (disposed)
			return;
		disposed = true;
		try {
			if (out != null)
				out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
