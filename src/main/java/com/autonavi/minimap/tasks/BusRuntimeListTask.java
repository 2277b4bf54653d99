/*
 * Builds, on a background thread, the list of reminders attached to one bus line and hands it to a
 * listener on the UI thread. doInBackground first turns the line's saved commute reminders into
 * maps of station to a work-start or work-end label. It then checks each given station for a
 * temporary tip task and adds a map labelled as temporary for each match. onPostExecute passes the
 * finished list to the listener if one was given.
 */
package com.autonavi.minimap.tasks;

import android.os.AsyncTask;

import com.autonavi.dataset.dao.remind.Remind;
import com.autonavi.minimap.busline.BusLineBean;
import com.autonavi.minimap.busline.BusLineRemindManager;
import com.autonavi.minimap.busline.RemindDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusRuntimeListTask extends AsyncTask<Void,Void, List<Map<String, String>>>
{

	private RemindDataService mRemindDataService = null;
	private BusLineRemindManager mBusmanager;
	/**
	 * Station names checked one by one for temporary tips; doInBackground reads its length, so it
	 * must not be null.
	 */
	private String[] mStation;
	private String mBusname;
	private OnBusRunTimeListListener mBusRunTimeListListener = null;
	private String mCityCode; 
	public interface OnBusRunTimeListListener{
		void showBusResult(List<Map<String, String>> list);
	}
	
	public BusRuntimeListTask(OnBusRunTimeListListener listener, String busname, String[] station, String cityCode)
	{
		mRemindDataService = RemindDataService.newInstance();
		mBusmanager = BusLineRemindManager.instance();
		mBusname = busname;
		mStation = station;
		mCityCode = cityCode;
		if(listener != null)
			this.mBusRunTimeListListener = listener;
	}
	
	@Override
	protected List<Map<String, String>> doInBackground(Void... params)
	{
		// Each element is a single-entry map keyed by station name, so one station can appear in
		// several elements; the list is returned empty, not null, when nothing matches.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		//搜索上下班的本地提醒
		List<Remind> remindList = mRemindDataService.searchByLine(mBusname);
		if (remindList != null && remindList.size() > 0) 
		{
			for (Remind remind : remindList) 
			{
				Map<String, String> map = new HashMap<String, String>();
				// Mark "0" gives 上班 and "1" gives 下班; any other mark leaves the map unused and
				// adds nothing.
				if (remind.getRemindMark().equals("0")) 
				{
					map.put(remind.getStation(), "上班");
					list.add(map);
				} 
				else if (remind.getRemindMark().equals("1"))
				{
					map.put(remind.getStation(), "下班");
					list.add(map);
				}
			}
		}
		//搜索各站点的临时提醒任务
		for (int i = 0; i < mStation.length; i++) 
		{
			// A bean is built for each station with this task's city code and line name. Only
			// stations whose tip task exists and whose bean then reports tip type 2 get a 临时
			// entry, and these come after all commute entries.
			BusLineBean busLineBean = new BusLineBean(mCityCode, "", mStation[i], mBusname, "1", "0", 0, "", false, null);
			Map<String, String> map = new HashMap<String, String>();
			if (mBusmanager.hasBusLineStationTipTask(busLineBean)
					&& busLineBean.getTipType() == 2) {
				map.put(mStation[i], "临时");
				list.add(map);
			}
		}
		return list;
	}
	
	@Override
	protected void onPostExecute(List<Map<String, String>> result)
	{
		if(mBusRunTimeListListener != null)
			mBusRunTimeListListener.showBusResult(result);
	}
}
