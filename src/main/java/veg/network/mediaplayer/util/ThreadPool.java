package veg.network.mediaplayer.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fixed number of worker threads running queued tasks. A task that throws ends only itself;
 * close() refuses new tasks, drops the queued ones and interrupts the running ones.
 */
public class ThreadPool {

	private final ExecutorService executor;

	public ThreadPool(int nThreads) {
		executor = Executors.newFixedThreadPool(nThreads);
	}

	/**
	 * Queues the task; ignored once the pool is closed.
	 */
	public void runTask(final Runnable task) {
		// execute() throws RejectedExecutionException once the executor is shut down.
		if (executor.isShutdown())
			return;
		executor.execute(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					// a failed task must not take its worker, or the app, down
					e.printStackTrace();
				}
			}
		});
	}

	public void close() {
		// Running tasks only get an interrupt; one that ignores it runs to its end.
		executor.shutdownNow();
	}
}
