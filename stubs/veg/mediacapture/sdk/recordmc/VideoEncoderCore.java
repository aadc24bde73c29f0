// Stand-in for the capture SDK's H.264 encoder (MediaCodec, not in the sources). It encodes no
// picture: each frame it is asked for is an H.264-shaped buffer (start code, NAL header, then
// bytes that hold no start code) sized to the bitrate, handed to MediaCapture as the real encoder
// hands its output: the codec config (SPS/PPS) first, then a key frame every second of frames.
// Audio given to it goes on to MediaCapture the same way.
package veg.mediacapture.sdk.recordmc;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import veg.mediacapture.sdk.InternalDataCallback;

public class VideoEncoderCore {

	private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1e, (byte) 0xda, 0x02, (byte) 0x80,
			0, 0, 0, 1, 0x68, (byte) 0xce, 0x06, (byte) 0xe2};

	private final InternalDataCallback callback;
	private final int width;
	private volatile int bitrate;	// kbit/s
	private volatile int fps;
	private long frames = 0;
	private MediaFormat audioFormat = null;

	public VideoEncoderCore(InternalDataCallback callback, int width, int bitrate, int fps) {
		this.callback = callback;
		this.width = width;
		this.bitrate = bitrate;
		this.fps = fps;
	}

	public void setBitrate(int kbps) {
		bitrate = kbps;
	}

	public void setFramerate(int fps) {
		this.fps = fps;
	}

	public void encodeFrame(long ptsUs) {
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		if (frames == 0) {
			info.set(0, SPS_PPS.length, ptsUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
			callback.OnMediaCodecFrame(0, width, ByteBuffer.wrap(SPS_PPS.clone()), info);
			info = new MediaCodec.BufferInfo();
		}
		int rate = Math.max(fps, 1);
		boolean key = frames % rate == 0;
		int size = Math.max(bitrate * 1000 / 8 / rate, 16);
		byte[] frame = new byte[size];
		frame[3] = 1;
		frame[4] = (byte) (key ? 0x65 : 0x41);
		for (int i = 5; i < size; i++)
			frame[i] = (byte) (1 + (frames + i) % 250);
		info.set(0, size, ptsUs, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
		callback.OnMediaCodecFrame(0, width, ByteBuffer.wrap(frame), info);
		frames++;
	}

	public void putAudioFormat(MediaFormat format) {
		audioFormat = format;
	}

	public void putAudioFrame(ByteBuffer buf, MediaCodec.BufferInfo info) {
		callback.OnMediaCodecFrame(1, width, buf, info);
	}
}
