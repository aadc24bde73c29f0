// Stand-in for the FFmpeg Java binding's packet (au.notzed.jjmpeg, not served by any registry).
// It refers to the caller's data; the muxer reads it when the packet is written.
package au.notzed.jjmpeg;

import java.nio.ByteBuffer;

public class AVPacket {
	int streamIndex = 0;
	ByteBuffer data = null;
	int size = 0;
	long pts = 0;
	long dts = 0;
	int flags = 0;

	public static AVPacket create() {
		return new AVPacket();
	}

	public void setStreamIndex(int index) { streamIndex = index; }
	public void setData(ByteBuffer data, int size) { this.data = data; this.size = size; }
	public void setPTS(long pts) { this.pts = pts; }
	public void setDTS(long dts) { this.dts = dts; }
	public void setFlags(int flags) { this.flags = flags; }

	public void dispose() {
		data = null;
	}
}
