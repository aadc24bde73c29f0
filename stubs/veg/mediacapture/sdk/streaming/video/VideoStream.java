// Stand-in for the capture SDK's camera track (not in the sources). There is no camera here: it
// keeps the texture the preview would draw into and whether the preview runs.
package veg.mediacapture.sdk.streaming.video;

import android.graphics.SurfaceTexture;

import java.io.IOException;
import java.net.InetAddress;

public class VideoStream {

	private final int cameraFacing;
	private final VideoQuality quality;
	private SurfaceTexture previewTexture = null;
	private boolean previewing = false;
	private InetAddress destination = null;
	private int rtpPort = 0;
	private int rtcpPort = 0;

	public VideoStream(int cameraFacing, VideoQuality quality) {
		this.cameraFacing = cameraFacing;
		this.quality = quality;
	}

	public void setPreviewTexture(SurfaceTexture st) {
		previewTexture = st;
	}

	/**
	 * Starts the preview; there must be a texture to draw it into.
	 */
	public void prepare_preview() throws IOException {
		if (previewTexture == null)
			throw new IllegalStateException("no preview texture");
		previewing = true;
	}

	public void stop_preview() {
		previewing = false;
	}

	/**
	 * The zoom in percent (100: none).
	 */
	public int getZoomVal() {
		return 100;
	}

	public void setDestinationAddress(InetAddress addr) {
		destination = addr;
	}

	public void setDestinationPorts(int rtp, int rtcp) {
		rtpPort = rtp;
		rtcpPort = rtcp;
	}

	public void generateSessionDescription() throws IOException {
		if (destination == null)
			throw new IllegalStateException("no destination");
	}
}
