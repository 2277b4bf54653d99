/*
 * Base for keyed history lists: a subclass fixes a key and a maximum length. Each method forwards
 * to the DmHistory singleton for the stored Context, passing that key, and also the length on
 * writes. Nothing is cached here, so every read goes back to DmHistory.
 */
package com.autonavi.jalnovio.da;

import android.content.Context;
import android.widget.Toast;

import com.autonavi.jalnovio.dm.DmHistory;

import java.util.List;

public abstract class DaHistory {
	private Context mAppContext;
	private String mHistoryKey;
	/**
	 * Passed on every put so the store can cap the list; this class never checks it.
	 */
	private Integer mHistoryMaxLen;
	
	/*
	 * 构造一个HistoryKey
	 */
	protected DaHistory(Context appContext, String historyKey, Integer maxLen){
		this.mAppContext = appContext;
		this.mHistoryKey = historyKey;
		this.mHistoryMaxLen = maxLen;
	}
	
	/** 
	 * 将信息列表存入该key对应的历史记录中。
	 * 此方法适用于对历史进行大量的更新
	 * @param values 需要存入历史记录的列表
	 * @see  DmHistory#putHistory
	 */
	public void putHistory(List<String> values){
		DmHistory.getInstance(mAppContext).putHistory(mHistoryKey, mHistoryMaxLen, values);
	}
	
	/** 
	 * 将一条信息存入该key对应的历史记录中。
	 * 此方法适用于对历史进行小量的更新
	 * @param value 需要存入历史记录的信息
	 * @see  DmHistory#putHistory
	 */
	public void putHistory(String value){
		DmHistory.getInstance(mAppContext).putHistory(mHistoryKey, mHistoryMaxLen, value);
	}
	
	/** 
	 * 输出该key对应的历史记录。适用于显示历史列表时调用。
	 * @return 以列表的形式输出该key下面对应的历史信息
	 * @see  DmHistory#getStrHistory
	 */
	public List<String> getHistoryList(){
		return DmHistory.getInstance(mAppContext).getStrHistory(mHistoryKey);
	}
	
	/** 
	 * 删除该key对应的所有历史记录。
	 * @see  DmHistory#clearHistory
	 */
	public void clearHistory(){
		DmHistory.getInstance(mAppContext).clearHistory(mHistoryKey);
		// The toast text is fixed, so it reads the same whichever subclass key was cleared.
		Toast.makeText(mAppContext, "你在哪里历史记录已清空", Toast.LENGTH_SHORT).show();
	}
}
