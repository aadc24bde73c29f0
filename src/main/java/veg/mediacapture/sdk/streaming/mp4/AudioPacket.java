package veg.mediacapture.sdk.streaming.mp4;

import java.nio.ByteBuffer;

/**
 * One encoded audio packet; pts and duration in ms.
 */
public class AudioPacket {
	/**
	 * bb is kept as given; its position and limit are up to whoever fills it.
	 */
	public ByteBuffer bb = null;
	public long pts = 0;
	public long duration = 0;
}
