package com.autonavi.minimap.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交线路，坐标为20级像素坐标
 */
public class Bus implements Serializable {
	private static final long serialVersionUID = 1L;
	public String busID;
	public String name;
	public String key_name;
	public String startName;
	public String endName;
	public String cityCode = "";
	public String company;
	public int start_time;
	public int end_time;
	public int length; //线路长度（米）
	public int basic; //基本票价
	public int iccard;
	public int air;
	public int point_num;
	public int[] coordX;
	public int[] coordY;
	public int station_num;
	public String[] stations;
	public int[] stationX;
	public int[] stationY;
	/** 各站点相对当前位置的距离和方向 */
	public int[] distance;
	public float[] degree;
	/** 离当前位置最近的站 */
	public String distanceMin;
	public int distanceMinIndex;
	private boolean isLocation;
	private boolean supportRuntime;

	/**
	 * 由分享的线路json生成，键同收藏路线的线路json
	 */
	public static Bus parseJSON2Data(JSONObject json) {
		Bus bus = new Bus();
		bus.busID = json.optString("id", null);
		bus.name = json.optString("name");
		bus.key_name = json.optString("key_name");
		bus.startName = json.optString("startName");
		bus.endName = json.optString("endName");
		bus.cityCode = json.optString("citycode");
		bus.start_time = json.optInt("start_time");
		bus.end_time = json.optInt("end_time");
		bus.length = json.optInt("length");
		JSONArray points = json.optJSONArray("coordS");
		bus.point_num = points == null ? 0 : points.length();
		bus.coordX = new int[bus.point_num];
		bus.coordY = new int[bus.point_num];
		for (int i = 0; i < bus.point_num; i++) {
			bus.coordX[i] = points.optJSONObject(i).optInt("x");
			bus.coordY[i] = points.optJSONObject(i).optInt("y");
		}
		JSONArray st = json.optJSONArray("stations");
		bus.station_num = st == null ? 0 : st.length();
		bus.stations = new String[bus.station_num];
		bus.stationX = new int[bus.station_num];
		bus.stationY = new int[bus.station_num];
		for (int i = 0; i < bus.station_num; i++) {
			bus.stations[i] = st.optJSONObject(i).optString("name");
			bus.stationX[i] = st.optJSONObject(i).optInt("x");
			bus.stationY[i] = st.optJSONObject(i).optInt("y");
		}
		return bus;
	}

	public String getDistanceMin() {
		return distanceMin;
	}

	public void setDistanceMin(String distanceMin) {
		this.distanceMin = distanceMin;
	}

	public void setDistanceMinIndex(int index) {
		distanceMinIndex = index;
	}

	public boolean isLocation() {
		return isLocation;
	}

	public void setIsLocation(boolean isLocation) {
		this.isLocation = isLocation;
	}

	public boolean isSupportRuntime() {
		return supportRuntime;
	}

	public void setSupportRuntime(boolean supportRuntime) {
		this.supportRuntime = supportRuntime;
	}
}
