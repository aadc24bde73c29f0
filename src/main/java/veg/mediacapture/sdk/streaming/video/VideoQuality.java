package veg.mediacapture.sdk.streaming.video;

/**
 * What the camera is asked for: size, frame rate, bitrate (bit/s) and orientation (degrees).
 */
public class VideoQuality {
	public int resX;
	public int resY;
	public int framerate;
	/**
	 * bit/s, unlike the config's kbit/s: 1000 kbit/s is 1000000 here.
	 */
	public int bitrate;
	public int orientation;

	public VideoQuality(int resX, int resY, int framerate, int bitrate, int orientation) {
		this.resX = resX;
		this.resY = resY;
		this.framerate = framerate;
		this.bitrate = bitrate;
		this.orientation = orientation;
	}
}
