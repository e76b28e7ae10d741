/*
 * Tests that AsyncExecutor runs tasks on named daemon threads, and that a task's exception comes
 * back wrapped by get().
 */
package threading;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.utils.GdxRuntimeException;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.Test;

class AsyncExecutorTest {

	@Test
	void tasksRunOnNamedDaemonThreads() {
		AsyncExecutor executor = new AsyncExecutor(2, "loader");
		// Thread::currentThread returns the worker that ran the task, so its name and daemon flag
		// can be checked.
		AsyncResult<Thread> result = executor.submit(Thread::currentThread);
		assertEquals("loader", result.get().getName());
		assertTrue(result.get().isDaemon());
		assertTrue(result.isDone());
		executor.dispose();
	}

	@Test
	void aFailureComesBackWrappedAndADisposedExecutorRefusesWork() {
		AsyncExecutor executor = new AsyncExecutor(1, "loader");
		IllegalStateException failure = new IllegalStateException("broken");
		AsyncResult<Object> result = executor.submit(() -> {
			throw failure;
		});
		assertSame(failure, assertThrows(GdxRuntimeException.class, result::get).getCause());

		AtomicBoolean finished = new AtomicBoolean();
		executor.submit(() -> {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			finished.set(true);
			return null;
		});
		// dispose returns only after the sleeping task has finished, so the flag is already true
		// on the next line.
		executor.dispose();
		assertTrue(finished.get());
		assertThrows(GdxRuntimeException.class, () -> executor.submit(() -> 1));
	}
}
