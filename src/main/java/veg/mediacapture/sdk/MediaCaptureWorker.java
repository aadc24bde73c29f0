package veg.mediacapture.sdk;

/**
 * The capture's own thread, from Open to Close. It holds the capture instance (player_inst[0] is
 * non-zero while it lives), lets Open return once it runs, reports CAP_OPENED, then each Start or
 * Stop as CAP_STARTED / CAP_STOPPED, and CAP_CLOSED when Close sets finish.
 */
public class MediaCaptureWorker implements Runnable {

	private static final int POLL_MS = 100;
	/**
	 * Counts from 1, so a live worker's id is never 0, the value that marks it gone.
	 */
	private static long instances = 0;

	private final MediaCapture mc;
	public volatile boolean finish;
	public final long[] player_inst = new long[1];

	public MediaCaptureWorker(MediaCapture mc, boolean finish) {
		this.mc = mc;
		this.finish = finish;
	}

	private void notify(MediaCapture.CaptureNotifyCodes code) {
		if (mc.mCallback != null)
			mc.mCallback.OnCaptureStatus(MediaCapture.CaptureNotifyCodes.forType(code));
	}

	@Override
	public void run() {
		// The class lock keeps two workers starting at once from getting the same id.
		synchronized (MediaCaptureWorker.class) {
			player_inst[0] = ++instances;
		}
		// The state is set before Open is woken, so Open sees Opened.
		mc.statePlayer = MediaCapture.CaptureState.Opened;
		mc.waitStartOpenThread.notify("=MediaCaptureWorker started");
		notify(MediaCapture.CaptureNotifyCodes.CAP_OPENED);

		while (!finish) {
			// Polled every 100 ms. Two changes within one poll give one notice, for the latest
			// state. Any state other than Started or Stopped clears the flag with no notice.
			if (mc.is_statePlayer_changed) {
				mc.is_statePlayer_changed = false;
				if (mc.statePlayer == MediaCapture.CaptureState.Started)
					notify(MediaCapture.CaptureNotifyCodes.CAP_STARTED);
				else if (mc.statePlayer == MediaCapture.CaptureState.Stopped)
					notify(MediaCapture.CaptureNotifyCodes.CAP_STOPPED);
			}
			try {
				Thread.sleep(POLL_MS);
			} catch (InterruptedException e) {
				// An interrupt ends the loop the same way finish does.
				break;
			}
		}

		mc.statePlayer = MediaCapture.CaptureState.Closed;
		notify(MediaCapture.CaptureNotifyCodes.CAP_CLOSED);
		// Cleared only after CAP_CLOSED is sent.
		player_inst[0] = 0;
	}
}
