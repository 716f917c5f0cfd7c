package com.alipay.a.a;

/**
 * Stand-in for the Alipay SDK's Java-to-JSON converter (no registry serves it): iterables become
 * lists through the converter a, other values stay as they are.
 */
public class e {

	public static Object b(Object value) {
		if (value instanceof Iterable) {
			return new a().a(value);
		}
		return value;
	}
}
