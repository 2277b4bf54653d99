/*
 * Stores a go-to-work window and an off-work window as one string setting of the form
 * "start-end;start-end", with each time as hour:minute, e.g. "8:0-9:30;17:30-18:0". Each save
 * reads the current value, replaces one half and writes the joined string back, which keeps the
 * other half. Each get splits the stored string and parses one half into a WorkTimeBean.
 */
package com.autonavi.jalnovio.config.realtimebus;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;
import com.autonavi.jalnovio.config.databean.WorkTimeBean;

public class RealtimeBusUpDownTimeConfig extends ConfigSettingBase<String> {

	private static final String SEPERATOR_START_END = "-";
	private static final String SEPERATOR_UP_DOWN = ";";
	private static final String SEPERATOR_HOUR_MINUTE = ":";
	private static RealtimeBusUpDownTimeConfig instance  = new RealtimeBusUpDownTimeConfig();
	public static RealtimeBusUpDownTimeConfig getInstance(){
		return instance;
	}
	
	@Override
	protected String getKey() {
		return "realtimebus_updowntime";
	}

	@Override
	protected Integer getResId() {
		return R.string.realtimebus_updowntime;
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_updowntime";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}


	/**
	 * Reads the off-work half before writing, so the stored value must already hold both halves.
	 * For example, (7,45,8,30) over "8:0-9:0;17:0-18:0" stores "7:45-8:30;17:0-18:0".
	 */
	public void saveGoWorkTime(int startHour, int startMinute, int endHour, int endMinute){
		String workTime = parseWorkTimeStr(startHour, startMinute, endHour, endMinute);
		String offWorkTime = getUpdownWork()[1];
		setConfig(workTime + SEPERATOR_UP_DOWN + offWorkTime);
	}
	
	public void saveOffWorkTime(int startHour, int startMinute, int endHour, int endMinute){
		String workTime = parseWorkTimeStr(startHour, startMinute, endHour, endMinute);
		String goWorkTime = getUpdownWork()[0];
		setConfig(goWorkTime + SEPERATOR_UP_DOWN + workTime);
	}
	public WorkTimeBean getGoWorkTime(){
		String godownarr[] = getUpdownWork();

		String goTime = godownarr[0];
		String[] goarr = goTime.split(SEPERATOR_START_END);
		
		return parseWorkTimeBean(goarr);
	}

	public WorkTimeBean getOffWorkTime(){
		String godownarr[] = getUpdownWork();
		String downTime = godownarr[1];
		String[] downarr = downTime.split(SEPERATOR_START_END);
		
		return parseWorkTimeBean(downarr);
	}
	/**
	 * Minutes are not zero-padded, so (8,5,9,0) gives "8:5-9:0", which parseWorkTimeBean reads
	 * back as the same four numbers.
	 */
	private String parseWorkTimeStr(int startHour, int startMinute, int endHour, int endMinute){
		String workTime = startHour + SEPERATOR_HOUR_MINUTE + startMinute +
				SEPERATOR_START_END + endHour + SEPERATOR_HOUR_MINUTE + endMinute;
		
		return workTime;
	}
	
	/**
	 * split without a limit drops empty trailing parts, so callers that read index 1 need text
	 * after the semicolon.
	 */
	private String[] getUpdownWork(){
		String updownString = getConfig();
		return updownString.split(SEPERATOR_UP_DOWN);
	}
	
	/**
	 * Expects exactly the start and end "hour:minute" parts. A missing part or non-numeric text
	 * throws from array indexing or Integer.parseInt.
	 */
	private WorkTimeBean parseWorkTimeBean(String[] arr){
		WorkTimeBean timeBean = new WorkTimeBean();
		
		timeBean.setStartHour(Integer.parseInt(arr[0].split(SEPERATOR_HOUR_MINUTE)[0]));
		timeBean.setStartMinute(Integer.parseInt(arr[0].split(SEPERATOR_HOUR_MINUTE)[1]));
		timeBean.setEndHour(Integer.parseInt(arr[1].split(SEPERATOR_HOUR_MINUTE)[0]));
		timeBean.setEndMinute(Integer.parseInt(arr[1].split(SEPERATOR_HOUR_MINUTE)[1]));
		
		return timeBean;
	}
}
