/*
 * Builds the WHERE clause and string arguments used to update or delete an entity, and turns an
 * entity into a ContentValues row. Both paths read annotated fields by reflection. A field whose
 * type is itself a table entity is reduced to that entity's single key value. When ContentValues
 * are built, such a referenced entity is first added through the shared DbContext, or updated if
 * the add throws, so the referenced row is written before the outer row stores its key. Dates
 * become text in the pattern yyyy-MM-dd HH:mm:ss.SSS, the same pattern QuerySqlMaker parses.
 */
package com.autonavi.baselib.db;

import android.content.ContentValues;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.db.reflect.DbReflectHelper;
import com.autonavi.baselib.reflect.ReflectHelper;
import com.autonavi.baselib.serialize.SerializeHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 更新语句创建器
 * 
 */
public class ModifySqlMaker {

	private DbContext dbContext;

	public ModifySqlMaker(DbContext dbContext) {
		this.dbContext = dbContext;
	}

	/**
	 * 创建删除、更新的sql语句(where部分)和参数列表<br/>
	 * 用此次产生的结果可以传递给SQLiteDatabase的delete和update方法<br/>
	 * 
	 * @param <Entity>
	 *            实体类型,必须带有DbTable注解
	 * @param target
	 *            标记更新或删除条件的实体对象 不可为null
	 * @param isModifyByKey
	 *            为true时，只按主键创建条件，否则仅按非空字段创建条件
	 * @return 返回一个ModifySql对象
	 */
	@SuppressWarnings("unchecked")
	public <Entity> ModifySql makeSql(Entity target, boolean isModifyByKey) {

		if (target == null)
			throw new IllegalArgumentException("Null value");

		ModifySql ms = new ModifySql();
		Class<?> cls = target.getClass();
		StringBuilder sb = new StringBuilder();
		List<String> argList = new ArrayList<String>();

		// With isModifyByKey only key fields are used, otherwise all mapped fields. In both cases
		// null values are skipped below, so a field whose value is null adds no condition.
		List<? extends Field> fields = (isModifyByKey ? DbReflectHelper
				.getDbKeyFields(cls) : DbReflectHelper.getClassDbFields(cls));
		for (Field field : fields) {
			Object value = ReflectHelper.getFieldValue(target, field, true);
			String name = field.getAnnotation(DbField.class)
					.name();
			Class<?> typeCls;
			if (value == null)
				continue;

			typeCls = field.getType();
			// A referenced entity is matched through its single key value. If that key is null,
			// the field adds no condition at all.
			if (typeCls.isAnnotationPresent(DbTable.class)) {
				// 如果是实体类型
				Field[] keys = DbReflectHelper.getDbKeyFields(typeCls)
						.toArray(new Field[] {});
				if (keys.length != 1) {
					throw new DbRTException("名为：" + name
							+ "的字段值类型无法处理，必须有主键且主键只能有一个！");
				}

				Object keyValue = ReflectHelper.getFieldValue(value, keys[0],
						true);
				if (keyValue != null) {
					sb.append(name).append("=? and ");
					argList.add(keyValue.toString());
				}
				continue;
			}

			// Every condition ends with " and " (5 characters). The trailing one is cut after the
			// loop.
			sb.append(name).append("=? and ");
			// 如果是日期类型
			if (typeCls.isAssignableFrom(Date.class)) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS");
				argList.add(sdf.format(value));
			} else
				argList.add(value.toString());
		}
		// Each appended condition also added one argument, so a non-empty list means there is a
		// trailing " and " to remove, e.g. "id=? and name=? and " becomes "id=? and name=?". With
		// no arguments the clause stays empty.
		if (argList.size() > 0) {
			sb.delete(sb.length() - 5, sb.length());
		}
		ms.whereClause = sb.toString();
		ms.argList = argList;
		return ms;
	}

	/**
	 * 将实体对象转换为一个ContentValues实例<br/>
	 * @param target
	 *            一个可操作实体对象
	 * @return 由目标实体对象的字段值构成的ContentValues对象
	 * @throws DbRTException
	 */
	public ContentValues getContentValues(Object target) throws DbRTException {
		if (target == null)
			throw new IllegalArgumentException("Null value");

		ContentValues cValues = new ContentValues();

		Class<?> cls = target.getClass();
		// Every mapped field is written, including nulls as putNull, so an update made with these
		// values also sets unset fields to NULL.
		List<? extends Field> fields = DbReflectHelper.getClassDbFields(cls);

		for (Field field : fields) {
			Object value = ReflectHelper.getFieldValue(target, field, true);
			DbField dbField = field.getAnnotation(DbField.class);
			String name = dbField.name();
			putValue(name, field, value, cValues);
		}
		return cValues;
	}

	/**
	 * 将字段值写入ContentValues，引用的实体会先被添加或更新，再写入其主键值
	 * 
	 * @param key
	 *            对应字段的数据库字段名
	 * @param field
	 *            对应字段的Field
	 * @param value
	 *            对应值的对象
	 * @param cValues
	 *            原ContentValues，以方便进行“增量式”追加
	 */
	private void putValue(String key, Field field, Object value,
			ContentValues cValues) throws DbRTException {
		Class<?> typeCls = field.getType();
		String strValue = value == null ? null : value.toString();
		if (value == null)
			cValues.putNull(key);
		else if (typeCls.isPrimitive() && !typeCls.isAssignableFrom(char.class)) {
			cValues.put(key, strValue);
		} else if (Number.class.isAssignableFrom(typeCls)) {
			cValues.put(key, strValue);
		} else if (typeCls.isAssignableFrom(Boolean.class)) {
			cValues.put(key, strValue);
		} else if (typeCls.isAssignableFrom(String.class)) {
			cValues.put(key, strValue);
		} else if (typeCls.isEnum()) {
			cValues.put(key, strValue);
		} else if (typeCls.isAnnotationPresent(DbTable.class)) {
			List<? extends Field> keys = DbReflectHelper
					.getDbKeyFields(typeCls);
			if (keys.size() != 1) {
				throw new DbRTException("名为：" + key + "的字段值类型无法处理，必须有主键且主键只能有一个！");
			}

			Field childField = keys.get(0);
			DbField childDbField = childField.getAnnotation(DbField.class);
			Object childValue = ReflectHelper
					.getFieldValue(value, childField, true);

			// A child without a key can only be linked if the database generates that key. The
			// child is added first and its key is then read again, relying on the add to fill it
			// in.
			if (childValue == null) {
				if (!childDbField.isDbGenerate())
					throw new DbRTException("名为：" + key
							+ "的字段值类型无法处理，内层实体类的主键为空的情况下，该主键必须为数据库自增字段");
				dbContext.addWithoutTransaction(value);
				childValue = ReflectHelper.getFieldValue(value, childField,
						true);
				cValues.put(key, childValue.toString());
			} else {
				// A child that already has a key is inserted, and if that insert throws
				// DbRTException it is updated instead. Either way the outer row stores the known
				// key.
				try {
					dbContext.addWithoutTransaction(value);
				} catch (DbRTException ex) {
					dbContext.updateWithoutTransaction(value);
				}
				cValues.put(key, childValue.toString());
			}
		} else if (typeCls.isAssignableFrom(Date.class)) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			cValues.put(key, sdf.format(value));
		} else {
			// Any other type is stored in serialized form. QuerySqlMaker deserializes it from the
			// column's blob.
			cValues.put(key, SerializeHelper.serialize(value));
		}
	}

	/**
	 * Holds the result of makeSql, which is the only code that sets its two fields.
	 */
	public class ModifySql {
		private String whereClause;
		private List<String> argList;

		/**
		 * 返回Update_sql的Where子句
		 */
		public String getWhereClause() {
			return whereClause;
		}

		/**
		 * 返回Update_Sql的参数值列表
		 */
		public List<String> getArgList() {
			return argList;
		}
	}
}
