// Stand-in for the FFmpeg Java binding's codec context (au.notzed.jjmpeg, not served by any
// registry): the parameters of a stream; its extradata is what the muxer writes as the header.
package au.notzed.jjmpeg;

import java.nio.ByteBuffer;

public class AVCodecContext {
	int width, height, bitRate, codecId, codecType, lowres, sampleRate, channels, frameSize;
	SampleFormat sampleFmt = null;
	byte[] extradata = new byte[0];

	public void setWidth(int width) { this.width = width; }
	public void setHeight(int height) { this.height = height; }
	public void setBitRate(int bitRate) { this.bitRate = bitRate; }
	public void setCodecID(int codecId) { this.codecId = codecId; }
	public void setCodecType(int codecType) { this.codecType = codecType; }
	public void setLowres(int lowres) { this.lowres = lowres; }
	public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
	public void setChannels(int channels) { this.channels = channels; }
	public void setSampleFmt(SampleFormat sampleFmt) { this.sampleFmt = sampleFmt; }
	public void setFrameSize(int frameSize) { this.frameSize = frameSize; }

	public void setExtradata(ByteBuffer data) {
		ByteBuffer b = data.duplicate();
		b.rewind();
		extradata = new byte[b.remaining()];
		b.get(extradata);
	}

	public void dispose() {
	}
}
