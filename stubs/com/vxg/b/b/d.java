// Stand-in for com.vxg.b.b.d, the cloud service library's worker base (obfuscated, not served by
// any registry). It has the API of the capture SDK's ThreadHelper, which does the work.
package com.vxg.b.b;

import veg.mediacapture.sdk.api.ThreadHelper;

/**
 * A worker that can be started again after it stopped: each start() runs runt() on a new thread.
 * runt() loops while is_started() and waits with sleep(), which stop() cuts short.
 */
public abstract class d {

	private final ThreadHelper worker = new ThreadHelper() {
		@Override
		public void runt() {
			d.this.runt();
		}
	};

	protected abstract void runt();

	/**
	 * Starts runt() on a new thread; does nothing while started.
	 */
	public void start() {
		worker.start();
	}

	/**
	 * Asks runt() to finish and waits for it: up to ms milliseconds, without a limit when ms is
	 * negative.
	 */
	public void stop(int ms) {
		worker.stop(ms);
	}

	public boolean is_started() {
		return worker.is_started();
	}

	/**
	 * Waits ms milliseconds, or less when stop() is called meanwhile.
	 */
	public void sleep(long ms) {
		worker.sleep(ms);
	}
}
