// Stand-in for the capture SDK's decoder that turns the encoded frames back into pictures
// (VT_HW_DEC transcoding, MediaCodec, not in the sources). It decodes nothing: while started it
// gives the callback one transWidth x transHeight RGBA picture (one grey) per 1/transFps of frame
// time.
package veg.mediacapture.sdk;

import android.content.Context;

import java.nio.ByteBuffer;

import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class TranscodeVideo {

	private final MediaCaptureConfig config;
	private final MediaCaptureCallback callback;
	private volatile boolean started = false;
	private ByteBuffer spspps = null;
	private long lastPts = -1;

	public TranscodeVideo(Context context, MediaCaptureConfig config, MediaCaptureCallback callback) {
		this.config = config;
		this.callback = callback;
	}

	public void start(int flags) {
		lastPts = -1;
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean is_started() {
		return started;
	}

	public void putSPSPPS(ByteBuffer bb) {
		spspps = bb;
	}

	public void putFrame(VideoFrame frame) {
		if (!started || spspps == null || callback == null || config.getTransFps() <= 0)
			return;
		if (lastPts >= 0 && frame.pts - lastPts < 1000 / config.getTransFps())
			return;
		lastPts = frame.pts;
		int size = config.getTransWidth() * config.getTransHeight() * 4;
		ByteBuffer picture = ByteBuffer.allocateDirect(size);
		for (int i = 0; i < size; i++)
			picture.put((byte) (i % 4 == 3 ? 0xff : 0x80));
		picture.rewind();
		callback.OnCaptureReceiveData(picture, 0, size, frame.pts);
	}
}
