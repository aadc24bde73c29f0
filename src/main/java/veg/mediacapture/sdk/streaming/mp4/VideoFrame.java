package veg.mediacapture.sdk.streaming.mp4;

import java.nio.ByteBuffer;

/**
 * One encoded video frame; pts in ms. A flags bit 4 marks the codec config (SPS/PPS).
 */
public class VideoFrame {
	public ByteBuffer framebuf = null;
	/**
	 * Can be less than the buffer's capacity.
	 */
	public int frame_size = 0;
	public boolean is_key = false;
	public int width = 0;
	public long pts = 0;
	public int flags = 0;

	public VideoFrame() {
	}

	/**
	 * Copies the fields; the copy shares the frame buffer until the caller gives it its own.
	 */
	public VideoFrame(VideoFrame f) {
		// Shared, so moving one frame's buffer position moves the other's.
		framebuf = f.framebuf;
		frame_size = f.frame_size;
		is_key = f.is_key;
		width = f.width;
		pts = f.pts;
		flags = f.flags;
	}
}
