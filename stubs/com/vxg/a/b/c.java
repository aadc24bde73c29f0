// Stand-in for com.vxg.a.b.c, a helper of the cloud service's library (obfuscated, not served by
// any registry): the clock and the async runner.
package com.vxg.a.b;

import android.os.AsyncTask;

public class c {

	/**
	 * The wall clock, ms since the epoch (UTC).
	 */
	public static long a() {
		return System.currentTimeMillis();
	}

	/**
	 * Runs the task on the pool, beside any other task.
	 */
	public static void a(AsyncTask<Void, ?, ?> task) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
