/*
 * One static helper that hints the scheduler to run other threads.
 */
package threading;

public class ThreadUtils {

	public static void yieldThread() {
		Thread.yield();
	}
}
