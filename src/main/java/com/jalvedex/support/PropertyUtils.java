/*
 * Reads and writes bean-style properties by reflection along dotted paths. Each segment is
 * resolved by calling a public method named "get" plus the capitalized segment. A write reads
 * every segment but the last that way, then calls a "set" method on the final object. That
 * setter's arguments come from parsing the string value through HttpUtil.parseJsonAsArray.
 * Failures are logged and give null or leave things unchanged instead of throwing.
 */
package com.jalvedex.support;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class PropertyUtils {
	private static final Object[] noArgs = new Object[0];

	/**
	 * Only the first character is uppercased, so "name" becomes "Name"; empty input, or a name
	 * already starting uppercase, comes back unchanged.
	 */
	public static String capitalize(String name) {
		if ((!(StringUtils.isEmpty(name)))
				&& (!(Character.isUpperCase(name.charAt(0))))) {
			String first = name.substring(0, 1).toUpperCase();
			return first + name.substring(1);
		}
		return name;
	}

	public static Object getProperty(Object obj, String propertyPath) {
		Object result = null;
		if ((obj != null) && (propertyPath != null))
			try {
				String[] tokens = propertyPath.split("\\.");
				Object o = null;
				for (int i = 0; i < tokens.length; ++i) {
					String propertyName = tokens[i];
					// The walk starts from obj and then follows each returned value; a null stops
					// it, so "a.b.c" with getB() returning null yields null.
					if (i == 0) o = obj;
					o = getSimpleProperty(o, propertyName);
					if (o == null)
						break;
				}
				result = o;
			} catch (Exception e) {
				Logger.w(e, "Failed to get property %s from %s",
						new Object[] { propertyPath, obj });
			}
		return result;
	}

	public static Object getSimpleProperty(Object obj, String propertyName) {
		Object result = null;
		if ((obj != null) && (propertyName != null))
			try {
				String methodName = "get"
						+ capitalize(propertyName);
				Class clazz = obj.getClass();
				Method[] methods = clazz.getMethods();
				// The first public method with the matching name is invoked with no arguments; if
				// that overload needs arguments, invoke throws, which is logged and null is
				// returned.
				for (int i = 0; i < methods.length; ++i) {
					Method method = methods[i];
					if (method.getName().equals(methodName))
						return method.invoke(obj, noArgs);
				}
			} catch (Exception e) {
				Logger.w(e,
						"Fauled to get simple property %s from %s",
						new Object[] { propertyName, obj });
			}
		return result;
	}

	public static void setProperty(Object obj, String propertyName, int value) {
		try {
			Integer intValue = Integer.valueOf(value);
			// The int becomes its JSON number text, e.g. 5 gives "5", which setSimpleProperty then
			// parses back into the setter's argument array.
			setProperty(obj, propertyName,
					JSONObject.numberToString(intValue));
		} catch (JSONException e) {
			Logger.w(e, "Failed to set int property %s, %s, %d",
					new Object[] { obj, propertyName, Integer.valueOf(value) });
		}
	}

	public static void setProperty(Object obj, String propertyPath,
			String value) {
		if ((obj != null) && (propertyPath != null))
			try {
				String[] tokens = propertyPath.split("\\.");
				Object o = obj;
				for (int i = 0; i < tokens.length; ++i) {
					String propertyName = tokens[i];
					// Every segment but the last is read through its getter and only the last one
					// is written, so "a.b" calls getA() and then setB(...) on its result.
					if (i < (tokens.length - 1)) {
						o = getSimpleProperty(o, propertyName);
						if (o == null)
							return;
					} else {
						setSimpleProperty(o, propertyName, value);
					}
				}
			} catch (Exception e) {
				Logger.w(e, "Failed to setProperty %s, %s, %s",
						new Object[] { obj, propertyPath, value });
			}
	}

	public static void setSimpleProperty(Object obj, String propertyName,
			String value) {
		if ((obj != null) && (propertyName != null))
			try {
				String methodName = "set"
						+ capitalize(propertyName);
				Class clazz = obj.getClass();
				Method[] methods = clazz.getMethods();
				for (int i = 0; i < methods.length; ++i) {
					Method method = methods[i];
					if (method.getName().equals(methodName)) {
						// The value is parsed into arguments once per matching method. When a
						// setter of this name rejects the arguments, the loop tries the next one
						// of the same name. It returns after the first success, so the order of
						// getMethods decides which overload wins.
						Object[] args = HttpUtil.parseJsonAsArray(value);
						try {
							method.invoke(obj, args);
							return;
						} catch (Exception e) {
							// try the next setter with the same name
							if (Logger.verbose)
								Logger.d(
										"Failed to invoke %s, %s, %s, %s, %s\n\t%s",
										new Object[] { obj, propertyName, value,
												method, args, e });
						}
					}
				}
			} catch (Exception e) {
				Logger.w(e,
						"Faile to setSimpleProperty %s, %s, %s",
						new Object[] { obj, propertyName, value });
			}
	}
}
