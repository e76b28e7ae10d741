/*
 * Wraps a reflective constructor so callers catch one checked ReflectionException naming the
 * class, instead of the four exceptions newInstance can throw. Only code in this package can
 * create wrappers; setAccessible lets non-public constructors be called.
 */
package reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ReflectionConstructor {

	private final java.lang.reflect.Constructor constructor;

	ReflectionConstructor(Constructor constructor) {
		this.constructor = constructor;
	}

	public Class getDeclaringClass() {
		return constructor.getDeclaringClass();
	}

	public Object newInstance(Object...parameters) throws ReflectionException {
		try {
			return constructor.newInstance(parameters);
		} catch (IllegalArgumentException e) {
			throw new ReflectionException("Illegal argument(s) supplied to constructor for class: " + getDeclaringClass().getName(), e);
		} catch (InstantiationException e) {
			throw new ReflectionException("Could not instantiate instance of class: " + getDeclaringClass().getName(), e);
		} catch (IllegalAccessException e) {
			throw new ReflectionException("Could not instantiate instance of class: " + getDeclaringClass().getName(), e);
		} catch (InvocationTargetException e) {
			// An exception thrown by the constructor body itself arrives wrapped here and stays
			// reachable as the cause's cause.
			throw new ReflectionException("Exception occurred in constructor for class: " + getDeclaringClass().getName(), e);
		}
	}

	public void setAccessible(boolean accessible) {
		constructor.setAccessible(accessible);
	}
}
