/*
 * Serializable holder for a bus station search response. It carries the same paging and service
 * counters as the line result, plus a list of Station records that are almost all text fields. It
 * has no logic of its own; callers fill and read the public fields directly.
 */
package com.autonavi.jalnovio.net.ap.dataentry.busroute;

import java.io.Serializable;
import java.util.List;

public class BusStationBean implements Serializable{

	public int total;	//起终点搜索到公交线路总数。 
	public int count;	//搜索到公交线路个数
	public int	record;		//本次查询是从record+1条开始返回
	public int searchtime;		// 返回公交的请求耗时
	public boolean cache;		// 当搜索服务正常不可用时，是否使用缓存数据搜索
	public String ver;			// 版本信息 null
	public String servername;	//服务名
	
	/**
	 * Java serialization of this bean succeeds only if the actual List object assigned here is
	 * itself serializable.
	 */
	public List<Station> stations;
	
	/**
	 * Station is a non-static inner class, so serializing a Station also writes its hidden
	 * reference to the enclosing BusStationBean, including that bean's whole stations list.
	 */
	public class Station implements Serializable{
		public String spell;
		public String lineId;
		public String line_id;
		public String bv_poi_id;
		public String index_num;
		public String road_name;
		public String introduction;
		public String road_id;
		public String space_content;
		public String ps_distance;
		public String passRoute;
		public String exit_num;
		public String buslineinfo_alias;
		public String businfo_angle;
		public String buscode;
		public String ps_time;
		public String poi_id;
		public String point_type;
		public String alias_spell;
		
		public String corner_xys;
		public String signaldiff;
		public String num;
		public String poi_group;
		public String keywords;
		public String id;
		public String cpid;
		public String signal;
		public String linkid;
		public String poi_container;
		public String code;
		public String stationName;
		public String matchprecision;
		public String keytype;
		public String address;
		public String businfo_alias;
		public String querylevel;
		public String new_type;
		public String gridcode;
		public String gps_no;
		public String imageid;
		public String coors;
		public String alias;
		public String url;
		public String station_num;
		public String new_keytype;
		public String telephone;
		public String key_name;
		/**
		 * Int fields left unassigned keep Java's default of 0, so 0 cannot be told apart from a
		 * missing value.
		 */
		public int type;
		public int distance;
		public int status;
		public String status_remark;
	}
}
