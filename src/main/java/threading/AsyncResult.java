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
	 * cause.
	 */
	public T get () {
		try {
			return future.get();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
			throw new GdxRuntimeException(e.getCause());
		}
		return null;
	}

	public boolean isDone () {
		return future.isDone();
	}
}
