// Stand-in for the FFmpeg Java binding's stream of an output (au.notzed.jjmpeg, not served by any
// registry).
package au.notzed.jjmpeg;

public class AVStream {
	private final int index;
	final AVCodecContext codec = new AVCodecContext();
	final AVRational timeBase = new AVRational();

	AVStream(int index) {
		this.index = index;
	}

	public AVCodecContext getCodec() {
		return codec;
	}

	public AVRational getTimeBase() {
		return timeBase;
	}

	public int getIndex() {
		return index;
	}

	public void dispose() {
	}
}
