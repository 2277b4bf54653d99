/*
 * Builds a SELECT with left joins from a sample entity, and maps cursor rows back into entity
 * objects. buildParts walks the mapped fields recursively. Each column is selected as alias.column
 * under the name alias_column. Each field typed as a table entity becomes a left join, aliased
 * parentAlias_childTable, on the parent column equal to the child's key, and the child's parts are
 * merged in. Non-null plain fields become equality conditions with string arguments. On the read
 * side, cursorToEntity calls buildEntity, which calls readColumn, and readColumn recurses into
 * buildEntity for nested entities using the same alias scheme, so names line up with the generated
 * query.
 */
package com.autonavi.baselib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.db.reflect.DbReflectHelper;
import com.autonavi.baselib.reflect.ReflectHelper;
import com.autonavi.baselib.serialize.SerializeHelper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuerySqlMaker {

	private DbContext dbContext;

	public QuerySqlMaker(DbContext dbContext) {
		this.dbContext = dbContext;
	}

	/**
	 * 创建查询sql语句和参数列表<br/>
	 * 用此次产生的结果可以传递给SQLiteDatabase的query方法<br/>
	 * 
	 * @param <Entity>
	 *            实体类型,必须带有DbTable注解
	 * @param target
	 *            标记查询条件的实体对象 不可为null
	 * @return QuerySql
	 */
	@SuppressWarnings("unchecked")
	public <Entity> QuerySql makeSql(Entity target) {
		if (target == null)
			throw new IllegalArgumentException("Null value");

		QuerySql qs = new QuerySql();
		QuerySqlParts parts = buildParts(target, null);

		StringBuilder sb = new StringBuilder();
		sb.append("select ");
		// Every column entry ends with a comma, so the last character is cut. "*" is used only
		// when no mapped field produced a column.
		if (parts.columns.length() > 0) {
			parts.columns = parts.columns.substring(0,
					parts.columns.length() - 1);
			sb.append(parts.columns);
		} else
			sb.append("*");
		// Each join ends with a space, so "where" can follow directly. For table t with field c
		// referencing table u keyed by id, the join is "left join u as t_u on t.c=t_u.id ".
		sb.append(" from ").append(parts.tableName).append(" ")
				.append(parts.joins);
		// Each "=? and " condition, nested ones included, adds exactly one argument. A non-empty
		// argument list therefore means the clause ends with " and " (5 characters), which is cut.
		if (parts.args.size() > 0) {
			parts.whereClause = parts.whereClause.substring(0,
					parts.whereClause.length() - 5);
			sb.append("where ").append(parts.whereClause);
		}
		qs.sql = sb.toString();
		qs.argList = parts.args;
		return qs;
	}

	@SuppressWarnings("unchecked")
	private <Entity> QuerySqlParts buildParts(Entity target, String aliasName) {
		QuerySqlParts parts = new QuerySqlParts();
		StringBuilder columns = new StringBuilder();
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		StringBuilder joins = new StringBuilder();

		Class<?> cls = target.getClass();
		DbTable dbTable = cls.getAnnotation(DbTable.class);
		String tableName = dbTable.name();
		// The top level uses the table name as its alias. Nested aliases chain, e.g. t, then t_u,
		// then t_u_v.
		String tableAlias = aliasName == null ? tableName : aliasName;
		List<? extends Field> fields = DbReflectHelper.getClassDbFields(cls);

		for (Field field : fields) {
			DbField dbField = field.getAnnotation(DbField.class);
			String fieldName = dbField.name();
			// The column is also selected for an entity field, e.g. "t.c as t_c". buildEntity
			// later reads it to decide whether a nested object exists.
			columns.append(tableAlias).append(".").append(fieldName)
					.append(" as ").append(tableAlias).append("_")
					.append(fieldName).append(",");

			Object value = ReflectHelper.getFieldValue(target, field, true);
			Class<?> typeCls = null;

			typeCls = field.getType();
			if (typeCls.isAnnotationPresent(DbTable.class)) {
				String childTableName = field.getType()
						.getAnnotation(DbTable.class).name();
				joins.append("left join ").append(childTableName).append(" as ");
				String childTableAlias = tableAlias + "_" + childTableName;
				joins.append(childTableAlias).append(" on ").append(tableAlias)
						.append(".").append(fieldName).append("=")
						.append(childTableAlias).append(".");
				List<? extends Field> keys = DbReflectHelper.getDbKeyFields(field.getType());
				// A join needs exactly one key column in the child table, otherwise the child
				// cannot be joined.
				if (keys.size() != 1) {
					throw new DbRTException("名为：" + fieldName + "的字段值类型无法处理，必须有主键且主键只能有一个！");
				}
				joins.append(keys.get(0).getAnnotation(DbField.class).name())
						.append(" ");
				QuerySqlParts childParts = null;
				// When the nested value is null, a fresh instance is walked so its join and
				// columns are still emitted. The field itself never adds a condition on the parent
				// column; filtering happens only through the child's own fields.
				if (value != null)
					childParts = buildParts(value, childTableAlias);
				else {
					childParts = buildParts(DbReflectHelper.newInstance(
							field.getType(), true, dbContext),
							childTableAlias);
				}
				columns.append(childParts.columns);
				joins.append(childParts.joins);
				where.append(childParts.whereClause);
				args.addAll(childParts.args);
			} else if (value != null) {
				where.append(tableAlias).append(".").append(fieldName)
						.append("=? and ");
				// 如果是日期类型
				if (field.getType().isAssignableFrom(Date.class)) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss.SSS");
					args.add(sdf.format(value));
				} else
					args.add(value.toString());
			}
		}
		// Strings keep their trailing separators, so a parent can append them unchanged and
		// makeSql trims them once at the top.
		parts.tableName = tableName;
		parts.columns = columns.toString();
		parts.whereClause = where.toString();
		parts.args = args;
		parts.joins = joins.toString();
		return parts;
	}

	/**
	 * 将游标转换为对应的实体对象<br/>
	 * 
	 * @param <Entity>
	 *            实体类型,必须带有DbTable注解
	 * @param cur
	 *            一个Cursor实例
	 * @param cls
	 *            目标Entity的Class类型
	 * @return 一个目标实体对象
	 */
	@SuppressWarnings("unchecked")
	public <Entity> Entity cursorToEntity(Cursor cur, Class<? extends Object> cls,
			boolean hasEntityField) {
		// hasEntityField should be true for cursors from makeSql's query, whose column names carry
		// alias prefixes. When false, bare column names are read.
		return (Entity) buildEntity(cur, cls, hasEntityField, null);
	}

	/**
	 * 将游标转换为子对象的实体对象，子类的Field直接在Cursor中读取
	 * 
	 * @param <Entity>
	 *            实体类型,必须带有DbTable注解
	 * @param cur
	 *            一个Cursor实例
	 * @param cls
	 *            目标Entity的Class类型
	 * @param tableAlias
	 *            表别名
	 * @return 一个目标实体对象
	 */
	private <Entity> Object buildEntity(Cursor cur, Class<?> cls,
			boolean hasEntityField, String tableAlias) {
		DbTable dbTable = cls.getAnnotation(DbTable.class);
		List<? extends Field> fields = DbReflectHelper.getClassDbFields(cls);
		Object target = DbReflectHelper.newInstance(cls, true, dbContext);
		String prefixName = "";
		String childAlias = tableAlias;
		// The prefix is the alias plus "_", so field c of table t is read from column "t_c",
		// matching the name buildParts selected it under.
		if (hasEntityField) {
			childAlias = childAlias == null ? dbTable.name() : childAlias;
			prefixName = childAlias + "_";
		}
		DbField dbField = null;
		for (Field field : fields) {
			dbField = field.getAnnotation(DbField.class);
			String fieldName = prefixName + dbField.name();
			Object value = readColumn(fieldName, field, cur, hasEntityField,
					childAlias);
			// Null results leave the value set by newInstance in place.
			if (value != null) {
				ReflectHelper.setFieldValue(target, field, value, true);
			}
		}
		return target;
	}

	/**
	 * 从Cursor实例中读取字段值
	 * 
	 * @param columnName
	 *            列名
	 * @param field
	 *            字段
	 * @param cur
	 *            一个Cursor实例
	 * @param hasEntityField
	 *            是否是字段对应的实体属性
	 * @param tableAlias
	 *            表别名
	 * @return 对象值
	 * @throws DbRTException
	 */
	private Object readColumn(String columnName, Field field, Cursor cur,
			boolean hasEntityField, String tableAlias) throws DbRTException {
		Object value = null;
		// A missing column yields null, so the field keeps its current value.
		int index = cur.getColumnIndex(columnName);
		if (index >= 0) {
			Class<?> typeCls = field.getType();
			try {
				// The string read detects SQL NULL. Non-primitive fields then stay unset, and for
				// an entity field a NULL column means no nested object is built. Primitive fields
				// go on to the typed getter.
				String typeName = cur.getString(index);
				if (typeName == null && !typeCls.isPrimitive())
					return null;
				
				if (typeCls.isAssignableFrom(Byte.class)
						|| typeCls.isAssignableFrom(byte.class)) {
					value = (byte) cur.getShort(index);
				} else if (typeCls.isAssignableFrom(Short.class)
						|| typeCls.isAssignableFrom(short.class)) {
					value = cur.getShort(index);
				} else if (typeCls.isAssignableFrom(Integer.class)
						|| typeCls.isAssignableFrom(int.class)) {
					value = cur.getInt(index);
				} else if (typeCls.isAssignableFrom(Long.class)
						|| typeCls.isAssignableFrom(long.class)) {
					value = cur.getLong(index);
				} else if (typeCls.isAssignableFrom(Float.class)
						|| typeCls.isAssignableFrom(float.class)) {
					value = cur.getFloat(index);
				} else if (typeCls.isAssignableFrom(Double.class)
						|| typeCls.isAssignableFrom(double.class)) {
					value = cur.getDouble(index);
				} else if (typeCls.isAssignableFrom(Boolean.class)
						|| typeCls.isAssignableFrom(boolean.class)) {
					try {
						// Any text other than "true", ignoring case, gives false. putValue stores
						// booleans as their toString text.
						value = Boolean.parseBoolean(typeName);
					} catch (NumberFormatException e) {
						throw new DbRTException("将名为" + columnName
								+ "的字段转换为Boolean型时出错！value:" + typeName, e);
					}
				} else if (typeCls.isAssignableFrom(String.class)) {
					value = typeName;
				} else if (typeCls.isEnum()) {
					value = ReflectHelper.execMethod(typeCls, "valueOf",
							new Class<?>[] { String.class },
							new Object[] { typeName }, false);
				} else if (typeCls.isAnnotationPresent(DbTable.class)) {
					// With aliases, "t" plus "_" plus the child table "u" gives "t_u", the alias
					// buildParts gave the join. The child's key column is then read from "t_u_id".
					String childAlias = tableAlias;
					if (hasEntityField) {
						childAlias = childAlias + "_";
						DbTable dbtb = field.getType().getAnnotation(
								DbTable.class);
						childAlias += dbtb.name();
					}
					value = buildEntity(cur, field.getType(), hasEntityField,
							childAlias);
				} else if (typeCls.isAssignableFrom(Date.class)) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss.SSS");
					try {
						value = sdf.parse(typeName);
					} catch (ParseException e) {
						throw new DbRTException("将名为" + columnName
								+ "的字段转换为Date型时出错！value:" + typeName, e);
					}
				} else
					value = SerializeHelper.deserialize(cur.getBlob(index));
			} catch (SQLiteException ex) {
				value = SerializeHelper.deserialize(cur.getBlob(index));
			}
		}
		return value;
	}

	/**
	 * Holds the pieces one level of buildParts produces before a parent merges them.
	 */
	class QuerySqlParts {
		private String tableName;
		private String columns;
		private String whereClause;
		private List<String> args;
		private String joins;
	}

	/**
	 * Holds the result of makeSql, which is the only code that sets its two fields.
	 */
	public class QuerySql {
		private String sql;
		private List<String> argList;

		/**
		 * 返回查询sql语句
		 */
		public String getSql() {
			return sql;
		}

		/**
		 * 返回查询sql语句的参数值列表
		 */
		public List<String> getArgList() {
			return argList;
		}
	}
}
