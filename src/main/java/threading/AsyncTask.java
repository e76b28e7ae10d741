package threading;

/**
 * A task to be executed in a separate thread.
 */
public interface AsyncTask<T> {
	/**
	 * Runs on an executor thread; the result is read through AsyncResult.
	 */
	public T call ();
}
