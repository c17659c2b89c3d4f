package hk.taldazo.common.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background execution shared by the whole app. execute runs tasks on a common pool, so tasks
 * may run at the same time; post queues tasks on one worker thread, so they run one after another
 * in the order posted. Neither runs on the main thread: a task that touches views must hand that
 * part to the UI thread itself.
 */
public class TaskExecutor {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	private static final ExecutorService serial = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		pool.execute(task);
	}

	/**
	 * Runs task on the given executor instead of the common pool.
	 */
	public static void execute(Executor executor, Runnable task) {
		executor.execute(task);
	}

	/**
	 * Same as execute(Executor, Runnable).
	 */
	public static void executeOn(Executor executor, Runnable task) {
		executor.execute(task);
	}

	public static void post(Runnable task) {
		serial.execute(task);
	}

	/**
	 * The common pool, for AsyncTask.executeOnExecutor and direct use.
	 */
	public static Executor getExecutor() {
		return pool;
	}
}
