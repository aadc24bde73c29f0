// Stand-in for the FFmpeg Java binding's I/O error (au.notzed.jjmpeg, in the capture SDK's
// vendor build; not served by any registry).
package au.notzed.jjmpeg.exception;

public class AVIOException extends Exception {
	public AVIOException(String message) {
		super(message);
	}
}
