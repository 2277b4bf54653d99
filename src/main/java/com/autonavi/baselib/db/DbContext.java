/*
 * Runs SQLite reads and writes for entity classes marked with DbTable and DbField, keeping one
 * shared instance per package, database name and version. Each public operation brackets its work
 * between acquireDatabase and releaseDatabase. These two count users under openLock, so the
 * database opens on first use and closes when the count falls back to zero. Writes take their
 * ContentValues and where clauses from ModifySqlMaker, while reads build SQL with QuerySqlMaker
 * and map each cursor row to an entity through it. The WithoutTransaction methods use the database
 * field directly, so they must run while another call holds it acquired, as add, update and
 * runTransaction do.
 */
package com.autonavi.baselib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;
import com.autonavi.baselib.db.reflect.DbReflectHelper;
import com.autonavi.baselib.reflect.ReflectHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbContext {

    /**
     * 数据库操作单元接口<br>
     */
    public static interface IDbTransaction {

        /**
         * 数据库操作单元运行方法<br>
         */
        void run();
    }

    /**
     * 缓存map<br>
     */
    private static volatile Map<String, DbContext> instances = new ConcurrentHashMap<String, DbContext>();

    /**
     * 实例化对象锁<br>
     */
    private static final byte[] instanceLock = new byte[0];

    /**
     * 打开对象锁<br>
     */
    private final byte[] openLock = new byte[0];

    /**
     * 获取应用上下文<br>
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * 安卓应用上下文<br>
     */
    private Context context;

    /**
     * 数据库打开辅助器<br>
     */
    private SQLiteOpenHelper openHelper;

    /**
     * 数据库对象<br>
     */
    private volatile SQLiteDatabase database;

    /**
     * 数据库打开次数计数<br>
     */
    private volatile Integer openCount;

    /**
     * 数据库变更SQL制作器<br>
     */
    private ModifySqlMaker modifySqlMaker;

    /**
     * 数据库查询SQL制作器<br>
     */
    private QuerySqlMaker querySqlMaker;

    /**
     * 构造方法<br>
     * 
     * @param context
     *            应用上下文
     * @param dbName
     *            数据库名称
     * @param dbVersion
     *            数据库版本
     */
    private DbContext(Context context, String dbName, int dbVersion) {
        this.context = context;
        // Creating the helper does not open the file; that waits for the first acquireDatabase.
        openHelper = new DbOpenHelper(this.context, dbName, dbVersion);
        database = null;
        // The count starts at zero, so the first acquireDatabase raises it to 1 and the matching
        // releaseDatabase closes the database again.
        openCount = 0;
        modifySqlMaker = new ModifySqlMaker(this);
        querySqlMaker = new QuerySqlMaker(this);
    }

    /**
     * 获取数据库上下文对象实例<br>
     * 
     * @param context
     *            应用上下文
     * @param dbName
     *            数据库名称
     * @param dbVersion
     *            数据库版本
     * @return 数据库上下文
     */
    public static DbContext getInstance(Context context, String dbName, int dbVersion) {
        // The key joins its parts with "/". For example, package "com.a", name "poi" and version 3
        // give "com.a/poi/3". Calls that build the same key share one instance.
        String mapKey = context.getPackageName() + "/" + dbName + "/" + dbVersion;
        DbContext instance = null;
        // The unlocked containsKey check skips the lock once the key exists. The second check
        // under instanceLock stops two threads that both missed from building two instances for
        // one key, so later callers get the first one stored.
        if(!DbContext.instances.containsKey(mapKey)) {
            synchronized(DbContext.instanceLock) {
                if(!DbContext.instances.containsKey(mapKey)) {
                    // The Context of the first caller for a key is the one kept; later calls with
                    // another Context of the same package reuse this instance.
                    instance = new DbContext(context, dbName, dbVersion);
                    DbContext.instances.put(mapKey, instance);
                } else {
                    instance = DbContext.instances.get(mapKey);
                }
            }
        } else {
            instance = DbContext.instances.get(mapKey);
        }
        return instance;
    }

    /**
     * 申请打开数据库<br>
     */
    private void acquireDatabase() {
        synchronized(openLock) {
            this.openCount++;
            // A database object closed by an earlier releaseDatabase fails isOpen, so it is
            // replaced by a fresh one from the helper. The first open of the file is also where
            // SQLiteOpenHelper runs DbOpenHelper's onCreate or onUpgrade.
            if(this.database == null || !this.database.isOpen()) {
                this.database = openHelper.getReadableDatabase();
            }
        }
    }

    /**
     * 释放数据库<br>
     */
    private void releaseDatabase() {
        synchronized(openLock) {
            this.openCount--;
            // Calls nest: runTransaction acquires (count 1), an add inside its run acquires again
            // (2) and releases (1), and only the outer release reaches 0 and closes the database.
            if(this.openCount <= 0) {
                this.database.close();
            }
        }
    }

    /**
     * 放入一个数据库事务运行<br>
     * 
     * @param dbTransaction
     *            数据库事务
     */
    public void runTransaction(IDbTransaction dbTransaction) {
        this.acquireDatabase();
        // The transaction starts after acquireDatabase so the database is open. It is marked
        // successful only if run returns normally; a RuntimeException ends it unmarked, so it
        // rolls back, and the exception is then rethrown.
        this.database.beginTransaction();
        try {
            // Calls such as add made inside run begin nested transactions on the same database, so
            // their writes commit or roll back with this outer one.
            dbTransaction.run();
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        } catch(RuntimeException e) {
            this.database.endTransaction();
            throw e;
        } finally {
            // Releasing in finally covers both paths, so a failing run does not leave openCount
            // raised.
            this.releaseDatabase();
        }
    }

    /**
     * 直接通过sql语句执行数据库操作(不支持带select语句)<br>
     * 
     * @param sql
     *            sql语句
     * @param bindArgs
     *            参数<br>
     *            <li>允许空参数</li>
     * @throws DbRTException
     */
    public void execSQL(String sql, Object[] bindArgs) throws DbRTException {
        // Android's execSQL with bind arguments rejects a null array, so null is swapped for an
        // empty one.
        if(bindArgs == null) {
            bindArgs = new Object[] {};
        }
        this.acquireDatabase();
        try {
            this.database.execSQL(sql, bindArgs);
        } catch(SQLException e) {
            throw new DbRTException("数据执行出错！对应SQL语句：" + sql, e);
        } finally {
            this.releaseDatabase();
        }
    }

    /**
     * 直接通过sql语句执行数据库查询<br>
     * 
     * @param sql
     *            sql语句
     * @param selectionArgs
     *            参数<br>
     *            <li>允许空参数</li>
     * @param clazz
     *            返回的实例类类型<br>
     *            <li>必须有默认构造方法</li>
     * @return 结果集
     * @throws DbRTException
     */
    public <Entity> List<Entity> rawQuery(String sql, String[] selectionArgs, Class<? extends Object> clazz)
            throws DbRTException {
        return this.rawQuery(sql, selectionArgs, clazz, false);
    }

    /**
     * 直接通过sql语句执行数据库查询<br>
     * 
     * @param sql
     *            sql语句
     * @param selectionArgs
     *            参数<br>
     *            <li>允许空参数</li>
     * @param clazz
     *            返回的实例类类型<br>
     *            <li>必须有默认构造方法</li>
     * @param ignoreNotExistColumn
     *            忽略不存在的字段<br>
     *            true 忽略不存在的字段;false 不忽略不存在的字段
     * @return 结果集
     * @throws DbRTException
     */
    public <Entity> List<Entity> rawQuery(String sql, String[] selectionArgs, Class<? extends Object> clazz,
            boolean ignoreNotExistColumn) throws DbRTException {
        List<Entity> entityList = new ArrayList<Entity>();
        Cursor cursor = null;
        this.acquireDatabase();
        try {
            cursor = this.database.rawQuery(sql, selectionArgs);
            // Each row becomes a new entity through cursorToEntity; a query with no rows gives an
            // empty list, not null.
            while(cursor.moveToNext()) {
                entityList.add(this.querySqlMaker.cursorToEntity(cursor, clazz, ignoreNotExistColumn));
            }
        } catch(SQLException e) {
            throw new DbRTException("数据查询出错！sql:" + sql, e);
        } finally {
            // The cursor is closed before releaseDatabase, so it is not left open on a database
            // that the release may close.
            if(cursor != null) {
                cursor.close();
            }
            this.releaseDatabase();
        }
        return entityList;
    }

    /**
     * 添加实体(添加到带有注解的表中)<br>
     * 
     * @param value
     *            实体值<br>
     *            <li>必须是带有注解的类的实例</li>
     * @return 添加成功后返回的编号
     * @throws DbRTException
     */
    public long add(Object value) throws DbRTException {
        this.acquireDatabase();
        this.database.beginTransaction();
        // -2 is only a placeholder: on failure the exception propagates, so any value returned
        // comes from addWithoutTransaction.
        long id = -2;
        try {
            id = this.addWithoutTransaction(value);
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        } catch(RuntimeException e) {
            this.database.endTransaction();
            throw e;
        } finally {
            this.releaseDatabase();
        }
        return id;
    }

    /**
     * 添加实体(添加到带有注解的表中，不带事务)<br>
     * 
     * @param value
     *            实体值<br>
     *            <li>必须是带有注解的类的实例</li>
     * @return 添加成功后返回的编号
     * @throws DbRTException
     */
    public long addWithoutTransaction(Object value) throws DbRTException {
        if(value == null) {
            throw new IllegalArgumentException("Null value");
        }
        Class<?> entityClass = value.getClass();
        // The class must carry DbTable; otherwise getAnnotation returns null and the chained
        // name() call throws NullPointerException.
        String tableName = entityClass.getAnnotation(DbTable.class).name();
        ContentValues contentValues = this.modifySqlMaker.getContentValues(value);
        long id = -2;
        try {
            // insertOrThrow reports a failed insert as SQLException instead of returning -1, so
            // the catch below wraps it.
            id = this.database.insertOrThrow(tableName, null, contentValues);
            List<Field> keyFieldList = DbReflectHelper.getDbKeyFields(entityClass);
            // The row id is written back only when the class has exactly one key field and that
            // field is marked isDbGenerate. With zero or several key fields the entity is left
            // unchanged. For example, a single generated key receives the new id, say 42, as a
            // Long.
            if(keyFieldList.size() == 1) {
                Field keyField = keyFieldList.get(0);
                if(keyField.getAnnotation(DbField.class).isDbGenerate()) {
                    ReflectHelper.setFieldValue(value, keyField, Long.valueOf(id), true);
                }
            }
        } catch(SQLException e) {
            throw new DbRTException("数据添加出错！table:" + tableName, e);
        }
        return id;
    }

    /**
     * 添加实体(添加到带有注解的表中)<br>
     * 
     * @param values
     *            实体值<br>
     *            <li>每个值必须是带有注解的字段的类或其子类的实例</li>
     * @throws DbRTException
     */
    public <Entity> void add(List<Entity> values) throws DbRTException {
        if(values == null) {
            throw new IllegalArgumentException("Null values");
        }
        this.acquireDatabase();
        this.database.beginTransaction();
        try {
            // An empty list still opens and commits a transaction with no inserts. If any element
            // fails, every insert made by this call rolls back together.
            for(Entity value : values) {
                this.addWithoutTransaction(value);
            }
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        } catch(RuntimeException e) {
            this.database.endTransaction();
            throw e;
        } finally {
            this.releaseDatabase();
        }
    }

    /**
     * 删除实体(从带有注解的表中删除)<br>
     * 
     * @param value
     *            实体值<br>
     *            <li>必须是带有注解的类的实例</li>
     * @return 删除的记录数
     * @throws DbRTException
     */
    public int delete(Object value) throws DbRTException {
        if(value == null) {
            throw new IllegalArgumentException("Null value");
        }
        Class<?> entityClass = value.getClass();
        String tableName = entityClass.getAnnotation(DbTable.class).name();
        // Unlike update, delete builds its where clause with makeSql(value, false) and runs
        // without its own transaction.
        ModifySqlMaker.ModifySql modifySql = this.modifySqlMaker.makeSql(value, false);
        this.acquireDatabase();
        int result = 0;
        try {
            result =
                    this.database.delete(tableName, modifySql.getWhereClause(), modifySql.getArgList().toArray(new String[] {}));
            List<Field> keyFieldList = DbReflectHelper.getDbKeyFields(entityClass);
            // After the delete, each key field marked isDbGenerate is reset to null on the entity,
            // even when no row matched and result is 0.
            for(Field keyField : keyFieldList) {
                if(keyField.getAnnotation(DbField.class).isDbGenerate()) {
                    ReflectHelper.setFieldValue(value, keyField, null, true);
                }
            }
        } catch(SQLException e) {
            throw new DbRTException("数据删除出错！table:" + tableName, e);
        } finally {
            this.releaseDatabase();
        }
        return result;
    }

    /**
     * 更新实体(更新到带有注解的表)<br>
     * 
     * @param value
     *            实体值<br>
     *            <li>必须是带有注解的类的实例</li>
     * @return 更新后产生的影响数<br>
     *         <li>由于是主键更新所以返回值最多为1</li>
     * @throws DbRTException
     */
    public int update(Object value) throws DbRTException {
        this.acquireDatabase();
        // One transaction wraps updateWithoutTransaction and follows the same commit-or-rollback
        // pattern as add.
        this.database.beginTransaction();
        int effect = 0;
        try {
            effect = this.updateWithoutTransaction(value);
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        } catch(RuntimeException e) {
            this.database.endTransaction();
            throw e;
        } finally {
            this.releaseDatabase();
        }
        return effect;
    }

    /**
     * 更新实体(更新到带有注解的表，不带事务)<br>
     * 
     * @param value
     *            实体值<br>
     *            <li>必须是带有注解的类的实例</li>
     * @return 更新后产生的影响数<br>
     *         <li>由于是主键更新所以返回值最多为1</li>
     * @throws DbRTException
     */
    public int updateWithoutTransaction(Object value) throws DbRTException {
        if(value == null) {
            throw new IllegalArgumentException("Null value");
        }
        ModifySqlMaker.ModifySql modifySql = this.modifySqlMaker.makeSql(value, true);
        // With no bind arguments in the where clause the update is refused before the table is
        // touched.
        if(modifySql.getArgList().size() <= 0) {
            throw new DbRTException("实体类必须有主键字段！");
        }
        // The SET values come from the whole entity through getContentValues, the same source add
        // uses.
        ContentValues contentValues = this.modifySqlMaker.getContentValues(value);
        String tableName = value.getClass().getAnnotation(DbTable.class).name();
        int effect = 0;
        try {
            // The result is the number of rows changed, 0 when no row matches the where clause.
            effect =
                    this.database.update(tableName, contentValues, modifySql.getWhereClause(), modifySql.getArgList().toArray(new String[] {}));
        } catch(SQLException e) {
            throw new DbRTException("数据更新出错！table:" + tableName, e);
        }
        return effect;
    }

    /**
     * 更新实体(更新到带有注解的表)<br>
     * 
     * @param values
     *            实体值<br>
     *            <li>每个值必须是带有注解的字段的类或其子类的实例</li>
     * @return 更新后产生的影响数<br>
     *         <li>由于是主键更新所以返回值最多为参数values中的个数</li>
     * @throws DbRTException
     */
    public <Entity> int update(List<Entity> values) throws DbRTException {
        if(values == null) {
            throw new IllegalArgumentException("Null values");
        }
        int effect = 0;
        this.acquireDatabase();
        this.database.beginTransaction();
        try {
            for(Entity value : values) {
                // Row counts add up across entities; for example, three entities matching 1, 0 and
                // 1 rows give 2. Any exception rolls back every update made by this call.
                effect += this.updateWithoutTransaction(value);
            }
            this.database.setTransactionSuccessful();
            this.database.endTransaction();
        } catch(RuntimeException e) {
            this.database.endTransaction();
            throw e;
        } finally {
            this.releaseDatabase();
        }
        return effect;
    }

    /**
     * 获取符合条件的实体集(从带有注解的表中获取)<br>
     * 
     * @param condition
     *            实体值<br>
     *            <li>必须是带有注解的类的实例</li>
     * @return 符合条件的实体集
     * @throws DbRTException
     */
    public <Entity> List<Entity> getList(Entity condition) throws DbRTException {
        if(condition == null) {
            throw new IllegalArgumentException("Null value");
        }
        List<Entity> entityList = new ArrayList<Entity>();
        // The condition entity supplies both the SQL and its arguments, and its runtime class is
        // the type each row is mapped to.
        Class<?> daoClass = condition.getClass();
        QuerySqlMaker.QuerySql querySql = this.querySqlMaker.makeSql(condition);
        Cursor cursor = null;
        this.acquireDatabase();
        try {
            cursor = this.database.rawQuery(querySql.getSql(), querySql.getArgList().toArray(new String[] {}));
            while(cursor.moveToNext()) {
                // Unlike the three-argument rawQuery, mapping here passes ignoreNotExistColumn as
                // true.
                entityList.add(this.querySqlMaker.cursorToEntity(cursor, daoClass, true));
            }
        } catch(SQLException e) {
            throw new DbRTException("数据查询出错！sql:" + querySql.getSql(), e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
            this.releaseDatabase();
        }
        return entityList;
    }

    /**
     * 获取符合条件的实体(从带有注解的表中获取)<br>
     * 
     * @param condition
     *            实体值<br>
     *            <li>必须是带有注解的类的实例</li>
     * @return 符合条件的实体
     * @throws DbRTException
     */
    public <Entity> Entity get(Entity condition) throws DbRTException {
        if(condition == null) {
            throw new IllegalArgumentException("Null value");
        }
        List<Entity> entityList = this.getList(condition);
        Entity value = null;
        // Zero rows give null, one row gives that entity, and two or more throw DbRTException. The
        // whole list is read first, so a condition matching many rows loads all of them before
        // failing.
        if(entityList.size() > 0) {
            if(entityList.size() == 1) {
                value = entityList.get(0);
            } else {
                throw new DbRTException("意图获取单条数据时返回了不止一条数据！");
            }
        }
        return value;
    }
}
