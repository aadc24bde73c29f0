// Stand-in for the capture SDK's encoding session (veg.mediacapture.sdk.streaming.Session, not in
// the sources): it holds the camera track and the session's MP4 writers and encodes nothing itself;
// on API 21+ the renderer's encoder hands the frames to MediaCapture.
package veg.mediacapture.sdk.streaming;

import java.io.IOException;
import java.net.InetAddress;

import veg.mediacapture.sdk.streaming.mp4.MP4Muxj;
import veg.mediacapture.sdk.streaming.video.VideoStream;

public class Session {

	private static String sessionName = "";
	private static int clipIn = 0;

	private final VideoStream videoTrack;
	private final MP4Muxj[] muxers = {new MP4Muxj(), new MP4Muxj()};
	private InetAddress destination = null;
	private boolean started = false;

	public Session(VideoStream videoTrack) {
		this.videoTrack = videoTrack;
	}

	public static void SetSessionName(String name) {
		sessionName = name;
	}

	public static void SetClipin(int n) {
		clipIn = n;
	}

	public VideoStream getVideoTrack() {
		return videoTrack;
	}

	/**
	 * Starts sending to the destination (the API < 21 path); needs one.
	 */
	public void start() throws IOException {
		if (destination == null)
			throw new IllegalStateException("no destination");
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void flush() {
	}

	public void setDestination(InetAddress addr) {
		destination = addr;
	}

	public InetAddress getDestination() {
		return destination;
	}

	/**
	 * @param n 1 main, 2 secondary
	 */
	public MP4Muxj GetMP4Mux(int n) {
		return n == 1 || n == 2 ? muxers[n - 1] : null;
	}
}
