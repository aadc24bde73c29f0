// Stand-in for com.vxg.b.b.d, the cloud service library's worker base (obfuscated, not served by
// any registry).
package com.vxg.b.b;

/**
 * A worker that can be started again after it stopped: each start() runs runt() on a new thread.
 * runt() loops while is_started() and waits with sleep(), which stop() cuts short.
 */
public abstract class d {

	private final Object lock = new Object();
	private volatile boolean started = false;
	private Thread thread = null;

	protected abstract void runt();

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
						synchronized (lock) {
							if (thread == Thread.currentThread()) {
								started = false;
								thread = null;
							}
						}
					}
				}
			});
			thread.setDaemon(true);
			thread.start();
		}
	}

	/**
	 * Asks runt() to finish and waits for it: up to ms milliseconds, without a limit when ms is
	 * negative.
	 */
	public void stop(int ms) {
		Thread t;
		synchronized (lock) {
			started = false;
			lock.notifyAll();
			t = thread;
			thread = null;
		}
		if (t == null || t == Thread.currentThread() || ms == 0)
			return;
		try {
			if (ms < 0)
				t.join();
			else
				t.join(ms);
		} catch (InterruptedException e) {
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
		long end = System.currentTimeMillis() + ms;
		synchronized (lock) {
			long left = ms;
			while (started && left > 0) {
				try {
					lock.wait(left);
				} catch (InterruptedException e) {
					return;
				}
				left = end - System.currentTimeMillis();
			}
		}
	}
}
