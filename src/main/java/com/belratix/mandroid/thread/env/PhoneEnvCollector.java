/*
 * Gathers samples of CPU frequency, memory usage and battery level into per-type lists and turns
 * them into summary figures. Each addSample call reads the current value from CpuUseDataThread,
 * AndroidUtils or BatteryDataReceiverThread, so those sources must already be producing values for
 * samples to appear. The accessors then read dataMap to give max, min and average for CPU and
 * MEMORY, copies of the serialization lists, and battery drain. Traffic figures are worked out
 * separately, as device totals minus baselines stored in preferences.
 */
package com.belratix.mandroid.thread.env;

import android.content.Context;
import android.content.SharedPreferences;

import com.belratix.mandroid.pojo.MaxMinAvg;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 手机环境信息的最中间层
 * 提供了三类信息的的获取，内存，cpu以及电池信息
 * 
 *
 */
public class PhoneEnvCollector {

	/**
	 * Maps a normalized type name to its sample list. Samples are kept as strings and parsed with
	 * Float.valueOf when summarized.
	 */
	Map<String, List<String>> dataMap = new ConcurrentHashMap<String, List<String>>();

	private Context context = null;

	/**
	 * 保存context
	 */
	public PhoneEnvCollector(Context context) {
		try {
			this.context = context;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}

	/**
	 * 添加数据收集点
	 * @param type
	 *            -- 当前的环境类型,如 BATTERY,MEMORY或者CPU
	 */
	public boolean addSample(String type) {
		try {
			// CPU_MAX and CPU_MIN share the CPU list, and MEMORY_MAX and MEMORY_MIN share the
			// MEMORY list, so the stats for any of them come from one series.
			if (type.equals("CPU") || type.equals("CPU_MAX")
					|| type.equals("CPU_MIN")) {
				type = "CPU";
			} else if (type.equals("MEMORY") || type.equals("MEMORY_MAX")
					|| type.equals("MEMORY_MIN")) {
				type = "MEMORY";
			}
			List<String> list = null;
			boolean isNeedReCheckInMap = false;

			// 更具当前的类型，获取集合
			if (dataMap.containsKey(type)) {
				list = dataMap.get(type);
			} else {
				list = new ArrayList<String>();
				// 修改标识位，在一会儿需要重新放到map 里面去
				isNeedReCheckInMap = true;
			}

			// BYTE_UP, BYTE_DOWN and unsupported types add no sample, but the first call for such
			// a type still stores an empty list for it.
			if (type.equals("BYTE_UP") || type.equals("BYTE_DOWN")) {
				// 啥都不干
			} else if (type.equals("CPU")) {
				// Readings that are null or exactly "0.0" are skipped, so a source that has not
				// produced a value yet adds nothing to the series.
				if (getCurrentCpu() != null && !"0.0".equals(getCurrentCpu()))
					list.add(getCurrentCpu());
			} else if (type.equals("MEMORY")) {
				if (getCurrentMemory() != null && !"0.0".equals(getCurrentMemory()))
					list.add(getCurrentMemory());
			} else if (type.equals("BATTERY")) {
				String electric = getCurrentBattery();
				list.add(electric);
			} else if (type.equals("CPU_SERIALIZATION")) {
				if (getCurrentCpu() != null && !"0.0".equals(getCurrentCpu()))
					list.add(getCurrentCpu());
			} else if (type.equals("MEMORY_SERIALIZATION")) {
				if (getCurrentMemory() != null && !"0.0".equals(getCurrentMemory()))
					list.add(getCurrentMemory());
			} else {
				TLog.log("NOT SUPPORT YET");
			}

			// Past 100 entries the list is halved by keeping even indices: 101 entries become
			// indices 0, 2, ..., 100, which is 51 entries. The series keeps its full time span at
			// coarser spacing.
			if (list.size() > 100) {
				// 把list 抽样放在内存中
				List<String> temp = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					if (i % 2 == 0) {
						temp.add(list.get(i));
					}
				}
				list = temp;
				isNeedReCheckInMap = true;

			}
			// An existing list is changed in place, but a new or thinned list is a different
			// object and must be put back into the map.
			if (isNeedReCheckInMap) {
				dataMap.put(type, list);
			}

			return true;
		} catch (Throwable e) {
			TLog.log(e.toString());
			return false;
		}
	}

	/**
	 * 获取本次上传流量
	 */
	public String getUploadTraffic(Context context) {
		// Uses the context passed in, not the one held by this object; a null context yields an
		// empty string.
		if (context == null) {
			return "";
		}
		SharedPreferences spf = context.getSharedPreferences(
				"apprtdata", Context.MODE_PRIVATE);
		String upString = spf.getString("up_bytes","0");
		// The up_bytes baseline defaults to "0". With a device total of 5000 and a baseline of
		// 3000 the result is "2000.0". A non-numeric stored value makes Float.valueOf throw.
		float upbyte = Float.valueOf(upString);
		float f = Float.valueOf(AndroidUtils.getTotalUploadBytes(context)) - upbyte;
		TLog.log("本次上传流量:" + f);
		return String.valueOf(f);
	}

	/**
	 * 获取本次下载流量
	 */
	public String getDownloadTraffic(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences spf = context.getSharedPreferences(
				"apprtdata", Context.MODE_PRIVATE);
		String downString = spf.getString("down_bytes", "0");
		float downbyte = Float.valueOf(downString);
		float f = Float.valueOf(AndroidUtils.getTotalDownloadBytes(context)) - downbyte;
		TLog.log("本次下载流量:" + f);
		return String.valueOf(f);
	}

	/**
	 * 获得cpu 环境信息的最大值,最小值，平均值
	 */
	public MaxMinAvg getCpuStats() {
		MaxMinAvg maxminavg = new MaxMinAvg();
		if (dataMap.containsKey("CPU")) {
			List<String> list = dataMap.get("CPU");
			if (list.size() == 0) {
				return maxminavg;
			} else {
				float max = 0;
				float min = 0;

				float avg = 0;
				float current = 0;
				int count = 0;
				for (int i = 0; i < list.size(); i++) {
					current = Float.valueOf(list.get(i));
					// The first value seeds min, which starts at 0 and would otherwise never rise.
					// For samples 10, 30 and 20 the result is max 30, min 10 and avg 20.
					if (count == 0) {
						min = current;
					}
					if (current > max) {
						max = current;
					}
					if (current < min) {
						min = current;
					}
					count++;
					avg += current;
				}
				avg = avg / count;
				maxminavg.setAvg(avg);
				maxminavg.setMax(max);
				maxminavg.setMin(min);
				return maxminavg;
			}

		} else {
			return maxminavg;
		}
	}

	/**
	 * 获得cpu序列化数据的副本
	 */
	public List<String> getCpuSerialization() {
		List<String> list = new ArrayList<String>();
		// The returned list is a new copy, so changes to it do not reach dataMap. An absent key
		// gives a new empty list.
		if (dataMap.containsKey("CPU_SERIALIZATION")) {
			List<String> listString = dataMap.get("CPU_SERIALIZATION");
			TLog.log("cpu Serialization dataset" + listString.size());
			for (int i = 0; i < listString.size(); i++) {
				String current = listString.get(i);
				list.add(current);
				TLog.log("dataset size cpu" + current + "///" + i);
			}
			return list;
		} else {
			return new ArrayList<String>();
		}
	}

	/**
	 * 获得memory序列化数据的副本
	 */
	public List<String> getMemorySerialization() {
		List<String> list = new ArrayList<String>();
		if (dataMap.containsKey("MEMORY_SERIALIZATION")) {
			List<String> listString = dataMap.get("MEMORY_SERIALIZATION");
			TLog.log("memory serialization dataset " + listString.size());
			String current;
			for (int i = 0; i < listString.size(); i++) {
				current = listString.get(i);
				list.add(current);
				TLog.log("dataset size memory" + current + ";;;;;;" + i);
			}
			return list;
		} else {
			return new ArrayList<String>();
		}
	}

	/**
	 * 获得memory环境信息的最大值,最小值，平均值
	 */
	public MaxMinAvg getMemoryStats() {
		MaxMinAvg maxminavg = new MaxMinAvg();
		if (dataMap.containsKey("MEMORY")) {
			List<String> list = dataMap.get("MEMORY");
			if (list.size() == 0) {
				return maxminavg;
			} else {
				float max = 0;
				float min = 0;

				float avg = 0;
				float current = 0;
				int count = 0;
				for (int i = 0; i < list.size(); i++) {
					current = Float.valueOf(list.get(i));
					// Same min, max and average pass as getCpuStats. An absent or empty MEMORY
					// list returns the MaxMinAvg as constructed.
					if (count == 0) {
						min = current;
					}
					if (current > max) {
						max = current;
					}
					if (current < min) {
						min = current;
					}
					count++;
					avg += current;
				}
				avg = avg / count;
				maxminavg.setAvg(avg);
				maxminavg.setMax(max);
				maxminavg.setMin(min);
			}

		}
		return maxminavg;
	}

	/**
	 * 获取耗尽的电量
	 */
	public String getBatteryDrain() {
		if (dataMap.containsKey("BATTERY")) {
			List<String> list = dataMap.get("BATTERY");
			if (list.size() == 0) {
				return String.valueOf(0f);
			} else {
				// Drain is the first sample minus the last, so 80, 75, 70 gives "10.0". If the
				// last sample is higher, as after charging, "0.0" is returned instead of a
				// negative value.
				float start = Float.valueOf(list.get(0));
				float end = Float.valueOf(list.get(list.size() - 1));
				if (end > start) {
					return String.valueOf(0f);
				}
				float res = start - end;
				return String.valueOf(res);
			}

		} else {
			return String.valueOf(0f);
		}
	}

	private String getCurrentCpu() {
		return CpuUseDataThread.getCurrentCpuFreq();
	}

	private String getCurrentMemory() {
		String m = AndroidUtils
				.getMemoryUsage(context);
		return m;
	}

	private String getCurrentBattery() {
		// "battery" matches BatteryDataReceiverThread.KEY_BATTERY. The result is null until that
		// receiver has seen a broadcast.
		return BatteryDataReceiverThread.getDataByKey("battery");
	}

}
