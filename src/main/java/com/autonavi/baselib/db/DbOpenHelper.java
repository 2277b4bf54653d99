/*
 * Creates and upgrades a SQLite database from SQL scripts stored as string-array resources in the
 * app's own package. Both hooks find the array id by reflection on the package's R$array class,
 * using a key built from the database name and a version. They then run each script in order
 * inside one transaction. A missing class or field, or a failing statement, is logged and
 * rethrown, so the open that triggered the hook fails.
 */
package com.autonavi.baselib.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * logTag<br>
     */
    private static final String logTag = DbOpenHelper.class.getSimpleName();

    /**
     * logger<br>
     */
    private static final Logger logger = LoggerFactory.getLogger(DbOpenHelper.logTag);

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
    public DbOpenHelper(Context context, String dbName, int dbVersion) {
        // The name and version also go to SQLiteOpenHelper, which chooses onCreate or onUpgrade
        // from the stored version; the copies kept here only build resource keys.
        super(context, dbName, null, dbVersion);
        this.context = context;
        this.name = dbName;
        this.version = dbVersion;
    }

    /**
     * 应用上下文<br>
     */
    private Context context;

    /**
     * 数据库名称<br>
     */
    private String name;

    /**
     * 数据库版本<br>
     */
    private int version;

    /*
     * 在需要时创建新的数据库<br> (non-Javadoc) <br> @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
     * .SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // For name "poi" and version 3 the key is "create_db_poi_v_3"; a fresh database runs only
        // this array, with no update arrays after it.
        String createScriptKey = "create_db_" + this.name + "_v_" + this.version;
        String execSql = null;
        // All statements run in one transaction. Any failure below is logged and then thrown, and the
        // unmarked transaction rolls back the statements already run.
        db.beginTransaction();
        Class<?> R_array = null;
        int arrayId = 0;
        String[] scripts = null;
        try {
            // The resource class is looked up under the context's package name, so R must be
            // generated in that package.
            R_array = Class.forName(this.context.getPackageName() + ".R$array");
            // Fields of R$array are static, so the object passed to get is ignored, and the
            // Integer is unboxed into the array resource id.
            arrayId = (Integer) R_array.getField(createScriptKey).get(R_array);
            scripts = this.context.getResources().getStringArray(arrayId);
            for(String script : scripts) {
                // execSql holds the statement now running, so the SQLException log can name the
                // one that failed.
                execSql = script;
                db.execSQL(script);
            }
            // The transaction is marked successful only after every script has run.
            db.setTransactionSuccessful();
        } catch(ClassNotFoundException e) {
            logger.error("包'" + this.context.getPackageName() + "'中没有名为'R'的类！", e);
            throw new IllegalStateException(e);
        } catch(NoSuchFieldException e) {
            logger.error("类'R'没有名为'" + createScriptKey + "'的字段！", e);
            throw new IllegalStateException(e);
        } catch(SecurityException e) {
            logger.error("获取类'R'的名为'" + createScriptKey + "'的字段失败！", e);
            throw e;
        } catch(IllegalArgumentException e) {
            logger.error("获取类'R'的名为'" + createScriptKey + "'的字段失败！参数错误！", e);
            throw e;
        } catch(IllegalAccessException e) {
            logger.error("获取类'R'的名为'" + createScriptKey + "'的字段失败！权限不足！", e);
            throw new IllegalStateException(e);
        } catch(SQLException e) {
            logger.error("建库脚本执行失败！sql:" + execSql, e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    /*
     * 数据库需要升级的时候运行升级操作<br> (non-Javadoc) <br> @see
     * android.database
     * .sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase
     * , int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String execSql = null;
        // Upgrades step one version at a time from oldVersion + 1 through newVersion: going from 1
        // to 3 with name "poi" runs update_db_poi_v_2 and then update_db_poi_v_3.
        int updateVersion = oldVersion + 1;
        // One transaction covers all steps, so a missing array or a failing statement at any step
        // also rolls back the earlier steps. The error is logged and then thrown.
        db.beginTransaction();
        Class<?> R_array = null;
        try {
            // The R$array class is looked up once, before the loop, and reused for each version's
            // key.
            R_array = Class.forName(this.context.getPackageName() + ".R$array");
            for(; updateVersion <= newVersion; updateVersion++) {
                String updateKey = "update_db_" + this.name + "_v_" + updateVersion;
                // Each version in the range needs its own array; no version is skipped.
                int arrayId = (Integer) R_array.getField(updateKey).get(R_array);
                String[] scripts = this.context.getResources().getStringArray(arrayId);
                for(String script : scripts) {
                    execSql = script;
                    db.execSQL(script);
                }
            }
            // The transaction is marked successful only after every version's scripts have run.
            db.setTransactionSuccessful();
        } catch(ClassNotFoundException e) {
            logger.error("包'" + this.context.getPackageName() + "'中没有名为'R'的类！", e);
            throw new IllegalStateException(e);
        } catch(NoSuchFieldException e) {
            logger.error("类'R'没有名为'" + "updatedb_" + updateVersion + "'的字段！", e);
            throw new IllegalStateException(e);
        } catch(SecurityException e) {
            logger.error("获取类'R'的名为'" + "updatedb_" + updateVersion + "'的字段失败！", e);
            throw e;
        } catch(IllegalArgumentException e) {
            logger.error("获取类'R'的名为'" + "" + "updatedb_" + updateVersion + "'的字段失败！参数错误！", e);
            throw e;
        } catch(IllegalAccessException e) {
            logger.error("获取类'R'的名为'" + "" + "updatedb_" + updateVersion + "'的字段失败！权限不足！", e);
            throw new IllegalStateException(e);
        } catch(SQLException e) {
            logger.error("数据库升级脚本执行失败！sql:" + execSql, e);
            throw e;
        } finally {
            db.endTransaction();
        }
    }
}
