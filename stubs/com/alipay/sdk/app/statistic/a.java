package com.alipay.sdk.app.statistic;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Stand-in for the Alipay SDK's type helper (no registry serves it): the raw class of a type.
 */
public class a {

	public static Class a(Type type) {
		if (type instanceof Class) {
			return (Class) type;
		}
		if (type instanceof ParameterizedType) {
			return (Class) ((ParameterizedType) type).getRawType();
		}
		return Object.class;
	}
}
