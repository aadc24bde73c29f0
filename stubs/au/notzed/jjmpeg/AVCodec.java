// Stand-in for the FFmpeg Java binding's codec (au.notzed.jjmpeg, not served by any registry).
// There are no codecs here; an encoder is only its FFmpeg codec id.
package au.notzed.jjmpeg;

public class AVCodec {
	final int id;

	private AVCodec(int id) {
		this.id = id;
	}

	public static AVCodec findEncoder(int id) {
		return new AVCodec(id);
	}
}
