// Stand-in for the capture SDK's renderer without a view (offscreen capture, not in the sources).
// It works as the camera renderer's stand-in does; frames come from its own clock, so a frame
// made available is not needed.
package veg.mediacapture.sdk.recordmc;

import android.content.Context;
import android.graphics.SurfaceTexture;

import veg.mediacapture.sdk.InternalDataCallback;
import veg.mediacapture.sdk.MediaCaptureCallback;
import veg.mediacapture.sdk.MediaCaptureConfig;

public class OffscreenSurfaceRenderer extends CameraSurfaceRenderer {

	public OffscreenSurfaceRenderer(Context context, MediaCaptureConfig config,
			InternalDataCallback callback, MediaCaptureCallback captureCallback) {
		super(context, config, callback, captureCallback);
	}

	public SurfaceTexture getSurfaceTexture() {
		return surfaceTexture;
	}

	public void FrameAvailable() {
	}

	public void Close() {
		stopRecord();
		surfaceTexture.release();
	}
}
