/*
 * Maps rows of the SIM info table at SimInfo.CONTENT_URI, one row per known card, into SIMInfo
 * value objects, and writes single columns back. Each lookup queries through the context's
 * ContentResolver, converts the first row or each row with fromCursor, and closes the cursor in a
 * finally block, even when it returns early. Each update addresses one row by appending the row id
 * to the table URI. It returns the provider's affected-row count, or a negative error constant
 * when the arguments fail validation. insertICCId registers a card by ICC id, either creating its
 * row or moving its slot.
 */
package com.autonavi.baselib.os;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain holder with public fields that only fromCursor fills. The private constructor means
 * callers get instances through the static lookups.
 */
public class SIMInfo {

    /**
     * The card's row _ID. The lookups and setters treat only values above zero as valid ids.
     */
    public long mSimId;
    public String mICCId;
    public String mDisplayName = "";
    public String mNumber = "";
    public int mDispalyNumberFormat = SimInfo.DISLPAY_NUMBER_DEFAULT;
    public int mDataRoaming = SimInfo.DATA_ROAMING_DEFAULT;
    public int mColor;
    /**
     * Stays SLOT_NONE (-1) until a row is read, and any value read from the table replaces it.
     */
    public int mSlot = SimInfo.SLOT_NONE;

    /**
     * Holds the same values as SimInfo.ERROR_GENERAL and SimInfo.ERROR_NAME_EXIST. The setters
     * here return the SimInfo constants.
     */
    public static class ErrorCode {
        /** DB error */
        public static final int ERROR_GENERAL = -1;
        /** DB error. It means there is duplication record in DB */
        public static final int ERROR_NAME_EXIST = -2;
    }

    /**
     * Column names and constants for the SIM info table. BaseColumns supplies the _ID column that
     * fromCursor and the by-id URIs depend on.
     */
    public static final class SimInfo implements BaseColumns {

        /** The content:// style URL for this table */
        public static final Uri CONTENT_URI = Uri.parse("content://telephony/siminfo");

        /**
         * 显示名称
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String DISPLAY_NAME = "display_name";

        /**
         * 号码
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String NUMBER = "number";

        /**
         * 显示号码格式
         * <P>
         * Type: INT
         * </P>
         */
        public static final String DISPLAY_NUMBER_FORMAT = "display_number_format";

        /**
         * Icc Id
         * <P>
         * Type: TEXT
         * </P>
         */
        public static final String ICC_ID = "icc_id";
        /**
         * 是否在国内
         * <P>
         * Type: INT
         * </P>
         */
        public static final String DATA_ROAMING = "data_roaming";
        /**
         * 颜色
         * <P>
         * Type: INT
         * </P>
         */
        public static final String COLOR = "color";

        /**
         * Slot the SIM card is inserted in
         * <P>
         * Type: INT
         * </P>
         */
        public static final String SLOT = "slot";
        /* SIM does not inserted */
        public static final int SLOT_NONE = -1;

        /* color for SIM card */
        public static final int COLOR_1 = 0;
        public static final int COLOR_2 = 1;
        public static final int COLOR_3 = 2;
        public static final int COLOR_4 = 3;
        public static final int COLOR_5 = 4;
        public static final int COLOR_6 = 5;
        public static final int COLOR_7 = 6;
        public static final int COLOR_8 = 7;

        /* error code */
        public static final int ERROR_GENERAL = -1;
        public static final int ERROR_NAME_EXIST = -2;

        /* default value */
        public static final String DEFAULT_SORT_ORDER = "name ASC";
        public static final int DATA_ROAMING_DEFAULT = 0;
        public static final int COLOR_DEFAULT = 0;
        /**
         * Equals DISPLAY_NUMBER_FIRST, so a new SIMInfo starts with that format until a row is
         * read.
         */
        public static final int DISLPAY_NUMBER_DEFAULT = 1;

        /* display number format */
        public static final int DISPALY_NUMBER_NONE = 0;
        public static final int DISPLAY_NUMBER_LAST = 2;
        public static final int DISPLAY_NUMBER_FIRST = 1;

        /* data roaming */
        public static final int DATA_ROAMING_ENABLE = 1;
        public static final int DATA_ROAMING_DISABLE = 0;

        /**
         * Default name's MIN index
         */
        public static final int DEFAULT_NAME_MIN_INDEX = 1;

        /**
         * Default name's MAX index
         */
        public static final int DEFAULT_NAME_MAX_INDEX = 99;

    }

    private SIMInfo() {

    }

    /**
     * Reads the row the cursor currently points at, so the caller must first move the cursor onto
     * a row. Each column is looked up by name, which means the query must have used the full
     * projection (null). A missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException.
     */
    private static SIMInfo fromCursor(Cursor cursor) {
        /** Wrap to get data from a SIM record cursor */
        SIMInfo siminfo = new SIMInfo();

        siminfo.mSimId = cursor.getLong(cursor.getColumnIndexOrThrow(SimInfo._ID));
        siminfo.mICCId = cursor.getString(cursor.getColumnIndexOrThrow(SimInfo.ICC_ID));
        siminfo.mDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(SimInfo.DISPLAY_NAME));
        siminfo.mNumber = cursor.getString(cursor.getColumnIndexOrThrow(SimInfo.NUMBER));
        siminfo.mDispalyNumberFormat =
                cursor.getInt(cursor.getColumnIndexOrThrow(SimInfo.DISPLAY_NUMBER_FORMAT));
        siminfo.mColor = cursor.getInt(cursor.getColumnIndexOrThrow(SimInfo.COLOR));
        siminfo.mDataRoaming =
                cursor.getInt(cursor.getColumnIndexOrThrow(SimInfo.DATA_ROAMING));
        siminfo.mSlot = cursor.getInt(cursor.getColumnIndexOrThrow(SimInfo.SLOT));
        return siminfo;
    }

    public static List<SIMInfo> getInsertedSIMList(Context ctx) {
        List<SIMInfo> simList = new ArrayList<SIMInfo>();
        // The selection is built by concatenation. SLOT_NONE is -1, so it reads slot!=-1 and keeps
        // only cards that are currently in a slot.
        Cursor cursor = ctx.getContentResolver().query(SimInfo.CONTENT_URI, null, SimInfo.SLOT
                + "!=" + SimInfo.SLOT_NONE, null, null);

        try {
            if (cursor != null) {
                // moveToNext starts before the first row, so each row is visited once. An empty or
                // null cursor leaves the list empty rather than returning null.
                while (cursor.moveToNext()) {
                    SIMInfo siminfo = fromCursor(cursor);
                    simList.add(siminfo);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return simList;
    }

    /**
     * Works like getInsertedSIMList but has no selection, so cards whose slot is SLOT_NONE are
     * included.
     */
    public static List<SIMInfo> getAllSIMList(Context ctx) {
        List<SIMInfo> simList = new ArrayList<SIMInfo>();
        Cursor cursor = ctx.getContentResolver().query(SimInfo.CONTENT_URI, null, null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SIMInfo siminfo = fromCursor(cursor);
                    simList.add(siminfo);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return simList;
    }

    public static SIMInfo getSIMInfoById(Context ctx, long simId) {
        // Rejects zero and negative ids before any query is made and returns null.
        if (!(simId > 0)) {
            return null;
        }

        SIMInfo simInfo = null;

        // Appending the id addresses a single row; for example, id 5 becomes CONTENT_URI followed
        // by /5.
        Cursor cursor = ctx.getContentResolver().query(
                ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), null, null, null, null);
        try {
            if (cursor != null) {
                // Only the first row is read. Null is returned when nothing matches or the cursor
                // is null.
                if (cursor.moveToFirst()) {
                    simInfo = fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return simInfo;
    }

    public static SIMInfo getSIMInfoByName(Context ctx, String name) {
        if (name == null) {
            return null;
        }

        SIMInfo simInfo = null;

        // The name is passed as a bound argument for the ? placeholder rather than spliced into
        // the selection. When several rows share the name, only the first row returned is used.
        Cursor cursor = ctx.getContentResolver().query(SimInfo.CONTENT_URI, null,
                SimInfo.DISPLAY_NAME + "=?", new String[] {
                    name
                }, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    simInfo = fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return simInfo;
    }

    public static SIMInfo getSIMInfoBySlot(Context ctx, int slot) {
        // Slot 0 is valid. SLOT_NONE and any other negative slot return null without a query.
        if (!(slot >= 0)) {
            return null;
        }

        SIMInfo simInfo = null;

        // Selection arguments are strings, so slot 1 is sent as the text 1.
        Cursor cursor = ctx.getContentResolver().query(SimInfo.CONTENT_URI, null,
                SimInfo.SLOT + "=?", new String[] {
                    String.valueOf(slot)
                }, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    simInfo = fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return simInfo;
    }

    /**
     * Looks up a card by ICC id. A null id returns null instead of throwing, unlike insertICCId.
     */
    public static SIMInfo getSIMInfoByICCId(Context ctx, String iccId) {
        if (iccId == null) {
            return null;
        }

        SIMInfo simInfo = null;

        Cursor cursor = ctx.getContentResolver().query(SimInfo.CONTENT_URI, null,
                SimInfo.ICC_ID + "=?", new String[] {
                    iccId
                }, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    simInfo = fromCursor(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return simInfo;
    }

    public static int getSlotById(Context ctx, long simId) {
        if (!(simId > 0)) {
            return -1;
        }

        // Only the slot column is projected, so the value is read by position 0 and fromCursor
        // cannot be used here.
        Cursor cursor = ctx.getContentResolver().query(
                ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId),
                new String[] {
                    SimInfo.SLOT
                }, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Returning inside try still runs the finally block, so the cursor is closed.
                    return cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Reached for a null cursor or when no row matches. -1 equals SLOT_NONE, so the result
        // alone does not tell a missing row apart from a card that has no slot.
        return -1;
    }

    /**
     * Returns the slot of the first row whose display name equals name, or -1 for a null name, a
     * null cursor or no match.
     */
    public static int getSlotByName(Context ctx, String name) {
        if (name == null) {
            return -1;
        }

        Cursor cursor = ctx.getContentResolver()
                .query(SimInfo.CONTENT_URI,
                        new String[] {
                            SimInfo.SLOT
                        }, SimInfo.DISPLAY_NAME + "=?", new String[] {
                            name
                        }, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * Counts rows with slot!=-1 through getCount without reading them, and returns 0 when the
     * cursor is null.
     */
    public static int getInsertedSIMCount(Context ctx) {
        Cursor cursor = ctx.getContentResolver().query(SimInfo.CONTENT_URI, null,
                SimInfo.SLOT + "!=" + SimInfo.SLOT_NONE, null, null);

        try {
            if (cursor != null) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Counts every row, whether inserted or not, and returns 0 when the cursor is null.
     */
    public static int getAllSIMCount(Context ctx) {
        Cursor cursor = ctx.getContentResolver().query(SimInfo.CONTENT_URI, null, null, null, null);

        try {
            if (cursor != null) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns ERROR_GENERAL (-1) for a null name or an id that is not above zero. Returns
     * ERROR_NAME_EXIST (-2) when the name is already taken. Otherwise returns the number of rows
     * updated, which is 0 when no row has that id.
     */
    public static int setDisplayName(Context ctx, String displayName, long simId) {
        if (displayName == null || !(simId > 0)) {
            return SimInfo.ERROR_GENERAL;
        }

        // Query to check whether there is a duplicated name.
        Cursor cursor =
                ctx.getContentResolver().query(SimInfo.CONTENT_URI, new String[] {
                    SimInfo._ID
                }, SimInfo.DISPLAY_NAME + "=?",
                        new String[] {
                            displayName
                        }, null);
        try {
            if (cursor != null) {
                // The check covers every row, including the card being renamed, so setting a
                // card's current name again returns ERROR_NAME_EXIST. The check and the update are
                // separate provider calls.
                if (cursor.getCount() > 0) {
                    return SimInfo.ERROR_NAME_EXIST;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Save to DB
        final ContentValues values = new ContentValues(1);
        values.put(SimInfo.DISPLAY_NAME, displayName);
        final int count = ctx.getContentResolver().update(
                ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), values, null, null);
        return count;
    }

    /**
     * Unlike setDisplayName, this has no duplicate check. It returns ERROR_GENERAL for a null
     * number or an invalid id, and otherwise the updated-row count.
     */
    public static int setNumber(Context ctx, String number, long simId) {
        if (number == null || !(simId > 0)) {
            return SimInfo.ERROR_GENERAL;
        }

        // Save to DB
        final ContentValues values = new ContentValues(1);
        values.put(SimInfo.NUMBER, number);
        final int count = ctx.getContentResolver().update(
                ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), values, null, null);
        return count;
    }

    public static int setDispalyNumberFormat(Context ctx, int format, long simId) {
        // Any non-negative format passes, not only the display format constants 0 to 2.
        if (!(format >= 0) || !(simId > 0)) {
            return SimInfo.ERROR_GENERAL;
        }

        // Save to DB
        final ContentValues values = new ContentValues(1);
        values.put(SimInfo.DISPLAY_NUMBER_FORMAT, format);
        final int count = ctx.getContentResolver().update(
                ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), values, null, null);
        return count;
    }

    public static int setDataRoaming(Context ctx, int roaming, long simId) {
        // Any non-negative roaming value passes as well; DATA_ROAMING_ENABLE and
        // DATA_ROAMING_DISABLE are 1 and 0.
        if (!(roaming >= 0) || !(simId > 0)) {
            return SimInfo.ERROR_GENERAL;
        }

        // Save to DB
        final ContentValues values = new ContentValues(1);
        values.put(SimInfo.DATA_ROAMING, roaming);
        final int count = ctx.getContentResolver().update(
                ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), values, null, null);
        return count;
    }

    /**
     * Registers a card by ICC id: an existing row keeps its id and only its slot changes, and
     * otherwise a new row is inserted. A null iccId throws IllegalArgumentException. For example,
     * if a row with id 3 and slot -1 is called with slot 0, it gets slot 0 and the method returns
     * the table URI with /3 appended.
     */
    public static Uri insertICCId(Context aContext, String iccId, int slot) {
        if (iccId == null) {
            throw new IllegalArgumentException("ICCId should not null.");
        }

        final ContentResolver resolver = aContext.getContentResolver();
        Cursor cursor =
                resolver.query(SimInfo.CONTENT_URI, new String[] {
                        SimInfo._ID, SimInfo.SLOT
                }, SimInfo.ICC_ID + "=?", new String[] {
                    iccId
                }, null);
        Uri uri = null;
        try {
            // have the record
            if ((cursor != null) && cursor.moveToFirst()) {
                // Columns come back in projection order, so 0 is _ID and 1 is SLOT.
                long simId = cursor.getLong(0);
                int oldSlot = cursor.getInt(1);

                uri = ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId);
                // update the slot
                if (slot != oldSlot) {
                    ContentValues values = new ContentValues(1);
                    values.put(SimInfo.SLOT, slot);
                    resolver.update(uri, values, null, null);
                }
            } else {
                ContentValues values = new ContentValues();

                values.put(SimInfo.ICC_ID, iccId);
                // -1 lies outside COLOR_1 to COLOR_8 (0 to 7). This call gives the new row no
                // display name, number or roaming value.
                values.put(SimInfo.COLOR, -1);

                values.put(SimInfo.SLOT, slot);
                // The returned URI is whatever the provider's insert gives back for the new row.
                uri = resolver.insert(SimInfo.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return uri;
    }
}
