/*
 * Manages bus commute and station reminders across two stores: rows read and written through
 * RemindDataService, and tip tasks registered through BusLineRemindManager. Commute settings are
 * kept as a pair of rows, mark "0" for going to work and "1" for leaving, filled through the
 * shared remind0 and remind1 fields. setSaveAlertObj inserts that pair when the table is empty and
 * updates it otherwise. A per-station reminder first drops the old task and rows, then finds the
 * station's index in the line's station list, asks the data service for alert details, saves a row
 * and registers a task. The summary methods turn the first stored row, or the config singletons,
 * into a display string.
 */
package com.autonavi.minimap.busline;

import com.autonavi.jalnovio.config.realtimebus.RealTimeBusTimerSettedConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusDisstaionConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusSmsTipConfig;
import com.autonavi.dataset.dao.remind.Remind;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertRemindManager {
	private static final String ONE = "1";
	

	private static final String ONWORK = "上班";
	private static final String OFFWORK = "下班";
	private RemindDataService mRemindDataService = RemindDataService.newInstance();
    /**
     * Holds the list from the most recent loadAllRemind call made by either setSaveAlertObj
     * overload.
     */
    private List<Remind> remind;//notify表
    private RemindSetShow rss = new RemindSetShow();
    /**
     * remind0 is also used as the delete condition in onTemporaryReminder, so fields set on it
     * there or here stay set for later calls on the same instance.
     */
    private Remind remind0 =new Remind(); //上班提醒
    private Remind remind1 =new Remind(); //下班提醒

	BusLineRemindManager busmanager = BusLineRemindManager.instance();//站点提醒
	/**
	 * Each call builds a new manager, so remind0 and remind1 state is never shared between
	 * instances.
	 */
	public static AlertRemindManager newInstance() {

		return new AlertRemindManager();
	}
	
	/**
	 * 把确定后的时间拼成Calendar类型
	 * 
	 * @param startHour 小时
	 * @param start 分
	 * @return Calendar
	 */
	public Calendar setCalendarObj(int startHour, int start) {
		Calendar calendar = null;
		String s = null;//分
		int sHour;//小时
		sHour = startHour;
		// The minute is padded to two digits and parsed back, so the value set equals start. For
		// example, (8, 5) gives today at 08:05 with the current seconds and milliseconds kept.
		// Calendar is lenient by default, so a minute of 75 rolls over into the next hour.
		s = Integer.valueOf(start).toString();
		if(s.length()>1){
			s = s;
		}else{
			s = "0" + start ;
		}
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, sHour);
		calendar.set(Calendar.MINUTE, Integer.parseInt(s));
		return calendar;
	}
	
	/**
	 * 把确定后的时间拼成String类型
	 * @param s 小时
	 * @param m 分
	 * @return String
	 */
	public String getStringTypeTime(int s,int m){
		String timer = null;
		// Only the minute is zero-padded: (8, 5) gives "8:05" and (18, 30) gives "18:30", while
		// hour 7 stays "7".
		String minute = Integer.valueOf(m).toString();
		int temp = Integer.valueOf(m).toString().length();
		if(temp > 1){
			timer = s+":"+minute;
		}else{
			timer = s+":"+0+m;
		}
		return timer;
	}

	/**
	 * 取 notify表中的数据
	 * @param interval 提前几站提醒
	 * @param effective  上班/下班提醒是否开启
	 * @param smartart 上班开始时间
	 * @param endtart 上班结束时间
	 * @param smartart2 下班开始时间
	 * @param endtart2 下班结束时间,
	 * @param smsMode  短信提醒是否选中
	 * @param days 周一至周日的数据 0为未选中，　1为选中,保存格式为"1234567"
	 */
     public void setSaveAlertObj(Integer interval, boolean effective,String smartart,
    		String endtart,String smartart2,String endtart2,boolean smsMode,String days){
    	// A null list and an empty list both count as no data. The first save therefore inserts
    	// the two rows, and every later save updates them.
    	boolean flag = false;
    	remind = mRemindDataService.loadAllRemind();
    	if(null == remind ){
    		flag = true;
    	}else if(null != remind &&  remind.size() >0){
    		flag = false;
    	}else if(remind.size() == 0){
    		flag = true;
    	}
    	
    	//数据库没有数据
       if(flag){
    	   saveNewData(interval, effective, smartart, endtart, smartart2, endtart2,smsMode,days);
       	
       }else{
    	   saveupdate(interval, effective, smartart, endtart, smartart2, endtart2,smsMode,days);
       }
     }
     
     /**时间保存 **/
     public void setSaveAlertObj(String smartart,String endtart,String smartart2,String endtart2,String days){
         	// Only the times and days change here. Interval, effective and SMS mode are copied
         	// from the first stored row, and when the table is null or empty nothing is written.
         	boolean flag = false;
         	remind = mRemindDataService.loadAllRemind();
         	if(null == remind){
         		flag = true;
         	}else if(null != remind &&  remind.size() >0){
         		flag = false;
         	}else if(remind.size() == 0 ){
         		flag = true;
         	}
         	//数据库没有数据
         	if(flag){
         	}else{
         		saveupdate(remind.get(0).getInterval(), remind.get(0).getEffective(),smartart, endtart, smartart2, endtart2,remind.get(0).getSmsMode(),days);
         	}
          }
     /**
      * 更新更新字段的值
      * @param interval 提前几站提醒
  	  * @param effective  上班/下班提醒是否开启
  	  * @param smartart 上班开始时间
  	  * @param endtart 上班结束时间
  	  * @param smartart2 下班开始时间
  	  * @param endtart2 下班结束时间,
  	  * @param smsMode  短信提醒是否选中
  	  * @param days 周一至周日的数据 0为未选中，　1为选中,保存格式为"1234567"
      */
     private void saveupdate(Integer interval, boolean effective,String smartart,
    		String endtart,String smartart2,String endtart2,boolean smsMode,String days){
    	 // remind0 gets the on-work window and remind1 the off-work window, while interval,
    	 // effective, SMS mode and days are shared. Marks are set only in saveNewData, so
    	 // updateAllByMark receives whatever mark these objects already hold.
    	 remind0.setInterval(interval);
    	 remind0.setEffective(effective);
    	 remind0.setSmsMode(smsMode);
    	 remind0.setStartTime(smartart);
    	 remind0.setEndTime(endtart);
    	 remind0.setWeek(days);
    	 
    	 remind1.setInterval(interval);
    	 remind1.setEffective(effective);
    	 remind1.setSmsMode(smsMode);
    	 remind1.setStartTime(smartart2);
    	 remind1.setEndTime(endtart2);
    	 remind1.setWeek(days);
    	 
	    mRemindDataService.updateAllByMark(remind0,remind1);
     }
     /**
      * 保存notify的数据
      * @param interval 提前几站提醒
  	  * @param effective  上班/下班提醒是否开启
  	  * @param smartart 上班开始时间
  	  * @param endtart 上班结束时间
  	  * @param smartart2 下班开始时间
  	  * @param endtart2 下班结束时间,
  	  * @param smsMode  短信提醒是否选中
  	  * @param days 周一至周日的数据 0为未选中，　1为选中,保存格式为"1234567"
      */
     private void saveNewData(Integer interval, boolean effective,String smartart,
     		String endtart,String smartart2,String endtart2,boolean smsMode,String days){
    	 // Mark "0" is the on-work row and "1" the off-work row; showRemindMark labels stations
    	 // with the same two values.
    	 remind0.setRemindMark("0");
    	 remind0.setInterval(interval);
    	 remind0.setEffective(effective);
    	 remind0.setSmsMode(smsMode);
    	
    	 remind0.setStartTime(smartart);
    	 remind0.setEndTime(endtart);
    	 remind0.setWeek(days);
    	 mRemindDataService.saveRemind(remind0);
    	 
    	 remind1.setRemindMark("1");
    	 remind1.setInterval(interval);
    	 remind1.setEffective(effective);
    	 remind1.setSmsMode(smsMode);
    	
    	 remind1.setStartTime(smartart2);
    	 remind1.setEndTime(endtart2);
    	 remind1.setWeek(days);
    	 mRemindDataService.saveRemind(remind1);
    	 
     }
     /**
      * 删除一个站点重复的数据
      * @param remindMark
      * @param line
      * @param cityCode
      * @param station
      */
     public void deletRepeatRemindMark(String remindMark,String line ,String cityCode,String station){
    	 // Reads every row for the line. When a row's mark matches, it deletes by line plus mark;
    	 // when its station matches, it deletes by line plus station. A new mark or station on
    	 // this line therefore clears older rows using either one. cityCode is not used.
    	 Remind remind1 = new Remind();
         List<Remind> list =null;
 		 list = mRemindDataService.searchByLine(line);
 		 if(null != list && list.size() >0){
 			for(Remind re: list){
 				if(re.getRemindMark().equals(remindMark)){
 					remind1.setRemindMark(remindMark);
 		 		    remind1.setLine(line);
 		 		    mRemindDataService.deleteByCondition(remind1);
 				}
 				if(re.getStation().equals(station)){
 					remind1.setLine(line);
 		 		    remind1.setStation(station);
 		 		    mRemindDataService.deleteByCondition(remind1);
 				}
 			}
 		 }
     }
      /**设置上下班短信提醒
       * 
       * @param remindMark remindMark区分 上班和下班
       * @param line          线路名
       * @param cityCode   城市code
       * @param busName   站点列表
       * @param station      下车站名称，即选中的站点
       * @param busId     上下车设置需要的ID
       * @return
       */
     public boolean onSaveRemindMark(String remindMark ,String line,String cityCode,String[] busName,String station,String busId){
    	 Remind remind1 = new Remind();
    	 // Tip type 2 is BusLineBean.TIP_TAP_TEMPERARY.
    	 busmanager.unRegisterBusLineStationTipTask(cityCode, station, line, 2);//把以前注册的短信提醒任务移除
    	 deletRepeatRemindMark(remindMark,line,cityCode,station);
    	 // A station missing from busName falls back to index 1 (see getPosition).
    	 int position= getPosition(busName, station);
    	 //上下班短信提醒的时间等信息
    	 Remind newRemind = mRemindDataService.getDistanceAndDisStaion(position,remindMark,busName);
         //开启并保存短信提醒
         if(null != newRemind){
	 		  remind1.setDisStation(newRemind.getDisStation());
	 		  remind1.setInterval(newRemind.getInterval());
	 		  remind1.setEndTime(newRemind.getEndTime());
	 		  remind1.setStartTime(newRemind.getStartTime());
	 		  remind1.setSmsMode(newRemind.getSmsMode());
	 		  remind1.setWeek(newRemind.getWeek());
	 		  remind1.setRemindMark(remindMark);
	 		  remind1.setStation(station);
	 		  remind1.setLine(line);
	 		  remind1.setCityCode(cityCode);
	 		  // The row is always stored as enabled, whatever the effective flag in the commute
	 		  // settings rows says.
	 		  remind1.setEffective(true);
	 		  remind1.setBusid(busId);
 		     // The row is saved before registration. A non-numeric remindMark therefore throws
 		     // NumberFormatException after the insert, and a null interval or SMS mode throws
 		     // while unboxing.
 		     mRemindDataService.saveRemind(remind1);
 		     // The parsed mark is the tip type, so "0" and "1" become BusLineBean's on-work and
 		     // off-work types.
 		     busmanager.registerBusLineStationTip(cityCode, station, line, newRemind.getInterval().intValue(), newRemind.getDisStation(), newRemind.getSmsMode().booleanValue(),Integer.parseInt(remindMark));	
		     return true;
         }else{
        	 return false;
         }
     }
     
     /**
      * 设置临时短信提醒
      * @param line
      * @param cityCode
      * @param busName
      * @param station
      * @return
      */
     public boolean onTemporaryReminder(String line,String cityCode,String[] busName,String station){ 
    	 // A temporary reminder is registered with tip type 2 and is never stored as a row.
    	 // Existing rows for this line and station are removed first.
    	 List<Remind> list = mRemindDataService.searchByLineAnd(line,station);
    	 if(null != list && list.size()>0){
	   	    remind0.setLine(line);
	   	    remind0.setCityCode(cityCode);
	  	    remind0.setStation(station);
	  	    mRemindDataService.deleteByCondition(remind0);
    	 }  
    	int position = getPosition(busName, station);
	    // The null mark means the reminder belongs to neither commute slot.
	    Remind newRemind = mRemindDataService.getDistanceAndDisStaion(position,null,busName);
	    if(null != newRemind){
	    	busmanager.registerBusLineStationTip(cityCode, station, line, newRemind.getInterval().intValue(), newRemind.getDisStation(), newRemind.getSmsMode().booleanValue(),2);
	    	return true;
			}else{
				return false;
			}
     }
     /**
      * 取得站点在列表中的位置
      * @param busName 数组
      * @param station 站点名
      * @return int 对应所处的位置，找不到时为1
      */
     public int getPosition(String[] busName,String station){
    	// Returns the 0-based index of the first exact match. For example, {"A","B","C"} with "C"
    	// gives 2, while a missing station gives 1, the same result as finding "B".
    	for(int i = 0; i< busName.length; i++){
    		if(busName[i].equals(station)){
    			return i;
    		}
    	}
    	return 1;
    }
     
     public void deleterBusTipTask(){
    	 busmanager.unregisterOnOrOffWorkTask();
     }
     
     /**删除所有的短信提醒数据和已注册的短信提醒任务
      * 就是清空注册的所有信息
      * */
     public void deleterBusLineTipTask(){
    	 mRemindDataService.deleteAllRemind();
    	 busmanager.unregisterAllTask();
     }
     
     /**
      * 取消站点提醒数据库的信息和注册的数据
      * @param line
      * @param cityCode
      * @param station
      */
     public void onDeleteReminder(String line,String cityCode,String station){
    	    // Each delete condition holds only the row's line and station, which equal the search
    	    // inputs, so the same condition is issued once per match.
    	    List<Remind> list = mRemindDataService.searchByLineAnd(line,station);
			if(null != list && list.size() >0){
		    	for(Remind remind :list){
					Remind remind1 = new Remind();
					remind1.setLine(remind.getLine());
					remind1.setStation(remind.getStation());
					mRemindDataService.deleteByCondition(remind1);
		    	}
			}
			// Runs whether or not any row was found.
			busmanager.unregisterBusnameAndStation(line, station, cityCode);
     }
     
     /**
      * 显示站点提醒已经设置好的信息
      * @param line  线路名
      * @param busName 站点列表
      * @param cityCode 城市code
      * @return  站点对应相应提醒
      */
    public List<Map<String,String>> showRemindMark(String line,String[] busName,String cityCode){
    	// Each result entry is a one-key map from station name to label. A station can therefore
    	// appear several times: once per stored row and again for a temporary task.
    	Map<String, String> setStation = null;
    	List<Map<String, String>>stationList  = new ArrayList<Map<String, String>>();
    	List<Remind> list = mRemindDataService.searchByLine(line);
   	 	if(null != list && list.size()> 0){
   		    for(Remind remind:list){
	   		    setStation= new HashMap<String, String>();
	   		  // Rows whose mark is neither "0" nor "1" produce no entry.
	   		  if(remind.getRemindMark().equals("0")){
	   		    	setStation.put(remind.getStation(),ONWORK);
	   		    	stationList.add(setStation);
	   		    }else if(remind.getRemindMark().equals("1")){
	   		    	setStation.put(remind.getStation(),OFFWORK);
	   		    	stationList.add(setStation);
	   		    }
   		    }
   	 	}
   	 	if(null != busName){
   	 		Map<String, String> setStation2 = null;
	        for(int i = 0;i< busName.length; i++){
	        	 // This constructor leaves the tip type at its default of 2, so the label is added
	        	 // only when the type still reads 2 after the lookup.
	        	 BusLineBean mLineStationBean = new BusLineBean(cityCode,"", busName[i], line, ONE, "0", 0, "", false, null);
	      		 setStation2= new HashMap<String, String>();
		      	 if( busmanager.hasBusLineStationTipTask(mLineStationBean)){
		      		 if(mLineStationBean.getTipType() == 2){
		      		     setStation2.put(busName[i], "临时");
		             	 stationList.add(setStation2);
		             	 }
		     	 }
	        }
   	 	}
    	 return stationList;
    }
    
    public String getShowSetStationResult(){
    	String realStation = "";
        String labelStart = "";
        String labelIsOpen ="已开启";
        String labelisNotOpen = "未开启";
        // Only the first row is read. For example, interval 2, effective true and a null SMS mode
        // give "提前2站提醒,上班/下班提醒已开启,短信提醒未开启". A null SMS mode counts as off, but the interval must
        // be non-null.
        List<Remind> remind = mRemindDataService.loadAllRemind();
    	if(null != remind && remind.size()>0){
    		realStation += labelStart+"提前"+
    		remind.get(0).getInterval().intValue() + "站" + "提醒" + "," + "上班/下班" + "提醒"
    		+ (remind.get(0).getEffective() == true ? labelIsOpen:labelisNotOpen) + ","
    		+"短信提醒"+((remind.get(0).getSmsMode() == null ? false : remind.get(0).getSmsMode()) ? labelIsOpen:labelisNotOpen);
    	}else{
    		// With no rows, a fixed text is returned: one station ahead, both switches off.
    		return "提前1站提醒，上班/下班提醒未开启，短信提醒未开启";
    	}
        return realStation;
    }
    
    public boolean getEffectiveType(){
    	List<Remind> remind = mRemindDataService.loadAllRemind();
    	if(null != remind && remind.size()>0){
         	// Reads the first row only; with no rows the result is false.
         	return remind.get(0).getEffective();
    	}
    	return false;
    }
    
    public String getShowSetStationResultCofig(){
    	String realStation = "";
        String labelStart = "";
        String labelIsOpen ="已开启";
        String labelisNotOpen = "未开启";
    	
    	// Builds the same wording as getShowSetStationResult, but from the three config singletons
    	// instead of the table, so the two results can differ.
    	int interval = RealtimeBusDisstaionConfig.getInstance().getConfig();
    	
    	String smsTips = RealtimeBusSmsTipConfig.getInstance().getConfig() ? labelIsOpen : labelisNotOpen;
    	realStation = labelStart + "提前" + interval + "站提醒" + "," + "上班/下班提醒" + 
    	  ( RealTimeBusTimerSettedConfig.getInstance().getConfig() ? labelIsOpen : labelisNotOpen )
    	 + ","	+ "短信提醒" + smsTips;
    	
    	return realStation;
    	
    }
}
