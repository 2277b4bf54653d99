package com.autonavi.jalnovio.config.realtimebus;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.ConfigSettingBase;
import com.autonavi.jalnovio.config.databean.WeekBean;

/**
 * Holds two day lists as "on;off", each a comma list of codes from 1 (Monday) to 7 (Sunday).
 */
public class RealtimeWeekConfig extends ConfigSettingBase<String> {
	/**
	 * 分隔符
	 */
	private static final String SEPERATOR_UP_DOWN = ";";
	private static RealtimeWeekConfig instance = new RealtimeWeekConfig();


	public static RealtimeWeekConfig getInstance() {
		return instance;
	}

	@Override
	protected String getKey() {
		return "realtimebus_week";
	}

	@Override
	protected Integer getResId() {
		return R.string.realtimebus_week;
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_week";
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	/**
	 * Reads the off half first, so both halves must already exist. split keeps an empty trailing
	 * half, so index 1 is present.
	 */
	public void saveOnWeek(String weeks) {
		String offWeek = getUpdownWork()[1];
		setConfig(weeks + SEPERATOR_UP_DOWN + offWeek);
	}

	public void saveOffWeek(String weeks) {
		String workTime = weeks;
		String goWeek = getUpdownWork()[0];
		setConfig(goWeek + SEPERATOR_UP_DOWN + workTime);
	}
	/**
	 *
	 * @return 上班的星期
	 */
	public WeekBean getOnWeekStr() {
		String godownarr[] = getUpdownWork();

		String goTime = godownarr[0];
		return parseWeekBean(goTime);
	}
	/**
	 *
	 *@return 下班的星期
	 */
	public WeekBean getOffWeekStr() {
		String godownarr[] = getUpdownWork();
		String downTime = godownarr[1];
		return parseWeekBean(downTime);
	}

	private String[] getUpdownWork() {
		String updownString = getConfig();
		return updownString.split(SEPERATOR_UP_DOWN, -1);
	}

	private WeekBean parseWeekBean(String weekStr) {
		WeekBean week = new WeekBean();
		String[] weekarr = weekStr.split(",");
		// 1.星期一 2.星期二 3.星期三 4.星期四 5.星期五 6.星期六 7.星期日
		String weeks = "";
		for (int i = 0; i < weekarr.length; i++) {
			switch (weekarr[i]) {
			case "1":
				week.setmOnWeekmon(true);
				weeks = weeks + "星期一,";
				break;
			case "2":
				week.setmOnWeektue(true);
				weeks = weeks + "星期二,";
				break;
			case "3":
				week.setmOnWeekwed(true);
				weeks = weeks + "星期三,";
				break;
			case "4":
				week.setmOnWeekthur(true);
				weeks = weeks + "星期四,";
				break;
			case "5":
				week.setmOnWeekfri(true);
				weeks = weeks + "星期五,";
				break;
			case "6":
				week.setmOnWeeksat(true);
				weeks = weeks + "星期六,";
				break;
			case "7":
				week.setmOnWeeksun(true);
				weeks = weeks + "星期日,";
				break;

			default:

				break;
			}

		}
		// Strips the trailing comma. Unknown codes, including ones with spaces, are skipped, and
		// duplicates repeat their name. If no code matches, weeks is empty and stays empty.
		week.setmWeekString(weeks.isEmpty() ? "" : weeks.substring(0, weeks.length() - 1));
		return week;
	}
}
