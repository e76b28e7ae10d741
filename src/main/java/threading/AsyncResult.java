package threading;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class AsyncResult<T> {
	private final java.util.concurrent.Future<T> future;

	AsyncResult (Future<T> future) {
		this.future = future;
	}

	/**
	 * Blocks until the task ends. An exception thrown by the task is rethrown wrapped, keeping its
	 * cause. An interrupt while waiting is rethrown wrapped too, and the thread keeps its interrupt
	 * status.
	 */
	public T get () {
		try {
			return future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new GdxRuntimeException(e);
		} catch (ExecutionException e) {
			throw new GdxRuntimeException(e.getCause());
		}
	}

	public boolean isDone () {
		return future.isDone();
	}
}
