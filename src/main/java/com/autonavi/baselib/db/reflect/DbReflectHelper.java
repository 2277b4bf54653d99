/*
 * Collects the DbField-annotated fields of DbTable entity classes, then uses that list to find key
 * fields, print an entity as indented text and create instances. getClassDbFields is the base the
 * other methods rely on. It walks up through annotated superclasses, puts only the inheritable
 * parent fields ahead of the class's own ones, and caches the result per class name in a static
 * map shared by all threads. dumpFields recurses into fields whose type is itself a DbTable
 * entity. newInstance prefers a constructor taking a DbContext and falls back to ReflectHelper
 * when there is none.
 */
package com.autonavi.baselib.db.reflect;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.db.DbRTException;
import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.reflect.ReflectException;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据库对象反射工具类
 */
public class DbReflectHelper {

	/** 缓存 */
	private static Map<String, List<Field>> classFieldCache = new ConcurrentHashMap<String, List<Field>>();

	/**
	 * 获取一个类所有字段信息，包括父类的可继承字段
	 * 
	 * @param clazz
	 *            类
	 * @return 类字段信息列表
	 */
	public static List<Field> getClassDbFields(Class<? extends Object> clazz) {
		if (clazz == null) {
			throw new IllegalArgumentException("Null value");
		}

		String className = clazz.getName();
		// The cache is keyed by class name, and a hit returns the very list stored there, so a
		// caller that adds to or removes from the result changes what every later call sees.
		List<Field> fields = classFieldCache.containsKey(className) ? classFieldCache
				.get(className) : null;

		if (fields == null) {
			// Locking on the Class object and checking the map again inside the lock means two
			// threads asking for the same class build its list once, while different classes do
			// not block each other.
			synchronized (clazz) {
				if (!classFieldCache.containsKey(className)) {

					fields = new ArrayList<Field>();

					// 获取父类字段
					Class<?> superClass = clazz.getSuperclass();
					// Parent fields are gathered first, so for a chain A <- B the list holds A's
					// inheritable fields followed by B's declared ones; a superclass without
					// DbTable contributes nothing, and the walk stops there even if a class
					// further up is annotated.
					if (superClass != null
							&& superClass.isAnnotationPresent(DbTable.class)) {
						List<Field> superFields = getClassDbFields(superClass);
						for (Field field : superFields) {
							DbField dbField = field
									.getAnnotation(DbField.class);
							// Every field in the parent's list carries DbField, so the annotation
							// is present here; a field with inheritable set to false stays in the
							// parent's own list but is left out of subclasses.
							if (dbField.inheritable()) {
								fields.add(field);
							}
						}
					}

					// 获取本类字段
					Field[] fieldArray = clazz.getDeclaredFields();
					// getDeclaredFields returns only this class's own fields, of any visibility,
					// which is why inherited ones come from the recursive call above.
					for (Field field : fieldArray) {
						if (field.isAnnotationPresent(DbField.class)) {
							fields.add(field);
						}
					}

					classFieldCache.put(className, fields);
				} else {
					fields = classFieldCache.get(className);
				}
			}
		}

		return fields;
	}

	/**
	 * 获取对象字符串信息，注意：无循环引用检测，防止死循环以及栈溢出问题<br/>
	 * 
	 * 实现方式： 递归调用 {@link #dumpFields(Object, int)}，不需要预加载；<br/>
	 * 若子实体对象存在循环引用，则其字符串信息将出现循环显示，如：主从关系表中，主表实体对象与从表实体对象都持有对方的引 用
	 * 
	 * @param obj
	 *            实体对象
	 * @return 字符串信息
	 * @throws DbRTException
	 */
	public static String showDbObject(Object obj) throws DbRTException {
		if (obj == null) {
			throw new IllegalArgumentException("Null value");
		}

		StringBuilder builder = new StringBuilder("");
		builder.append("\n---------------------\n");
		int level = 0;
		builder.append(dumpFields(obj, level));
		builder.append("---------------------\n");
		return builder.toString();
	}

	/**
	 * 递归获取对象的字段信息
	 * 
	 * @param obj
	 *            实体对象
	 * @param level
	 *            层次
	 * @return 字符串信息
	 * @throws DbRTException
	 */
	private static String dumpFields(Object obj, int level)
			throws DbRTException {
		StringBuilder builder = new StringBuilder();

		List<Field> fields = getClassDbFields(obj.getClass());
		for (Field field : fields) {
			// The value is read with forced access (third argument true), so private fields are
			// printed too.
			Object value = ReflectHelper.getFieldValue(obj, field, true);

			// Each nesting level indents by two tabs, e.g. a field of a child entity at level 1 is
			// written as "\t\tname:value".
			for (int i = 0; i < level; i++) {
				builder.append("\t\t");
			}
			builder.append(field.getName());
			builder.append(":");
			builder.append(value);
			builder.append("\n");

			// 关系字段，且值不为空时
			if (field.getType().isAnnotationPresent(DbTable.class)
					&& value != null) {
				String strValue = dumpFields(value, level + 1);
				builder.append(strValue);
			}
		}
		return builder.toString();
	}

	/**
	 * 获取类的key字段列表
	 * 
	 * @param clazz
	 *            实体类对象
	 * @return key字段Field列表
	 * @throws DbRTException
	 */
	public static List<Field> getDbKeyFields(Class<? extends Object> clazz)
			throws DbRTException {

		if (clazz == null) {
			throw new IllegalArgumentException("Null value");
		}

		// 未标注DbTable时抛出异常
		if (!clazz.isAnnotationPresent(DbTable.class)) {
			throw new DbRTException("实体类缺少DbTable标注！");
		}

		List<Field> fields = new ArrayList<Field>();
		List<Field> classFields = getClassDbFields(clazz);

		// Key fields keep the order of getClassDbFields, parent keys first; the result is a new
		// list, empty when no field sets isDbKey.
		for (Field isKeyField : classFields) {
			DbField dbField = isKeyField.getAnnotation(DbField.class);
			if (dbField.isDbKey()) {
				fields.add(isKeyField);
			}
		}

		return fields;
	}

	/**
	 * 根据class对象创建新的实例；
	 * 
	 * @param clazz
	 *            实体对象
	 * @param canAcesss
	 *            是否优先调用Constructor.setAccessible =
	 *            true,若此参数为true，则强制创建，否则，是否取决于class本身；
	 * @param context
	 *            数据库上下文
	 * @return 反映clazz所表示的blankObject
	 * 
	 * @throws ReflectException
	 */
	public static Object newInstance(Class<? extends Object> clazz,
			boolean canAcesss, DbContext context) throws ReflectException {
		Object instance = null;

		try {
			// getDeclaredConstructor finds the one-argument DbContext constructor at any
			// visibility; if the class has none, NoSuchMethodException sends creation to
			// ReflectHelper.newInstance with the same access flag.
			Constructor<? extends Object> con = clazz
					.getDeclaredConstructor(DbContext.class);
			try {
				boolean isAvailable = con.isAccessible();

				// The DbContext constructor is used only when it is not already accessible and
				// canAcesss is true; in every other case, including an accessible DbContext
				// constructor, the no-argument constructor is called through Class.newInstance and
				// context is not passed. The accessible flag is set back once the instance is
				// made.
				if (!isAvailable && canAcesss) {
					con.setAccessible(true);
					instance = con.newInstance(context);
					con.setAccessible(isAvailable);
				} else {
					instance = clazz.newInstance();
				}
			} catch (IllegalAccessException e) {
				throw new ReflectException("权限问题，无法创建类‘" + clazz.getName()
						+ "’的实例！", e);
			} catch (InstantiationException e) {
				throw new ReflectException("实例化出错，无法创建类‘" + clazz.getName()
						+ "’的实例！", e);
			} catch (IllegalArgumentException e) {
				throw new ReflectException("参数问题，无法创建类‘" + clazz.getName()
						+ "’的实例！", e);
			} catch (InvocationTargetException e) {
				throw new ReflectException("类‘" + clazz.getName()
						+ "’的构造方法抛出异常，无法创建该类的实例！", e);
			}
		} catch (SecurityException e) {
			throw new ReflectException("获取类‘" + clazz.getName() + "’的构造函数时出错！",
					e);
		} catch (NoSuchMethodException e) {
			instance = ReflectHelper.newInstance(clazz, canAcesss);
		}

		return instance;
	}
}
