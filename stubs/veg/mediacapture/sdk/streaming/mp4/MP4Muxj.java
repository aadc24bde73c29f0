// Stand-in for the capture SDK's MP4 writer of a session (not in the sources). Nothing in the
// sources starts it, so it only keeps its state.
package veg.mediacapture.sdk.streaming.mp4;

public class MP4Muxj {

	private boolean started = false;

	public boolean IsStarted() {
		return started;
	}

	public void pause() {
	}

	public void stop() {
		started = false;
	}
}
