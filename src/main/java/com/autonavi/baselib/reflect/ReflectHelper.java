package com.autonavi.baselib.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 反射工具：调用方法、读写字段、创建实例。target为Class时调用其静态方法。
 * canAccess为true时可访问非public成员。失败时抛出ReflectException。
 */
public class ReflectHelper {

	public static Object execMethod(Object target, String methodName, boolean canAccess) {
		return execMethod(target, methodName, new Class<?>[0], new Object[0], canAccess);
	}

	public static Object execMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args,
			boolean canAccess) {
		Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
		Object receiver = target instanceof Class ? null : target;
		try {
			Method method = findMethod(cls, methodName, paramTypes);
			if (canAccess) {
				method.setAccessible(true);
			}
			return method.invoke(receiver, args);
		} catch (NoSuchMethodException e) {
			throw new ReflectException("类‘" + cls.getName() + "’没有方法‘" + methodName + "’", e);
		} catch (IllegalAccessException e) {
			throw new ReflectException("无权调用‘" + methodName + "’", e);
		} catch (InvocationTargetException e) {
			throw new ReflectException("调用‘" + methodName + "’出错", e.getTargetException());
		}
	}

	/**
	 * 在类及其父类中查找字段
	 */
	public static Field getField(Class<?> cls, String fieldName) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// 继续查父类
			}
		}
		throw new ReflectException("类‘" + cls.getName() + "’没有字段‘" + fieldName + "’");
	}

	public static Object getFieldValue(Object target, String fieldName, boolean canAccess) {
		return getFieldValue(target, getField(target.getClass(), fieldName), canAccess);
	}

	public static Object getFieldValue(Object target, Field field, boolean canAccess) {
		try {
			if (canAccess) {
				field.setAccessible(true);
			}
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new ReflectException("无权读取字段‘" + field.getName() + "’", e);
		}
	}

	public static void setFieldValue(Object target, Field field, Object value, boolean canAccess) {
		try {
			if (canAccess) {
				field.setAccessible(true);
			}
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new ReflectException("无权设置字段‘" + field.getName() + "’", e);
		}
	}

	/**
	 * 用无参构造函数创建实例
	 */
	public static <T> T newInstance(Class<T> cls, boolean canAccess) {
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			if (canAccess) {
				constructor.setAccessible(true);
			}
			return constructor.newInstance();
		} catch (Exception e) {
			throw new ReflectException("无法创建类‘" + cls.getName() + "’的实例", e);
		}
	}

	/**
	 * 列出对象及其父类的非静态字段，形如 类名{字段=值, ...}，用于日志
	 */
	public static String showObject(Object target) {
		if (target == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(target.getClass().getSimpleName()).append('{');
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					sb.append(field.getName()).append('=').append(getFieldValue(target, field, true)).append(", ");
				}
			}
		}
		if (sb.charAt(sb.length() - 1) == ' ') {
			sb.setLength(sb.length() - 2);
		}
		return sb.append('}').toString();
	}

	private static Method findMethod(Class<?> cls, String name, Class<?>[] paramTypes) throws NoSuchMethodException {
		try {
			return cls.getMethod(name, paramTypes);
		} catch (NoSuchMethodException e) {
			for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
				try {
					return c.getDeclaredMethod(name, paramTypes);
				} catch (NoSuchMethodException ignored) {
					// 继续查父类
				}
			}
			throw e;
		}
	}
}
