/*
 * Runs AsyncTask objects on a fixed pool of up to maxConcurrent threads and returns an AsyncResult
 * for each. The threads are daemons sharing one name, so they never keep the JVM running. dispose
 * stops new work and blocks until queued and running tasks finish; submit throws after that.
 */
package threading;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AsyncExecutor implements Disposable {
	private final ExecutorService executor;

	public AsyncExecutor (int maxConcurrent, final String name) {
			this.executor = Executors.newFixedThreadPool(maxConcurrent, new ThreadFactory() {
				@Override
				public Thread newThread (Runnable r) {
					Thread thread = new Thread(r, name);
					thread.setDaemon(true);
					return thread;
				}
			});
	}

	@Override
	public void dispose () {
		executor.shutdown();
		try {
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new GdxRuntimeException("Couldn't shutdown loading thread", e);
		}
	}

	public <T> AsyncResult<T> submit(final AsyncTask<T> task) {
		if (executor.isShutdown()) throw new GdxRuntimeException("Cannot run tasks on an executor that has been shutdown (disposed)");
		return new AsyncResult<T>(executor.submit(new Callable<T>() {
			@Override
			public T call () {
				return task.call();
			}
		}));
	}
}
