/*
 * Gives each database wrapper the single shared main DbContext, obtained through DbContextHelper
 * from the application context.
 */
package com.autonavi.jalnovio.db;

import android.content.Context;

import com.autonavi.baselib.db.DbContext;

public abstract class DbBase {
	public DbContext dbContext;
	public DbBase(Context context) {
		dbContext = DbContextHelper.getMainDbContext(context.getApplicationContext());
	}
}
