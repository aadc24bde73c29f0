package veg.mediacapture.sdk.api;

/**
 * A worker that can be started again after it stopped: each start() runs runt() on a new thread.
 * runt() loops while is_started() and waits with sleep(), which stop() cuts short.
 */
public abstract class ThreadHelper {

	private final Object lock = new Object();
	private volatile boolean started = false;
	private Thread thread = null;

	/**
	 * The work, run on the worker thread.
	 */
	public abstract void runt();

	/**
	 * Starts runt() on a new thread; does nothing while started.
	 */
	public void start() {
		synchronized (lock) {
			if (started)
				return;
			started = true;
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runt();
					} finally {
						// a run that ends by itself counts as stopped, unless a newer run took over
						synchronized (lock) {
							if (thread == Thread.currentThread()) {
								started = false;
								thread = null;
							}
						}
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Asks runt() to finish and waits for it: up to ms milliseconds, without a limit when ms is
	 * negative, not at all when ms is 0.
	 */
	public void stop(int ms) {
		Thread t;
		synchronized (lock) {
			// Cleared and notified under the lock, so a sleep() inside runt() returns at once.
			// runt() still has to check is_started() to end.
			started = false;
			lock.notifyAll();
			t = thread;
			// With thread cleared, the old run's finally leaves a newer start() alone. A start()
			// made before the old runt() ends (ms 0 or a timed-out join) can overlap it.
			thread = null;
		}
		if (t == null || ms == 0)
			return;
		try {
			if (ms < 0)
				t.join();
			else
				t.join(ms);
		} catch (InterruptedException e) {
			// Keeps the caller's interrupt status set.
			Thread.currentThread().interrupt();
		}
	}

	public boolean is_started() {
		return started;
	}

	/**
	 * Waits ms milliseconds, or less when stop() is called meanwhile.
	 */
	public void sleep(long ms) {
		// Wall-clock deadline. wait() can wake early, e.g. sleep(1000) woken at 300 ms while
		// started waits about 700 ms more.
		long end = System.currentTimeMillis() + ms;
		synchronized (lock) {
			long left = ms;
			while (started && left > 0) {
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, and the thread's interrupt status ends up
					// cleared.
					return;
				}
				left = end - System.currentTimeMillis();
			}
		}
	}
}
