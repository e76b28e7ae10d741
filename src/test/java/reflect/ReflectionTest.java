/*
 * Tests ArrayReflection's creation, access and length of arrays, and checks that
 * ReflectionConstructor builds objects and wraps each kind of reflective failure in a
 * ReflectionException. Each wrapped exception carries a fixed message prefix, the declaring class
 * name and the original cause.
 */
package reflect;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ReflectionTest {

	/**
	 * Its public constructor still fails, because an abstract class cannot be instantiated, which
	 * gives InstantiationException.
	 */
	public static abstract class Abstract {
		public Abstract() {
		}
	}

	/**
	 * The private constructor raises IllegalAccessException until setAccessible(true) is called.
	 */
	public static class Hidden {
		private Hidden() {
		}
	}

	/**
	 * The exception thrown here reaches the caller inside an InvocationTargetException.
	 */
	public static class Failing {
		public Failing() {
			throw new IllegalStateException("no");
		}
	}

	@Test
	void arraysAreMadeReadWrittenAndSizedAndConstructorsBuild() throws Exception {
		Object ints = ArrayReflection.newInstance(int.class, 3);
		ArrayReflection.set(ints, 1, 7);
		assertEquals(7, ArrayReflection.get(ints, 1));
		assertEquals(3, ArrayReflection.getLength(ints));
		assertInstanceOf(String[].class, ArrayReflection.newInstance(String.class, 2));

		ReflectionConstructor constructor = new ReflectionConstructor(StringBuilder.class.getConstructor(String.class));
		assertEquals("ab", constructor.newInstance("ab").toString());
	}

	@Test
	void eachConstructorFailureIsWrapped() throws Exception {
		// The Integer 5 does not match the String parameter, so the call fails with
		// IllegalArgumentException.
		assertFailure(new ReflectionConstructor(StringBuilder.class.getConstructor(String.class)), "Illegal argument(s)",
				IllegalArgumentException.class, 5);
		assertFailure(new ReflectionConstructor(Abstract.class.getConstructor()), "Could not instantiate",
				InstantiationException.class);
		ReflectionConstructor hidden = new ReflectionConstructor(Hidden.class.getDeclaredConstructor());
		assertFailure(hidden, "Could not instantiate", IllegalAccessException.class);
		hidden.setAccessible(true);
		assertInstanceOf(Hidden.class, hidden.newInstance());
		assertFailure(new ReflectionConstructor(Failing.class.getConstructor()), "Exception occurred in constructor",
				java.lang.reflect.InvocationTargetException.class);
	}

	/**
	 * Checks three things about the thrown exception: its message starts with the given text, it
	 * ends with the declaring class's name, and its cause is of the given type.
	 */
	private static void assertFailure(ReflectionConstructor constructor, String message, Class<?> cause,
			Object... parameters) {
		ReflectionException e = assertThrows(ReflectionException.class, () -> constructor.newInstance(parameters));
		assertTrue(e.getMessage().startsWith(message), e.getMessage());
		assertTrue(e.getMessage().endsWith(constructor.getDeclaringClass().getName()));
		assertInstanceOf(cause, e.getCause());
	}
}
