package com.zenvivio.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The label and download-file tables made when the database is first opened. */
@RunWith(RobolectricTestRunner.class)
public class DBCreatorTest {

    @Test
    public void firstOpenCreatesTheDownloadFileTable() {
        SQLiteDatabase db = new DBCreator().getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("filename", "beijing.dat");
        row.put("lasttime", 1L);
        row.put("citycode", "010");
        row.put("filesize", 2048L);
        db.insertOrThrow("downfile", null, row);

        assertEquals(1, db.query("downfile", null, null, null, null, null, null).getCount());
        db.close();
    }
}
