/*
 * Checked exception with a message and cause, thrown by ReflectionConstructor.
 */
package reflect;

public class ReflectionException extends Exception {

	public ReflectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
