package com.alipay.a.a;

import java.lang.reflect.Type;

/**
 * Stand-in for the Alipay SDK's deserializer interface (no registry serves it).
 */
public interface i {
	Object a(Object source, Type type);

	boolean a(Class c);
}
