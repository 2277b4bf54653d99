/*
 * Caches optimization data in a local SQLite file: projects, tests and factors rows each carry a
 * cacheStatus tag, and conversions are kept in a separate untagged table. Writers can stage rows
 * as "temp" while readers keep using "current"; publishTempData then deletes the old "current"
 * rows and retags "temp" as "current". One instance is created by getInstance(Context) and
 * afterwards fetched with getInstance(). The data methods all share the writable handle opened in
 * the constructor, which also adds columns or tables that older files lack. Most reads catch their
 * own exceptions and return null, -1 or an empty list instead.
 */
package com.calnenix.mobile.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * With the helper version fixed at 1 and an empty onUpgrade, onCreate only runs for a new file,
 * and later schema changes are applied by the column checks in the constructor.
 */
class WTOptDatabase extends SQLiteOpenHelper {

    /**
     * Opened once in the constructor and used by every data method; nothing in this class closes
     * it.
     */
    private SQLiteDatabase database;
    /**
     * Holds the single instance; its field is set only by the synchronized factory below and is
     * read directly by the no-argument getInstance.
     */
    static class SingletonHolder {
        private static WTOptDatabase instance;

        private SingletonHolder() {}

        /**
         * Being synchronized, two concurrent first calls cannot both pass the null check. A second
         * call throws AssertionError instead of returning the existing instance, so callers must
         * initialize exactly once and then switch to getInstance().
         */
        public synchronized static WTOptDatabase getInstance(Context context) {
            if(instance != null)
                throw new AssertionError("Init WTOptDatabase again.");

            instance = new WTOptDatabase(context);
            return instance;
        }
    }

    /**
     * Returns null until getInstance(Context) has run once, so any caller that reaches the
     * database before initialization gets null.
     */
    static WTOptDatabase getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Delegates to the holder, so this throws AssertionError on any call after the first.
     */
    public static WTOptDatabase getInstance(Context context) {
        return SingletonHolder.getInstance(context);
    }

    /**
     * Upserts one factor keyed by the triple (factorIdentifier, wtIdentifier, cacheStatus): an
     * existing match is overwritten in place, otherwise a new row is added. The same triple saved
     * under "temp" and under "current" therefore gives two separate rows. Returns true after
     * either write and false only when an exception is thrown.
     */
    boolean saveFactor(String factorType, byte[] rawValue, long testIdentifier, String factorIdentifier, String wtIdentifier, String cacheStatus) {

        Cursor cursor = null;
        try {
            // Android rejects null bind arguments, so a null factorIdentifier, wtIdentifier or
            // cacheStatus makes this query throw, which ends in the catch below and a false
            // result.
            cursor =
                    database.rawQuery(
                            "SELECT * FROM factors WHERE factorIdentifier = ? AND wtIdentifier = ? AND cacheStatus= ?",
                            new String[] {factorIdentifier, wtIdentifier, cacheStatus});

            ContentValues values = new ContentValues();
            // Update path: only the payload columns are rewritten. cacheStatus is written back
            // with the value it was matched on, so this path never moves a factor between
            // statuses; every matching row is updated.
            if (cursor.getCount() > 0) {
                values.put("factorType", factorType);
                values.put("rawValue", rawValue);
                values.put("testIdentifier", testIdentifier);
                values.put("cacheStatus", cacheStatus);
                database.update(
                        "factors",
                        values,
                        "factorIdentifier = ? AND wtIdentifier = ? AND cacheStatus = ?",
                        new String[] {factorIdentifier, wtIdentifier, cacheStatus});
                return true;
            }

            // Insert path: the key columns are written too, since a new row has no other way to
            // get them.
            values.put("factorType", factorType);
            values.put("rawValue", rawValue);
            values.put("testIdentifier", testIdentifier);
            values.put("factorIdentifier", factorIdentifier);
            values.put("wtIdentifier", wtIdentifier);
            values.put("cacheStatus", cacheStatus);
            database.insert("factors", null, values);
            return true;
        } catch (Exception ex) {
            // Failures are only printed; the caller sees them as the false return below.
            ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return false;
    }

    /**
     * Promotes staged data in projects, tests and factors: for example, factors tagged "temp"
     * become "current" after the old "current" rows are deleted. The conversions table has no
     * cacheStatus and is untouched.
     */
    void publishTempData() {
        // Must run before the retagging; doing it after would delete the rows just promoted, and
        // skipping it would leave old and new "current" rows side by side.
        deleteByCacheStatus("current");
        ContentValues values = new ContentValues();
        values.put("cacheStatus", "current");
        // Every retag uses the same ContentValues and the same where-argument, so the three tables
        // move to "current" in one pass each.
        String [] params = new String[]{"temp"};
        database.update("projects", values, "cacheStatus = ?", params);
        database.update("tests", values, "cacheStatus = ?", params);
        database.update("factors", values, "cacheStatus = ?", params);
    }

    /**
     * Convenience overload that reads the published ("current") set.
     */
    protected ArrayList<WTOptFactor> getFactors(String wtIdentifier) { return getFactors(wtIdentifier, "current"); }

    /**
     * Returns the factors for one wtIdentifier under the given status, each row decoded by
     * readFactor. Rows readFactor cannot map arrive as null entries in the list.
     */
    ArrayList<WTOptFactor> getFactors(String wtIdentifier, String cacheStatus) {
        String[] params = new String[]{wtIdentifier, cacheStatus};
        ArrayList<WTOptFactor> ret = new ArrayList<WTOptFactor>();

        Cursor cursor = null;
        try {
            cursor =
                    database.query(
                            "factors", null, "wtIdentifier = ? AND cacheStatus = ? ", params, null, null, null);
            // Walks the rows by index, letting readFactor position the cursor. An exception on any
            // row jumps to the catch with only the earlier rows already collected.
            for (int i = 0; i < cursor.getCount(); i++) {
                WTOptFactor newFactor = readFactor(cursor, i);
                ret.add(newFactor);
            }
        } catch (Exception ex) {
            // Any failure, including one malformed stored value that readFactor cannot parse,
            // drops and recreates the factors, tests and projects tables, so all their cached rows
            // are lost. The conversions table is not dropped.
            database.execSQL("DROP TABLE IF EXISTS factors");
            database.execSQL("DROP TABLE IF EXISTS tests");
            database.execSQL("DROP TABLE IF EXISTS projects");
            // These definitions must stay identical to the ones in onCreate, or later reads and
            // writes will see different columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS factors(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,factorType TEXT DEFAULT (null) ,rawValue BLOB,testIdentifier INTEGER,factorIdentifier TEXT, wtIdentifier TEXT, cacheStatus TEXT )");
            database.execSQL("CREATE TABLE IF NOT EXISTS projects(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, domainIdentifier INTEGER, lastUpdated DOUBLE, cacheStatus TEXT )");
            database.execSQL("CREATE TABLE IF NOT EXISTS tests(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, guid TEXT, projectIdentifier INTEGER, projectTypeId TEXT, testId INTEGER, experimentId INTEGER, testAlias TEXT, expiration DOUBLE, projectLocation TEXT, personalizedId TEXT, projectId INTEGER, cacheStatus TEXT )");

            // The list still returns whatever rows were read before the failure.
            WTCoreLog.error("Failed to get factors for wtIdentifier: ", ex);
        } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Convenience overload for every published factor, whatever its wtIdentifier.
     */
    protected ArrayList<WTOptFactor> getCurrentFactors() { return getFactorsByStatus("current"); }

    /**
     * Same decoding as getFactors but filtered only by status. A failure here is printed and keeps
     * the tables; the rows read so far are returned, with nulls for rows readFactor could not map.
     */
    ArrayList<WTOptFactor> getFactorsByStatus(String cacheStatus) {
        ArrayList<WTOptFactor> ret = new ArrayList<WTOptFactor>();
        String[] params = new String[]{cacheStatus};
        Cursor cursor = null;
        try {
            cursor =
                    database.query(
                            "factors", null, "cacheStatus = ? ", params, null, null, null);
            for (int i = 0; i < cursor.getCount(); i++) {
                WTOptFactor newFactor = readFactor(cursor, i);
                ret.add(newFactor);
            }
        } catch (Exception ex) { ex.printStackTrace(); } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Decodes the row at the given position into a factor subclass chosen by the factorType text.
     * A position past the end gives null. Parse errors (bad JSON, a non-numeric switch value, a
     * null blob) are thrown to the caller rather than caught here.
     */
    private WTOptFactor readFactor(Cursor cursor, int index) throws Exception {
        if (!cursor.moveToPosition(index)) return null;

        WTOptFactor newFactor;
        // Read as a long, so a NULL testIdentifier column comes back as whatever getLong yields
        // for null rather than as a null Long.
        Long testIdentifier = cursor.getLong(cursor.getColumnIndex("testIdentifier"));
        String factorIdentifier = cursor.getString(cursor.getColumnIndex("factorIdentifier"));
        String wtIdentifier = cursor.getString(cursor.getColumnIndex("wtIdentifier"));
        String factorType = cursor.getString(cursor.getColumnIndex("factorType"));
        String cacheStatus = cursor.getString(cursor.getColumnIndex("cacheStatus"));
        byte[] rawData = cursor.getBlob(cursor.getColumnIndex("rawValue"));
        // The blob is decoded with the platform default charset, so whatever writes rawValue must
        // encode it the same way.
        String rawStringValue = new String(rawData);

        // factorType must equal the simple class name of one of the three factor classes. For
        // example, "WTOptImageFactor" takes the image branch, and the whole rawValue string
        // becomes the constructor argument.
        if (WTOptMultivariateFactor.class.getSimpleName().equals(factorType)) {
            JSONObject jsonObject = new JSONObject(rawStringValue);
            newFactor =
                    new WTOptMultivariateFactor(
                            jsonObject, factorIdentifier, testIdentifier, wtIdentifier, cacheStatus);
            return newFactor;
        }

        if (WTOptImageFactor.class.getSimpleName().equals(factorType)) {
            newFactor =
                    new WTOptImageFactor(
                            rawStringValue, factorIdentifier, testIdentifier, wtIdentifier, cacheStatus);
            return newFactor;
        }
        if (WTOptSwitchingFactor.class.getSimpleName().equals(factorType)) {
            // The switching payload must be a decimal integer string such as "2"; "2.0" or an
            // empty value throws NumberFormatException out of this method.
            Integer integerValue = Integer.valueOf(rawStringValue);
            // The switching constructor takes no cacheStatus, so the status read above is not
            // passed on for this type.
            newFactor =
                    new WTOptSwitchingFactor(integerValue, factorIdentifier, testIdentifier, wtIdentifier);
            return newFactor;
        }
        // Any other factorType, including NULL, yields null and not an exception.
        return null;
    }

    /**
     * Convenience overload for the published copy of a test.
     */
    protected WTOptTest getTest(long testIdentifier) { return getTest(testIdentifier, "current"); }

    /**
     * Looks up a test by its row primary key, which is the identifier column and not the separate
     * testId column. Only the first matching row is mapped; null means no match or a failed query.
     */
    WTOptTest getTest(long testIdentifier, String cacheStatus) {
        WTOptTest test = null;
        Cursor cursor = null;
        String[] params = new String[]{String.valueOf(testIdentifier), cacheStatus};
        try {
            cursor =
                    database.query(
                            "tests", null, "identifier = ? AND cacheStatus = ?", params, null, null, null);
            if (cursor.moveToNext()) {
                test =
                        new WTOptTest(
                                cursor.getLong(cursor.getColumnIndex("projectIdentifier")),
                                cursor.getLong(cursor.getColumnIndex("identifier")),
                                cursor.getString(cursor.getColumnIndex("guid")),
                                cursor.getString(cursor.getColumnIndex("projectLocation")),
                                cursor.getInt(cursor.getColumnIndex("experimentId")),
                                cursor.getInt(cursor.getColumnIndex("testId")),
                                cursor.getString(cursor.getColumnIndex("testAlias")),
                                cursor.getInt(cursor.getColumnIndex("projectId")),
                                cursor.getString(cursor.getColumnIndex("projectTypeId")),
                                cursor.getString(cursor.getColumnIndex("personalizedId")),
                                cursor.getDouble(cursor.getColumnIndex("expiration")),
                                cursor.getString(cursor.getColumnIndex("cacheStatus")));
            }
        } catch (Exception ex) { ex.printStackTrace(); } finally {
            if (cursor != null) cursor.close();
        }
        return test;
    }

    protected WTOptTest getTestByAlias(String testAlias) { return getTestByAlias(testAlias, "current"); }
    /**
     * Finds an unexpired test by alias. expiration is compared as a number against the current
     * time in milliseconds, so it must be stored in that unit for the filter to work.
     */
    WTOptTest getTestByAlias(String testAlias, String cacheStatus) {
        WTOptTest test = null;
        Cursor cursor = null;
        try {
            // The time is formatted as a double: a clock reading of 1500 ms becomes "1500.0".
            // Larger readings may be written in exponent form, which is still a numeric string.
            // The NumberFormatException catch below covers this parse.
            String[] params = new String[]{testAlias, String.valueOf(Double.parseDouble("" + System.currentTimeMillis())), cacheStatus};
            // If several unexpired rows share an alias, only the first row the query returns is
            // used.
            cursor = database.query("tests", null, "testAlias = ? AND expiration > ? AND cacheStatus = ?", params, null, null, null);
            if (cursor.moveToNext()) {
                test = new WTOptTest(
                                cursor.getLong(cursor.getColumnIndex("projectIdentifier")),
                                cursor.getLong(cursor.getColumnIndex("identifier")),
                                cursor.getString(cursor.getColumnIndex("guid")),
                                cursor.getString(cursor.getColumnIndex("projectLocation")),
                                cursor.getInt(cursor.getColumnIndex("experimentId")),
                                cursor.getInt(cursor.getColumnIndex("testId")),
                                cursor.getString(cursor.getColumnIndex("testAlias")),
                                cursor.getInt(cursor.getColumnIndex("projectId")),
                                cursor.getString(cursor.getColumnIndex("projectTypeId")),
                                cursor.getString(cursor.getColumnIndex("personalizedId")),
                                cursor.getDouble(cursor.getColumnIndex("expiration")),
                                cursor.getString(cursor.getColumnIndex("cacheStatus")));
            }
        } catch (NumberFormatException ex) { WTCoreLog.error("Error when parseDouble", ex);
        } catch (Exception ex) { ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return test;
    }

    /**
     * Fetches a project by its row primary key within one status; null when absent.
     */
    WTOptProject getProjectById(long identifier, String cacheStatus) {
        String[] params = new String[]{String.valueOf(identifier), cacheStatus};
        return queryProject("projects", null, "identifier = ? AND cacheStatus = ?", params);
    }

    /**
     * Convenience overload for the published project of a domain.
     */
    protected WTOptProject getProject(long domainIdentifier) { return getProjectByDomain(domainIdentifier, "current"); }

    /**
     * Fetches a project by domainIdentifier within one status. Nothing enforces one project per
     * domain, so the first returned row wins.
     */
    WTOptProject getProjectByDomain(long domainIdentifier, String cacheStatus) {
        String[] params = new String[]{String.valueOf(domainIdentifier), cacheStatus};
        return queryProject("projects", null, "domainIdentifier = ? AND cacheStatus = ?", params);
    }

    /**
     * Shared project mapper: takes only the first row of the query and returns null for no rows or
     * on any exception.
     */
    private WTOptProject queryProject(String table, String[] columns, String selection, String[] selectionArgs) {
        WTOptProject ret = null;
        Cursor cursor = null;
        try {
            cursor = database.query(table, columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToNext()) {
                ret =
                        new WTOptProject(
                                cursor.getLong(cursor.getColumnIndex("domainIdentifier")),
                                cursor.getLong(cursor.getColumnIndex("identifier")),
                                cursor.getDouble(cursor.getColumnIndex("lastUpdated")),
                                cursor.getString(cursor.getColumnIndex("cacheStatus")));
            }
        } catch (Exception ex) { ex.printStackTrace(); } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Empties all four tables regardless of cacheStatus, but keeps their schema. A failure part
     * way leaves the earlier deletes in place.
     */
    protected void clearAll() {
        try {
            // WHERE 1 matches every row.
            database.execSQL("DELETE FROM factors WHERE 1");
            database.execSQL("DELETE FROM tests WHERE 1");
            database.execSQL("DELETE FROM projects WHERE 1");
            database.execSQL("DELETE FROM conversions WHERE 1");
        } catch (SQLException e) { WTCoreLog.error("An error occurred while deleting data: " + e); }
    }

    /**
     * Removes one status from projects, factors and tests; conversions are kept because that table
     * has no cacheStatus column.
     */
    void deleteByCacheStatus(String cacheStatus) {
        String[] params = new String[]{cacheStatus};
        try {
            database.delete("factors", "cacheStatus = ?", params);
            database.delete("projects", "cacheStatus = ?", params);
            database.delete("tests", "cacheStatus = ?", params);
        } catch (SQLException e) { WTCoreLog.error("An error occurred while deleting data: " + e.getMessage()); }
    }

    /**
     * Deletes tests whose expiration is below the current millisecond clock in every status, so
     * this can also remove staged "temp" tests. The number is concatenated into the SQL text,
     * which is possible here because it is a long.
     */
    protected void deleteExpiredTests() {
        try {
            database.execSQL("DELETE FROM tests WHERE expiration<" + System.currentTimeMillis());
        } catch (SQLException e) { WTCoreLog.error("An error occurred while cleaning the expired tests: " + e.getMessage()); }
    }

    /**
     * Returns the largest project row id. The -1 start value is what callers get when the query
     * throws or returns no row.
     */
    protected long getMaxProjectId() {
        long ret = -1;
        Cursor cursor = null;
        try {
            // MAX_ID is a column alias so the result can be read by name.
            cursor = database.rawQuery("SELECT MAX(identifier)MAX_ID FROM projects", null);
            if (cursor.moveToNext())
                ret = cursor.getLong(cursor.getColumnIndex("MAX_ID"));
        } catch (Exception ex) { ex.printStackTrace(); } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Same as getMaxProjectId, but for the tests table.
     */
    protected long getMaxTestId() {
        long ret = -1;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT MAX(identifier)MAX_ID FROM tests", null);
            if (cursor.moveToNext())
                ret = cursor.getLong(cursor.getColumnIndex("MAX_ID"));
        } catch (Exception ex) { ex.printStackTrace(); } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Adds a project row stamped with the current time in milliseconds, stored in the DOUBLE
     * lastUpdated column. It does not check for an existing row with the same domain and status.
     */
    void insertProject(long domainIdentifier, String cacheStatus) {
        try {
            ContentValues values = new ContentValues();
            values.put("domainIdentifier", domainIdentifier);
            values.put("lastUpdated", System.currentTimeMillis());
            values.put("cacheStatus", cacheStatus);
            database.insert("projects", null, values);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns the factors that belong to one test row within one status. Unlike readFactor-based
     * readers, a row that fails to decode is logged and skipped, so the list never holds nulls.
     */
    List<WTOptFactor> getFactorsByTestId(long testId, String cacheStatus) {
        List<WTOptFactor> ret = new ArrayList<>();
        Cursor cursor = null;
        try {
            WTOptFactor factor = null;
            String factorIdentifier = null;
            byte[] rawData;
            String value = null;
            String wtIdentifier = null;
            String factorType = null;
            String cacheStatuFactor = null;
            // testIdentifier is matched against the test's row identifier, the same value getTest
            // takes.
            cursor = database.query(
                    "factors",
                    null,
                    "testIdentifier = ? AND cacheStatus = ?",
                    new String[]{String.valueOf(testId), cacheStatus},
                    null,
                    null,
                    null);
            // The testId argument is passed to each factor instead of the column value; the query
            // filter makes them equal.
            while (cursor.moveToNext()) {
                factor = null;
                factorIdentifier = cursor.getString(cursor.getColumnIndex("factorIdentifier"));
                factorType = cursor.getString(cursor.getColumnIndex("factorType"));
                rawData = cursor.getBlob(cursor.getColumnIndex("rawValue"));
                wtIdentifier = cursor.getString(cursor.getColumnIndex("wtIdentifier"));
                cacheStatuFactor = cursor.getString(cursor.getColumnIndex("cacheStatus"));
                value = new String(rawData);
                // Per-row try so one bad payload does not lose the rest of the list.
                try {
                    if (WTOptImageFactor.class.getSimpleName().equals(factorType)) {
                        factor =
                                new WTOptImageFactor(
                                        value, factorIdentifier, testId, wtIdentifier, cacheStatuFactor);
                    }
                    // The checks are independent ifs, not else-ifs; at most one can match because
                    // factorType holds a single name.
                    if (WTOptMultivariateFactor.class.getSimpleName().equals(factorType)) {
                        JSONObject jsonObject = new JSONObject(value);
                        factor =
                                new WTOptMultivariateFactor(
                                        jsonObject, factorIdentifier, testId, wtIdentifier, cacheStatuFactor);
                    }
                    if (WTOptSwitchingFactor.class.getSimpleName().equals(factorType)) {
                        Integer integerValue = Integer.valueOf(value);
                        factor =
                                new WTOptSwitchingFactor(integerValue, factorIdentifier, testId, wtIdentifier);
                    }
                } catch (Exception ex) {
                    WTCoreLog.error("getFactorForTestIdentifier failed: " + ex.getMessage());
                    // Skips straight to the next row; factor was reset at the top of the loop, so
                    // no earlier value leaks through.
                    continue;
                }
                // Unknown factor types leave factor null and are dropped here.
                if (factor != null) ret.add(factor);
            }
        } catch (Exception ex) { ex.printStackTrace(); } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Finds a test by guid within one status. A null or empty guid returns null before any query;
     * otherwise the first matching row is used.
     */
    WTOptTest getTestByGuid(String guid, String cacheStatus) {
        if (WTCoreUtils.isNullOrEmpty(guid)) return null;
        String[] params = new String[]{guid, cacheStatus};
        WTOptTest test = null;
        Cursor cursor = null;
        try {
            cursor = database.query("tests", null, "guid= ? AND cacheStatus = ?", params, null, null, null);
            if (cursor.moveToNext()) test =
                            new WTOptTest(
                                    cursor.getLong(cursor.getColumnIndex("projectIdentifier")),
                                    cursor.getLong(cursor.getColumnIndex("identifier")),
                                    cursor.getString(cursor.getColumnIndex("guid")),
                                    cursor.getString(cursor.getColumnIndex("projectLocation")),
                                    cursor.getInt(cursor.getColumnIndex("experimentId")),
                                    cursor.getInt(cursor.getColumnIndex("testId")),
                                    cursor.getString(cursor.getColumnIndex("testAlias")),
                                    cursor.getInt(cursor.getColumnIndex("projectId")),
                                    cursor.getString(cursor.getColumnIndex("projectTypeId")),
                                    cursor.getString(cursor.getColumnIndex("personalizedId")),
                                    cursor.getDouble(cursor.getColumnIndex("expiration")),
                                    cursor.getString(cursor.getColumnIndex("cacheStatus")));
        } catch (Exception ex) { ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return test;
    }

    /**
     * Finds a test by its testId column, which is distinct from the row identifier used by
     * getTest. Only the first match is returned.
     */
    WTOptTest getTestByTestId(long testId, String cacheStatus) {
        WTOptTest test = null;
        Cursor cursor = null;
        try {
            cursor = database.query("tests", null, "testId= ? AND cacheStatus = ?",
                new String[]{String.valueOf(testId), cacheStatus}, null, null, null);
            if (cursor.moveToNext()) test =
                            new WTOptTest(
                                    cursor.getLong(cursor.getColumnIndex("projectIdentifier")),
                                    cursor.getLong(cursor.getColumnIndex("identifier")),
                                    cursor.getString(cursor.getColumnIndex("guid")),
                                    cursor.getString(cursor.getColumnIndex("projectLocation")),
                                    cursor.getInt(cursor.getColumnIndex("experimentId")),
                                    cursor.getInt(cursor.getColumnIndex("testId")),
                                    cursor.getString(cursor.getColumnIndex("testAlias")),
                                    cursor.getInt(cursor.getColumnIndex("projectId")),
                                    cursor.getString(cursor.getColumnIndex("projectTypeId")),
                                    cursor.getString(cursor.getColumnIndex("personalizedId")),
                                    cursor.getDouble(cursor.getColumnIndex("expiration")),
                                    cursor.getString(cursor.getColumnIndex("cacheStatus")));
        } catch (Exception ex) { ex.printStackTrace(); } finally {
            if (cursor != null) cursor.close();
        }
        return test;
    }

    /**
     * Returns all published tests whose testId is in the list; statuses other than "current" are
     * never included. Ids are bound with String.valueOf, so any element type works as long as its
     * string form matches the stored number.
     */
    List<WTOptTest> getTestsByTestIds(List testIds) {
        // one bound placeholder per id keeps the values out of the SQL text
        String ids = TextUtils.join(",", Collections.nCopies(testIds.size(), "?"));
        // One slot per id plus one for the status. For ids [7, 9] the clause becomes "testId IN (
        // ?,? ) AND cacheStatus = ?" with params {"7", "9", "current"}.
        String[] params = new String[testIds.size() + 1];
        int index = 0;
        for (Object testId : testIds) {
            params[index++] = String.valueOf(testId);
        }
        // The status must be last because its placeholder follows the IN list in the clause.
        params[index] = "current";
        List<WTOptTest> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor =
                    database.query("tests", null, "testId IN ( " + ids + " ) AND cacheStatus = ?",
                            params, null, null, null);
            while (cursor.moveToNext()) {
                WTOptTest test =
                        new WTOptTest(
                                cursor.getLong(cursor.getColumnIndex("projectIdentifier")),
                                cursor.getLong(cursor.getColumnIndex("identifier")),
                                cursor.getString(cursor.getColumnIndex("guid")),
                                cursor.getString(cursor.getColumnIndex("projectLocation")),
                                cursor.getInt(cursor.getColumnIndex("experimentId")),
                                cursor.getInt(cursor.getColumnIndex("testId")),
                                cursor.getString(cursor.getColumnIndex("testAlias")),
                                cursor.getInt(cursor.getColumnIndex("projectId")),
                                cursor.getString(cursor.getColumnIndex("projectTypeId")),
                                cursor.getString(cursor.getColumnIndex("personalizedId")),
                                cursor.getDouble(cursor.getColumnIndex("expiration")),
                                cursor.getString(cursor.getColumnIndex("cacheStatus")));
                result.add(test);
            }
        } catch (Exception ex) { ex.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Adds a new test row; the row identifier comes from AUTOINCREMENT and can be read back
     * through getMaxTestId. No duplicate check is made on guid, testId or alias.
     */
    void insertTest(
            String guid,
            long projectIdentifier,
            long experimentId,
            long testId,
            String projectTypeId,
            long projectId,
            String testAlias,
            double expiration,
            String projectLocation,
            String personalId,
            String cacheStatus) {
        try {
            ContentValues values = new ContentValues();
            values.put("projectIdentifier", projectIdentifier);
            values.put("guid", guid);
            values.put("projectLocation", projectLocation);
            values.put("experimentId", experimentId);
            values.put("testId", testId);
            values.put("projectId", projectId);
            values.put("testAlias", testAlias);
            values.put("projectTypeId", projectTypeId);
            values.put("personalizedId", personalId);
            values.put("expiration", expiration);
            values.put("cacheStatus", cacheStatus);
            database.insert("tests", null, values);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Overwrites the row with the given identifier and status. The cacheStatus column is set to
     * the same value it was matched on, so this cannot move a test between statuses; if no row
     * matches, nothing changes.
     */
    void updateTest(
            String guid,
            long projectIdentifier,
            long experimentId,
            long testId,
            String projectTypeId,
            long projectId,
            String testAlias,
            double expiration,
            String projectLocation,
            String personalId,
            long identifier,
            String cacheStatus) {
        try {
            String[] params = new String[]{String.valueOf(identifier), cacheStatus};
            ContentValues values = new ContentValues();
            values.put("projectIdentifier", projectIdentifier);
            values.put("guid", guid);
            values.put("projectLocation", projectLocation);
            values.put("experimentId", experimentId);
            values.put("testId", testId);
            values.put("projectId", projectId);
            values.put("testAlias", testAlias);
            values.put("projectTypeId", projectTypeId);
            values.put("personalizedId", personalId);
            values.put("expiration", expiration);
            values.put("cacheStatus", cacheStatus);
            database.update("tests", values, "identifier = ? AND cacheStatus = ?", params);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Looks up a conversion by its id. conversionId is UNIQUE, so the loop maps at most one row;
     * null means no match or a failure.
     */
    WTOptConversion getConversion(String conversionId) {
        WTOptConversion ret = null;
        Cursor cursor = null;
        String [] params = new String[]{conversionId};
        try {
            cursor = database.rawQuery("SELECT * FROM conversions WHERE conversionId = ?", params);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("conversionId"));
                String point = cursor.getString(cursor.getColumnIndex("conversionPoint"));
                int typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
                String testAlias = cursor.getString(cursor.getColumnIndex("testAlias"));
                String wtIdentifier = cursor.getString(cursor.getColumnIndex("wtIdentifier"));
                ret = new WTOptConversion(id, point, typeId, testAlias, wtIdentifier);
            }
        } catch (Exception ex) { WTCoreLog.error("Failed to get conversion fot ID: ", ex);
        } finally {
            if (cursor != null) cursor.close();
        }
        return ret;
    }

    /**
     * Finds conversions whose stored wtIdentifier contains the given one between colons. For "abc"
     * the pattern is "%:abc:%", matching a stored value such as "x:abc:y" but not a bare "abc". A
     * null argument becomes the literal pattern "%:null:%".
     */
    List<WTOptConversion> getConversionsByWtIdentifier(String wtIdentifier) {
        List<WTOptConversion> result = new ArrayList<>();
        Cursor cursor = null;
        String s = String.format("%s%s%s", "%:", wtIdentifier, ":%");
        try {
            cursor = database.rawQuery("SELECT * FROM conversions WHERE wtIdentifier Like ?", new String[]{s});
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("conversionId"));
                String point = cursor.getString(cursor.getColumnIndex("conversionPoint"));
                int typeId = cursor.getInt(cursor.getColumnIndex("typeId"));
                String testAlias = cursor.getString(cursor.getColumnIndex("testAlias"));
                String wtId = cursor.getString(cursor.getColumnIndex("wtIdentifier"));
                WTOptConversion conversion = new WTOptConversion(id, point, typeId, testAlias, wtId);
                result.add(conversion);
            }
        } catch (Exception ex) { WTCoreLog.error("Faled to get conversion fot wtIdentifier: ", ex);
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Adds a conversion. conversionId is UNIQUE, and conversionPoint and testAlias are NOT NULL,
     * so a repeated id or a null point or alias cannot be stored. An existing id has to go through
     * updateConversion.
     */
    void insertConversion(
            String conversionId, String conversionPoint, int typeId, String alias, String wtIdentifier) {
        try {
            ContentValues values = new ContentValues();
            values.put("conversionId", conversionId);
            values.put("conversionPoint", conversionPoint);
            values.put("typeId", typeId);
            values.put("testAlias", alias);
            values.put("wtIdentifier", wtIdentifier);
            database.insert("conversions", null, values);
        } catch (Exception e) { WTCoreLog.error("Failed to insert conversion: ", e); }
    }

    /**
     * Rewrites everything except conversionId, which stays as the key. No row is created if the id
     * does not exist.
     */
    void updateConversion(
            String conversionId, String conversionPoint, int typeId, String alias, String wtIdentifier) {
        try {
            String[] params = new String[]{String.valueOf(conversionId)};
            ContentValues values = new ContentValues();
            values.put("typeId", typeId);
            values.put("conversionPoint", conversionPoint);
            values.put("testAlias", alias);
            values.put("wtIdentifier", wtIdentifier);
            database.update("conversions", values, "conversionId = ?", params);
        } catch (Exception e) { WTCoreLog.error("Failed to update conversion table: ", e); }
    }

    /**
     * Runs only when the database file is first created, making the four tables with the same
     * definitions the rest of the class relies on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS factors(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,factorType TEXT DEFAULT (null) ,rawValue BLOB,testIdentifier INTEGER,factorIdentifier TEXT, wtIdentifier TEXT, cacheStatus TEXT )");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS projects(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, domainIdentifier INTEGER, lastUpdated DOUBLE, cacheStatus TEXT )");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS tests(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, guid TEXT, projectIdentifier INTEGER, projectTypeId TEXT, testId INTEGER, experimentId INTEGER, testAlias TEXT, expiration DOUBLE, projectLocation TEXT, personalizedId TEXT, projectId INTEGER, cacheStatus TEXT )");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS conversions(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, conversionId TEXT NOT NULL UNIQUE, conversionPoint TEXT NOT NULL, typeId INTEGER NOT NULL, testAlias TEXT NOT NULL, wtIdentifier TEXT)");
        } catch (SQLException ex) {
            db.execSQL("DROP TABLE IF EXISTS factors");
            db.execSQL("DROP TABLE IF EXISTS tests");
            db.execSQL("DROP TABLE IF EXISTS projects");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS factors(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,factorType TEXT DEFAULT (null) ,rawValue BLOB,testIdentifier INTEGER,factorIdentifier TEXT, wtIdentifier TEXT, cacheStatus TEXT )");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS projects(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, domainIdentifier INTEGER, lastUpdated DOUBLE, cacheStatus TEXT )");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS tests(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, guid TEXT, projectIdentifier INTEGER, projectTypeId TEXT, testId INTEGER, experimentId INTEGER, testAlias TEXT, expiration DOUBLE, projectLocation TEXT, personalizedId TEXT, projectId INTEGER, cacheStatus TEXT )");
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS conversions(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, conversionId TEXT NOT NULL UNIQUE, conversionPoint TEXT NOT NULL, typeId INTEGER NOT NULL, testAlias TEXT NOT NULL, wtIdentifier TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * Opens or creates "opdb.sqlite", then probes each table for columns that older files lack and
     * adds them. It runs once per process because the holder allows only one instance.
     */
    private WTOptDatabase(Context context) {
        super(context, "opdb.sqlite", null, 1);

        // Opening writable here triggers onCreate for a new file, so the tables exist before the
        // probes below run.
        this.database = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            // SELECT * exposes the current column set; getColumnIndex returns -1 for a column the
            // table does not have.
            cursor = database.rawQuery("SELECT * FROM projects", null);
            if (-1 == cursor.getColumnIndex("lastUpdated")) {
                database.execSQL("ALTER TABLE projects ADD COLUMN lastUpdated DOUBLE");
            }

            // add wtIdentifier column if missing
            cursor.close();
            // Existing factors get wtIdentifier as NULL, so they match no wtIdentifier filter
            // until they are rewritten.
            cursor = database.rawQuery("SELECT * FROM factors", null);
            if (-1 == cursor.getColumnIndex("wtIdentifier")) {
                database.execSQL("ALTER TABLE factors ADD COLUMN wtIdentifier TEXT ");
            }

            // add personalizedId column if missing
            cursor.close();
            // Cached tests are wiped before this column is added, so no old row is left without a
            // personalizedId.
            cursor = database.rawQuery("SELECT * FROM tests", null);
            if (-1 == cursor.getColumnIndex("personalizedId")) {
                database.execSQL("DELETE FROM tests;");
                database.execSQL("ALTER TABLE tests ADD COLUMN personalizedId TEXT ");
            }

            // add projectId column if missing
            cursor.close();
            // Requeried because the table may have just changed, and the previous cursor is
            // already closed.
            cursor = database.rawQuery("SELECT * FROM tests", null);
            if (-1 == cursor.getColumnIndex("projectId")) {
                // Same wipe-then-alter step for projectId, so old tests are fetched again instead
                // of being kept with a missing value.
                database.execSQL("DELETE FROM tests;");
                database.execSQL("ALTER TABLE tests ADD COLUMN projectId INTEGER");
            }

            // add conversions table
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS conversions(identifier INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, conversionId TEXT NOT NULL UNIQUE, conversionPoint TEXT NOT NULL, typeId INTEGER NOT NULL, testAlias TEXT NOT NULL, wtIdentifier TEXT)");
        } catch (Exception ex) { ex.printStackTrace();
        } finally {
            // Closes whichever cursor was opened last, including when a probe throws part way
            // through.
            if (cursor != null) cursor.close();
        }
    }
}
