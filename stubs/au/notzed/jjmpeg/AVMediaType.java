// Stand-in for the FFmpeg Java binding's media type (au.notzed.jjmpeg, not served by any registry).
package au.notzed.jjmpeg;

public enum AVMediaType {
	AVMEDIA_TYPE_VIDEO(0),
	AVMEDIA_TYPE_AUDIO(1);

	private final int value;

	AVMediaType(int value) {
		this.value = value;
	}

	public int toC() {
		return value;
	}
}
