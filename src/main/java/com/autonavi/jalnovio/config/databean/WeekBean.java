/*
 * Holds a set of weekdays as seven flags, one per day from Monday to Sunday, plus a display
 * string. Every flag starts false and the string starts null. The accessors only read or write
 * their own field with no checks, so the string and the flags stay in step only if the caller sets
 * both.
 */
package com.autonavi.jalnovio.config.databean;

/**
 * 星期bean
 *
 */
public class WeekBean {
	/**
	 * Text form of the selected days. Nothing in this class derives it from the flags, so a caller
	 * must set it separately.
	 */
	private String mWeekString;
	/**
	 * Monday flag, where false means the day is not selected. The six fields below follow the same
	 * pattern for Tuesday through Sunday.
	 */
	private boolean mOnWeekmon = false;
	private boolean mOnWeektue = false;
	private boolean mOnWeekwed = false;
	private boolean mOnWeekthur = false;
	private boolean mOnWeekfri = false;
	private boolean mOnWeeksat = false;
	private boolean mOnWeeksun = false;
	public WeekBean() {
		super();
	}
	public String getmWeekString() {
		return mWeekString;
	}
	public void setmWeekString(String mWeekString) {
		this.mWeekString = mWeekString;
	}
	public boolean ismOnWeekmon() {
		return mOnWeekmon;
	}
	public void setmOnWeekmon(boolean mOnWeekmon) {
		this.mOnWeekmon = mOnWeekmon;
	}
	public boolean ismOnWeektue() {
		return mOnWeektue;
	}
	public void setmOnWeektue(boolean mOnWeektue) {
		this.mOnWeektue = mOnWeektue;
	}
	public boolean ismOnWeekwed() {
		return mOnWeekwed;
	}
	public void setmOnWeekwed(boolean mOnWeekwed) {
		this.mOnWeekwed = mOnWeekwed;
	}
	public boolean ismOnWeekthur() {
		return mOnWeekthur;
	}
	public void setmOnWeekthur(boolean mOnWeekthur) {
		this.mOnWeekthur = mOnWeekthur;
	}
	public boolean ismOnWeekfri() {
		return mOnWeekfri;
	}
	public void setmOnWeekfri(boolean mOnWeekfri) {
		this.mOnWeekfri = mOnWeekfri;
	}
	public boolean ismOnWeeksat() {
		return mOnWeeksat;
	}
	public void setmOnWeeksat(boolean mOnWeeksat) {
		this.mOnWeeksat = mOnWeeksat;
	}
	public boolean ismOnWeeksun() {
		return mOnWeeksun;
	}
	public void setmOnWeeksun(boolean mOnWeeksun) {
		this.mOnWeeksun = mOnWeeksun;
	}
	
	
	
}
