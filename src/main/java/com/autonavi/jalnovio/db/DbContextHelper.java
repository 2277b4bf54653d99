/*
 * Lazily builds and caches one DbContext for the main database, reading its name and version from
 * app resources on first use. Later calls return the cached object, whatever Context they pass.
 */
package com.autonavi.jalnovio.db;

import android.content.Context;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.jalnovio.R;

public class DbContextHelper {
	private static int mainDbVersion = -1;
	private static String mainDbName;
	private static DbContext mainDbContext;
	public static DbContext getMainDbContext(Context context) {
		if(mainDbName == null) {
			mainDbName = context.getResources().getString(R.string.main_db_name);
		}
		// -1 marks the version as not yet read from resources.
		if(mainDbVersion == -1) {
			mainDbVersion = context.getResources().getInteger(R.integer.main_db_version);
		}
		if(mainDbContext == null) {
			mainDbContext = DbContext.getInstance(context, mainDbName, mainDbVersion);
		}
		return mainDbContext;
	}
}
