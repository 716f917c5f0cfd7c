package com.alipay.a.a;

import java.lang.reflect.Type;

/**
 * Stand-in for the Alipay SDK's JSON-to-Java converter (no registry serves it): collections through
 * the converter a, numbers, booleans and strings to the asked type.
 */
public class d {

	public static Object a(Object value, Type type) {
		Class raw = com.alipay.sdk.app.statistic.a.a(type);
		if (value == null || value == org.json.JSONObject.NULL) {
			return null;
		}
		if (new a().a(raw)) {
			return new a().a(value, type);
		}
		if (raw == String.class) {
			return value.toString();
		}
		if (value instanceof Number) {
			Number n = (Number) value;
			if (raw == Integer.class || raw == int.class) {
				return n.intValue();
			}
			if (raw == Long.class || raw == long.class) {
				return n.longValue();
			}
			if (raw == Double.class || raw == double.class) {
				return n.doubleValue();
			}
		}
		return value;
	}
}
