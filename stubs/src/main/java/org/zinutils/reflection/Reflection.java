// Replacement for zinutils' Reflection: calls static methods by name.
package org.zinutils.reflection;

import java.lang.reflect.Method;

import org.zinutils.exceptions.UtilException;
import org.zinutils.exceptions.WrappedException;

public class Reflection {
	/** Calls the public static method of clz named method that takes args.length parameters. */
	public static Object callStatic(Class<?> clz, String method, Object... args) {
		for (Method m : clz.getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
				try {
					return m.invoke(null, args);
				} catch (Exception ex) {
					throw WrappedException.wrap(ex);
				}
			}
		}
		throw new UtilException("there is no static method " + method + " with " + args.length + " arguments in " + clz.getName());
	}

	public static Object callStatic(ClassLoader loader, String clzName, String method, Object... args) {
		try {
			return callStatic(Class.forName(clzName, true, loader), method, args);
		} catch (ClassNotFoundException ex) {
			throw WrappedException.wrap(ex);
		}
	}
}
