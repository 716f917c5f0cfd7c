package com.alipay.a.a;

/**
 * Stand-in for the Alipay SDK's serializer interface (no registry serves it).
 */
public interface h {
	Object a(Object source);

	boolean a(Class c);
}
