/*
 * Binds the shared history logic to the key "WhereYou" with a cap of 20 entries.
 */
package com.autonavi.jalnovio.da;

import android.content.Context;

/**
 * 
 * “设置你在哪”的历史记录
 *
 */
public class DaSetWhereYou extends DaHistory{
	private static final Integer HISTORY_MAXROW = 20;
	private static final String HISTORY_KEY = "WhereYou";
	
	public DaSetWhereYou(Context appContext){
		super(appContext, HISTORY_KEY, HISTORY_MAXROW);
	}
	
}
