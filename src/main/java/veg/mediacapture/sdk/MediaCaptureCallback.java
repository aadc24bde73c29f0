package veg.mediacapture.sdk;

import java.nio.ByteBuffer;

/**
 * What MediaCapture tells its user.
 */
public interface MediaCaptureCallback {

	/**
	 * @param code a MediaCapture.CaptureNotifyCodes value
	 */
	int OnCaptureStatus(int code);

	/**
	 * @param type 0: a raw video picture (RGBA, transWidth x transHeight, rows bottom-up); 1: audio
	 */
	int OnCaptureReceiveData(ByteBuffer buffer, int type, int size, long pts);
}
