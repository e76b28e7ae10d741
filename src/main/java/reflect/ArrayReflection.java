/*
 * Static pass-throughs to java.lang.reflect.Array, so arrays of any component type, primitive ones
 * included, can be read, written, measured and created.
 */
package reflect;

import java.lang.reflect.Array;

public final class ArrayReflection {

	public static Object get(Object array, int index) {
		return Array.get(array, index);
	}

	public static int getLength(Object array) {
		return Array.getLength(array);
	}

	public static Object newInstance(Class componentType, int length) {
		return Array.newInstance(componentType, length);
	}

	public static void set(Object array, int index, Object value) {
		Array.set(array, index, value);
	}
}
