/*
 * Holds one bus line search response: paging counters, service info and a list of lines, each with
 * its ordered stops. parse2Bus turns that list into the map's own Bus objects. It parses the text
 * times and length into numbers, and turns each stop's "longitude;latitude" text into pixel
 * coordinates. All fields are public and are filled from outside. parse2Bus needs list and every
 * line's stationdes to be non-null first.
 */
package com.autonavi.jalnovio.net.ap.dataentry.busroute;

import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

import java.util.List;

public class BusRouteBean {
	
	public int total;	//起终点搜索到公交线路总数。 
	public int count;	//搜索到公交线路个数
	public int	record;		//本次查询是从record+1条开始返回
	public int searchtime;		// 返回公交的请求耗时
	public boolean cache;		// 当搜索服务正常不可用时，是否使用缓存数据搜索
	public String ver;			// 版本信息 null
	public String servername;	//服务名

	public List<Bus> list;		//公交列表信息

	/** 将公交列表转换为地图使用的公交数据 */
	public com.autonavi.minimap.data.Bus[] parse2Bus(){
		// One output slot per list entry, kept in the same order; an empty list gives an empty
		// array.
		com.autonavi.minimap.data.Bus[] buses = new com.autonavi.minimap.data.Bus[list.size()];
		for (int i = 0; i < list.size(); i++) {
			Bus bus = list.get(i);
			com.autonavi.minimap.data.Bus mBus = new com.autonavi.minimap.data.Bus();
			mBus.air = bus.air;
			mBus.name = bus.name;
			mBus.cityCode = bus.city;
			mBus.startName = bus.front_name;
			mBus.endName = bus.terminal_name;
			mBus.company = bus.company;
			// Integer.parseInt throws NumberFormatException on a null or non-numeric time, which
			// aborts the whole conversion, so no partial array is returned.
			mBus.start_time = Integer.parseInt(bus.start_time);
			mBus.end_time = Integer.parseInt(bus.end_time);
			// The km text is scaled by 1000 and truncated toward zero, e.g. "12.3456" gives
			// 12345.6, stored as 12345.
			mBus.length = (int)(Double.parseDouble(bus.line_length) * 1000);
			mBus.basic = bus.basic_price;
			mBus.iccard = bus.ic_card;
			mBus.busID = bus.line_id;
			mBus.key_name = bus.key_name;
			// All five arrays take the stop count as their length, so index j refers to the same
			// stop in each.
			mBus.stations = new String[bus.stationdes.size()];
			mBus.stationX = new int[bus.stationdes.size()];
			mBus.stationY = new int[bus.stationdes.size()];
			mBus.coordX = new int[bus.stationdes.size()];
			mBus.coordY = new int[bus.stationdes.size()];
			for (int j = 0; j < bus.stationdes.size(); j++) {
				mBus.stations[j] = bus.stationdes.get(j).name;
				// xy_coords格式为"经度;纬度"
				String[] xy = bus.stationdes.get(j).xy_coords.split(";");
				// Latitude is passed first, so the split parts go in reverse order.
				GeoPoint point = NaviUtilTools.latLongToPixels(Double.parseDouble(xy[1]), Double.parseDouble(xy[0]));
				mBus.stationX[j] = point.x;
				mBus.stationY[j] = point.y;
				// coordX/coordY get the same pixel values as stationX/stationY.
				mBus.coordX[j] = point.x;
				mBus.coordY[j] = point.y;
			}
			buses[i] = mBus;
		}
		return buses;
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing BusRouteBean; parse2Bus reads
	 * only some of these fields.
	 */
	public class Bus{
		public int length;
		public int status;		//
		public String status_remark;
		public String end_time;		//运营终止时间
		public String line_length;		//公交线路长度(km)
		public String terminal_id;		//公交路线终点编号
		public String front_spell;		//公交路线起点拼音,或驾车 或步行(基本不会用到,建议忽略或者进行假想处理)
		public String terminal_spell;		//公交路线终点拼音(基本不会用到,建议忽略或者进行假想处理)
		public String name;			//公交路线名称,或驾车 或步行 
		public String city;			//城市编号,或驾车 或步行
		public String paper_table_id;		//纸质时刻表编号(基本不会用到,建议忽略或者进行假想处理)
		public String photo_id;		//照片编号(基本不会用到,建议忽略或者进行假想处理)
		public String photo_folder;		//照片目录(基本不会用到,建议忽略或者进行假想处理)
		public String gpsfile_id;		//GPS信息文件(基本不会用到,建议忽略或者进行假想处理)
		public String direc;		//智能交通引导文件(基本不会用到,建议忽略或者进行假想处理)
		public String description;	//公交信息描述(基本不会用到,建议忽略或者进行假想处理)
		public String service_period;		//运营时间描述（待确认）(基本不会用到,建议忽略或者进行假想处理)
		public String interval1;	//工作日平峰时间(基本不会用到,建议忽略或者进行假想处理)
		public String interval2;	//工作日高峰时间
		public String interval3;
		public String interval4;
		public String interval5;
		public String interval6;	//周六时间(基本不会用到,建议忽略或者进行假想处理)
		public String interval7;
		public String interval8;	//周日日期(基本不会用到,建议忽略或者进行假想处理)
		public String time_interval1;
		public String time_interval2;
		public String time_interval3;
		public String time_interval4;
		public String time_interval5;
		public String time_interval6;
		public String time_interval7;
		public String time_interval8;
		public String start_time;	//运营开始时间
		public String time_desc;	//发车时间描述(基本不会用到,建议忽略或者进行假想处理)
		public int type;
		public int basic_price;
		public String company;
		public String line_id;
		public String xys;
		public int data_source;
		public String key_name;
		public int loop;
		public int total_price;
		public int ic_card;
		public int commutation_ticket;
		public String fee;
		public String key_spell;
		public String front_id;
		public String front_name;
		public int auto;
		public int double_deck;
		public int speed;
		public String terminal_name;
		public String businfo_angles;
		public int express_way;
		public String night_bus;
		public String winter_starttime;
		public String winter_endtime;
		public int air;
		
		public List<Stationdes> stationdes;
		/**
		 * parse2Bus reads only name and xy_coords from each stop, in list order.
		 */
		public class Stationdes{
			public String station_num;
			public String name;
			public String code;
			public String spell;
			public String xy_coords;
		}
	}
}
