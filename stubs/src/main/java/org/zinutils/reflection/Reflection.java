// Replacement for zinutils' Reflection: calls a static method by name.
package org.zinutils.reflection;

import java.lang.reflect.Method;

import org.zinutils.exceptions.UtilException;
import org.zinutils.exceptions.WrappedException;

public class Reflection {
	public static Object callStatic(ClassLoader loader, String clzName, String method, Object... args) {
		try {
			return callStatic(Class.forName(clzName, true, loader), method, args);
		} catch (ClassNotFoundException ex) {
			throw WrappedException.wrap(ex);
		}
	}

	/** Calls the static method of clz with that name whose parameters take args. */
	public static Object callStatic(Class<?> clz, String method, Object... args) {
		for (Method m : clz.getMethods()) {
			if (!m.getName().equals(method) || m.getParameterCount() != args.length || !java.lang.reflect.Modifier.isStatic(m.getModifiers()))
				continue;
			try {
				return m.invoke(null, args);
			} catch (IllegalArgumentException ex) {
				continue;
			} catch (Exception ex) {
				throw WrappedException.wrap(ex);
			}
		}
		throw new UtilException("there is no static method " + method + " on " + clz.getName() + " taking " + args.length + " arguments");
	}
}
