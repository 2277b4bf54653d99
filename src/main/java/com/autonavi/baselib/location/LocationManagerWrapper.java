/*
 * Fronts a LocationService with a LocationManager-style API, where most calls forward to the
 * service and log a RemoteException instead of throwing, returning null, false or nothing.
 * getBestProvider narrows the service's providers to those meeting a Criteria, relaxing a private
 * copy of the criteria step by step when none match. It then ranks the matches by power, accuracy
 * and capability using the three comparators. Each LocationListener registration goes through a
 * ListenerTransport kept per listener in listenerMap, which turns callbacks into Handler messages
 * so the listener runs on a given Looper or the registering thread's. The GpsStatus and NMEA
 * methods pass straight through with no exception handling.
 */
package com.autonavi.baselib.location;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public abstract class LocationManagerWrapper {

	/**
	 * The service is the only source of provider data and updates; subclasses supply it at
	 * construction.
	 */
	protected LocationManagerWrapper(LocationService service) {
		this.service = service;
	}

	/**
	 * 获得系统中所有的LocationProvider
	 * 
	 * @return List<String>
	 */
	public List<String> getAllProviders() {
		Log.d("LocationManagerWrapper", "getAllProviders");

		List<String> list = null;
		try {
			// A RemoteException yields null rather than an empty list, so callers must check for
			// null.
			list = service.getAllProviders();
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper", "getAllProviders: RemoteException",
					e);
			list = null;
		}

		return list;
	}

	/**
	 * 获得LocationProvider列表
	 * 
	 * @param enabledOnly
	 *            当enabledOnly为true时，只获得enabled的LocationProvider
	 * @return List<String>
	 */
	public List<String> getProviders(boolean enabledOnly) {
		List<String> list = null;
		try {
			list = service.getProviders(enabledOnly);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper", "getProviders: RemoteException", e);
			list = null;
		}

		return list;
	}

	/**
	 * 根据名称获得注册在系统中的LocationProvider
	 * 
	 * @param name
	 *            名称
	 * @return LocationProviderEx
	 */
	public LocationProviderEx getProvider(String name) {
		// A null name is rejected before the service is called; a RemoteException gives null.
		if (name == null) {
			throw new IllegalArgumentException("name==null");
		}

		LocationProviderEx provider = null;
		try {
			provider = service.getProvider(name);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper", "getProvider: RemoteException", e);
			provider = null;
		}

		return provider;
	}

	/**
	 * 根据条件获得LocationProvider的列表
	 * 
	 * @param criteria
	 *            条件
	 * @param enabledOnly
	 *            是否只获取enable的LocationProvider
	 * 
	 * @return List<String>
	 */
	public List<String> getProviders(Criteria criteria, boolean enabledOnly) {
		// The shared immutable empty list is returned when nothing matches, so no list is
		// allocated then; a real ArrayList replaces it on the first match because the empty list
		// cannot be added to, and callers must not add to the result.
		List<String> matchingProviders = Collections.emptyList();
		List<String> providers = getProviders(enabledOnly);

		// A failed service call (null) is treated as no providers at all.
		if (providers == null) {
			return matchingProviders;
		}

		for (String providerName : providers) {
			LocationProviderEx provider = getProvider(providerName);

			// Names the service reports but cannot resolve to a provider object are skipped.
			if (provider != null && provider.meetsCriteria(criteria)) {
				if (matchingProviders.isEmpty()) {
					matchingProviders = new ArrayList<String>();
				}

				matchingProviders.add(providerName);
			}
		}

		return matchingProviders;
	}

	/**
	 * 根据耗电等级获得下一个等级
	 * 
	 * @param powerLevel
	 *            耗电等级
	 * @return next 耗电等级
	 */
	private int nextPowerLevel(int powerLevel) {
		int next;

		// Power steps go low -> medium -> high -> NO_REQUIREMENT; any other input, including high
		// and NO_REQUIREMENT itself, maps to NO_REQUIREMENT, which ends the relaxing loop in
		// getBestProvider.
		switch (powerLevel) {
		case Criteria.POWER_LOW:
			next = Criteria.POWER_MEDIUM;
			break;

		case Criteria.POWER_MEDIUM:
			next = Criteria.POWER_HIGH;
			break;

		default:
			next = Criteria.NO_REQUIREMENT;
			break;
		}

		return next;
	}

	/**
	 * 根据精确度等级获得下一个等级
	 * 
	 * @param accuracyLevel
	 *            精确度等级
	 * @return next 精确度等级
	 */
	private int nextAccuracyLevel(int accuracyLevel) {
		int level;

		// Only fine relaxes to coarse; coarse or anything else becomes NO_REQUIREMENT, so at most
		// two steps are taken.
		switch (accuracyLevel) {
		case Criteria.ACCURACY_FINE:
			level = Criteria.ACCURACY_COARSE;
			break;

		default:
			level = Criteria.NO_REQUIREMENT;
			break;
		}

		return level;
	}

	/**
	 * 从LocationProvider的列表中选择最优的 选择策略如下:
	 * 
	 * <pre>
	 * 1. 如果只剩下一个LocationProvider，则选择该LocationProvider
	 * 2. 如果不止一个LocationProvider，则从中选择耗电最少的一个。 
	 *    如果只有一个耗电最少的LocationProvider，则选择它
	 *    否则从所有耗电最少的LocationProvider中选择精确度最高的
	 *    如果只有一个精确度最高的LocationProvider，则选择它
	 *    否则从所有精确度最高的LocationProvider中选择支持方向、高度、速度最多的LocationProvider
	 * </pre>
	 * 
	 * @param providerNames
	 *            一系列的LocationProvider的名称
	 * @return LocationProviderEx 最优的LocationProviderEx
	 */
	private LocationProviderEx selectBestProvider(List<String> providerNames) {
		// Each name is resolved again through getProvider, which goes back to the service; the
		// list keeps the order of providerNames until sorted.
		List<LocationProviderEx> providers = new ArrayList<LocationProviderEx>(
				providerNames.size());

		for (String name : providerNames) {
			providers.add(getProvider(name));
		}

		LocationProviderEx result;
		// Callers only pass non-empty lists, so a size below 2 means exactly one provider.
		if (providers.size() < 2) {
			result = providers.get(0);
		} else {
			// 按照耗电由小到大排序
			Collections.sort(providers, new PowerComparator());
			// After sorting by ascending power value, the first provider wins outright only if its
			// value is strictly smaller than the second's; otherwise every provider tied with it
			// at the front of the list is kept.
			int powerRequirement = providers.get(0).getPowerRequirement();

			if (powerRequirement < providers.get(1).getPowerRequirement()) {
				result = providers.get(0);
			} else {
				// best由耗电最少的LocationProvider组成
				List<LocationProviderEx> best = new ArrayList<LocationProviderEx>();

				for (LocationProviderEx provider : providers) {
					if (provider.getPowerRequirement() == powerRequirement) {
						best.add(provider);
					} else {
						// The list is sorted, so the first differing value ends the run of ties.
						break;
					}
				}

				// 按照精度由小到大排序
				Collections.sort(best, new AccuracyComparator());
				// best holds at least two entries here because the strict test above failed, so
				// best.get(1) exists. Example: accuracy values 1, 1, 2 put the two providers with
				// value 1 into preciseBest, and the capability score decides between them.
				int accuracy = best.get(0).getAccuracy();

				if (accuracy < best.get(1).getAccuracy()) {
					result = best.get(0);
				} else {
					// preciseBest由精度最高的LocationProvider组成
					// 按照支持的特性由多到少排序（方向，高度，速度）
					List<LocationProviderEx> preciseBest = new ArrayList<LocationProviderEx>();
					for (LocationProviderEx provider : best) {
						if (provider.getAccuracy() == accuracy) {
							preciseBest.add(provider);
						} else {
							break;
						}
					}

					// Ties on capability keep their earlier order, since Collections.sort is
					// stable.
					Collections.sort(preciseBest, new CapabilityComparator());
					result = preciseBest.get(0);
				}
			}
		}

		return result;
	}

	/**
	 * 根据条件选取最优的LocationProvider名称 如果enabledOnly为true，则在enable的LocationProvider中选择
	 * 如果找不到合适的LocationProvider，则放宽条件进行再选择，放宽的条件如下：
	 * 
	 * <pre>
	 * 1. 逐步放宽耗电要求，直到NO_REQUIREMENT
	 * 2. 逐步放宽精确度要求，直到NO_REQUIREMENT
	 * 3. 去掉方向要求
	 * 4. 去掉速度要求
	 * 5. 去掉高度要求
	 * </pre>
	 * 
	 * 如果仍找不到合适的LocationProvider，则返回null
	 * 
	 * @param criteria
	 *            条件
	 * @param enabledOnly
	 *            是否只选择enabled的LocationProvider
	 * 
	 * @return String 最合适的LocationProvider的名称
	 */
	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		List<String> providers = getProviders(criteria, enabledOnly);
		String result;

		if (!providers.isEmpty()) {
			result = selectBestProvider(providers).getName();
		} else {
			// The copy constructor leaves the caller's criteria untouched; each relaxation is made
			// on the copy and carries into later steps, so accuracy is relaxed only after power
			// has already reached NO_REQUIREMENT.
			Criteria c = new Criteria(criteria);

			// 修改条件，放宽power要求，重新查询
			int powerRequirement = c.getPowerRequirement();
			// Example: starting from low power, the loop queries with medium, then high, then
			// NO_REQUIREMENT, at most three queries; a criteria already at NO_REQUIREMENT skips
			// the loop.
			while (providers.isEmpty()
					&& powerRequirement != Criteria.NO_REQUIREMENT) {
				powerRequirement = nextPowerLevel(powerRequirement);
				c.setPowerRequirement(powerRequirement);
				providers = getProviders(c, enabledOnly);
			}

			if (!providers.isEmpty()) {
				result = selectBestProvider(providers).getName();
			} else {
				// 修改条件，放宽accuracy要求，重新查询
				int accuracy = c.getAccuracy();
				while (providers.isEmpty()
						&& accuracy != Criteria.NO_REQUIREMENT) {
					accuracy = nextAccuracyLevel(accuracy);
					c.setAccuracy(accuracy);
					providers = getProviders(c, enabledOnly);
				}

				if (!providers.isEmpty()) {
					result = selectBestProvider(providers).getName();
				} else {
					// 修改条件，去掉bearing要求，重新查询
					c.setBearingRequired(false);
					providers = getProviders(c, enabledOnly);

					if (!providers.isEmpty()) {
						result = selectBestProvider(providers).getName();
					} else {
						// 修改条件，去掉speed要求，重新查询
						c.setSpeedRequired(false);
						providers = getProviders(c, enabledOnly);

						if (!providers.isEmpty()) {
							result = selectBestProvider(providers).getName();
						} else {
							// 修改条件，去掉altitude要求，重新查询
							c.setAltitudeRequired(false);
							providers = getProviders(c, enabledOnly);

							if (!providers.isEmpty()) {
								result = selectBestProvider(providers).getName();
							} else {
								result = null;
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * 在给定LocationProvider上注册一个 LocationListener,当minTime时间或者minDistance距离
	 * 到达时，LocationProvider会更新位置信息
	 * 
	 * @param provider
	 *            LocationProvider的名称
	 * @param minTime
	 *            最小时间，单位毫秒
	 * @param minDistance
	 *            最小距离，单位米
	 * @param listener
	 *            LocationListener
	 */
	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, LocationListener listener) {
		if (provider == null) {
			throw new IllegalArgumentException("provider==null");
		}

		if (listener == null) {
			throw new IllegalArgumentException("listener==null");
		}

		// A null looper makes the transport's Handler bind to the Looper of the thread calling
		// this method.
		requestListenerUpdates(provider, minTime, minDistance, listener, null);
	}

	/**
	 * 在给定LocationProvider上注册一个运行在给定Looper上的 LocationListener,
	 * 当minTime时间或者minDistance距离 到达时，LocationProvider会更新位置信息
	 * 
	 * @param provider
	 *            LocationProvider的名称
	 * @param minTime
	 *            最小时间，单位毫秒
	 * @param minDistance
	 *            最小距离，单位米
	 * @param listener
	 *            LocationListener
	 * @param looper
	 *            LocationListener所运行的Looper
	 */
	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, LocationListener listener, Looper looper) {
		if (provider == null) {
			throw new IllegalArgumentException("provider==null");
		}

		if (listener == null) {
			throw new IllegalArgumentException("listener==null");
		}

		if (looper == null) {
			throw new IllegalArgumentException("looper==null");
		}

		requestListenerUpdates(provider, minTime, minDistance, listener, looper);
	}

	/**
	 * 在给定LocationProvider上注册一个运行在给定Looper上的 LocationListener,
	 * 当minTime时间或者minDistance距离 到达时，LocationProvider会更新位置信息
	 * 
	 * @param provider
	 *            LocationProvider的名称
	 * @param minTime
	 *            最小时间，单位毫秒
	 * @param minDistance
	 *            最小距离，单位米
	 * @param listener
	 *            LocationListener
	 * @param looper
	 *            LocationListener所运行的Looper，可以为null
	 */
	private void requestListenerUpdates(String provider, long minTime,
			float minDistance, LocationListener listener, Looper looper) {
		// Negative intervals are clamped to zero before reaching the service, e.g. a minTime of -5
		// becomes 0.
		if (minTime < 0) {
			minTime = 0;
		}
		if (minDistance < 0) {
			minDistance = 0;
		}

		try {

			// Holding the lock over both the map update and the service call keeps a registration
			// and removeUpdates for the same listener from interleaving.
			synchronized (listenerMap) {
				ListenerTransport transport = listenerMap.get(listener);

				// A listener registered earlier reuses its transport, so one listener maps to one
				// transport across providers, and a Looper given in a later call is ignored in
				// that case.
				if (transport == null) {
					transport = new ListenerTransport(listener, looper);
				}

				listenerMap.put(listener, transport);
				// The service receives the transport, not the listener, so removal has to go
				// through the same transport taken from listenerMap.
				service.requestLocationUpdates(provider, minTime, minDistance,
						transport);
			}
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"requestLocationUpdates: DeadObjectException", e);
		}
	}

	/**
	 * 注册一个PendingIntent,当minTime时间或者minDistance距离到达时， LocationProvider会更新位置信息
	 * 
	 * @param provider
	 *            LocationProvider的名称
	 * @param minTime
	 *            最小时间，单位毫秒
	 * @param minDistance
	 *            最小距离，单位米
	 * @param intent
	 *            PendingIntent
	 */
	public void requestLocationUpdates(String provider, long minTime,
			float minDistance, PendingIntent intent) {
		if (provider == null) {
			throw new IllegalArgumentException("provider==null");
		}

		if (intent == null) {
			throw new IllegalArgumentException("intent==null");
		}

		requestIntentUpdates(provider, minTime, minDistance, intent);
	}

	/**
	 * 注册一个PendingIntent,当minTime时间或者minDistance距离到达时， LocationProvider会更新位置信息
	 * 
	 * @param provider
	 *            LocationProvider的名称
	 * @param minTime
	 *            最小时间，单位毫秒
	 * @param minDistance
	 *            最小距离，单位米
	 * @param intent
	 *            PendingIntent
	 */
	private void requestIntentUpdates(String provider, long minTime,
			float minDistance, PendingIntent intent) {
		if (minTime < 0) {
			minTime = 0;
		}
		if (minDistance < 0) {
			minDistance = 0;
		}

		try {
			service.requestLocationUpdatesPI(provider, minTime, minDistance,
					intent);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"requestLocationUpdates: RemoteException", e);
		}
	}

	/**
	 * 移除LocationListener
	 * 
	 * @param listener
	 *            LocationListener
	 */
	public void removeUpdates(LocationListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener==null");
		}

		Log.d("LocationManagerWrapper", "removeUpdates: listener = " + listener);

		try {
			synchronized (listenerMap) {
				// Removing from the map first and calling the service only for a known transport
				// makes removing an unregistered listener a no-op.
				ListenerTransport transport = listenerMap.remove(listener);

				if (transport != null) {
					service.removeUpdates(transport);
				}
			}
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"removeUpdates: DeadObjectException", e);
		}
	}

	/**
	 * 移除PendingIntent
	 * 
	 * @param intent
	 *            PendingIntent
	 */
	public void removeUpdates(PendingIntent intent) {
		if (intent == null) {
			throw new IllegalArgumentException("intent==null");
		}

		Log.d("LocationManagerWrapper", "removeUpdates: intent = " + intent);

		try {
			// PendingIntent registrations are not tracked locally; only the service keeps them.
			service.removeUpdatesPI(intent);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"removeUpdates: RemoteException", e);
		}
	}

	/**
	 * 添加距离提醒
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param radius
	 *            半径（单位：米）
	 * @param expiration
	 *            有效时间（单位：毫秒）
	 * @param intent
	 *            PendingIntent
	 */
	public void addProximityAlert(double latitude, double longitude,
			float radius, long expiration, PendingIntent intent) {
		Log.d("LocationManagerWrapper",
				"addProximityAlert: " + "latitude = " + latitude + ", "
						+ "longitude = " + longitude + ", " + "radius = "
						+ radius + ", " + "expiration = " + expiration + ", "
						+ "intent = " + intent);

		try {
			service.addProximityAlert(latitude, longitude, radius, expiration,
					intent);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"addProximityAlert: RemoteException", e);
		}
	}

	/**
	 * 移除距离提醒
	 * 
	 * @param intent
	 *            PendingIntent
	 */
	public void removeProximityAlert(PendingIntent intent) {
		Log.d("LocationManagerWrapper", "removeProximityAlert: intent = "
				+ intent);

		try {
			service.removeProximityAlert(intent);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"removeProximityAlert: RemoteException", e);
		}
	}

	/**
	 * LocationProvider是否可用
	 * 
	 * @param provider
	 *            LocationProvider名称
	 * @return boolean LocationProvider是否可用
	 */
	public boolean isProviderEnabled(String provider) {
		if (provider == null) {
			throw new IllegalArgumentException("provider==null");
		}

		boolean isEnabled = false;
		try {
			// A failed remote call reports the provider as disabled.
			isEnabled = service.isProviderEnabled(provider);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"isProviderEnabled: RemoteException", e);
			isEnabled = false;
		}

		return isEnabled;
	}

	/**
	 * 获得LocationProvider所定位到的最新的位置信息
	 * 
	 * @param provider
	 *            LocationProvider名称
	 * @return Location 最新的位置信息
	 */
	public Location getLastKnownLocation(String provider) {
		if (provider == null) {
			throw new IllegalArgumentException("provider==null");
		}

		Location location = null;
		try {
			// A failed remote call gives null.
			location = service.getLastKnownLocation(provider);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"getLastKnowLocation: RemoteException", e);
			location = null;
		}

		return location;
	}

	/**
	 * 添加测试LocationProvider
	 * 
	 * @param name
	 *            名称
	 * @param requiresNetwork
	 *            是否需要网络
	 * @param requiresSatellite
	 *            是否需要卫星定位
	 * @param requiresCell
	 *            是否需要基站定位
	 * @param hasMonetaryCost
	 *            是否有花费
	 * @param supportsAltitude
	 *            是否支持高度功能
	 * @param supportsSpeed
	 *            是否支持速度功能
	 * @param supportsBearing
	 *            是否支持方向功能
	 * @param powerRequirement
	 *            耗电等级
	 * @param accuracy
	 *            精度
	 */
	public void addTestProvider(String name, boolean requiresNetwork,
			boolean requiresSatellite, boolean requiresCell,
			boolean hasMonetaryCost, boolean supportsAltitude,
			boolean supportsSpeed, boolean supportsBearing,
			int powerRequirement, int accuracy) {
		try {
			// Arguments go to the service unchecked; a RemoteException is only logged, so a failed
			// add returns normally.
			service.addTestProvider(name, requiresNetwork, requiresSatellite,
					requiresCell, hasMonetaryCost, supportsAltitude,
					supportsSpeed, supportsBearing, powerRequirement, accuracy);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper", "addTestProvider: RemoteException",
					e);
		}
	}

	/**
	 * 移除测试LocationProvider
	 * 
	 * @param name
	 *            测试LocationProvider的名称
	 */
	public void removeTestProvider(String name) {
		try {
			service.removeTestProvider(name);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"removeTestProvider: RemoteException", e);
		}
	}

	/**
	 * 设定测试LocationProvider的位置
	 * 
	 * @param name
	 *            测试LocationProvider的名称
	 * @param loc
	 *            测试LocationProvider的位置
	 */
	public void setTestProviderLocation(String name, Location loc) {
		try {
			service.setTestProviderLocation(name, loc);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"setTestProviderLocation: RemoteException", e);
		}
	}

	/**
	 * 清除测试LocationProvider的位置
	 * 
	 * @param name
	 *            测试LocationProvider的名称
	 */
	public void clearTestProviderLocation(String name) {
		try {
			service.clearTestProviderLocation(name);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"clearTestProviderLocation: RemoteException", e);
		}
	}

	/**
	 * 设定测试LocationProvider的可用性
	 * 
	 * @param name
	 *            测试LocationProvider的名称
	 * @param enabled
	 *            可用性
	 */
	public void setTestProviderEnabled(String name, boolean enabled) {
		try {
			service.setTestProviderEnabled(name, enabled);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"setTestProviderEnabled: RemoteException", e);
		}

	}

	/**
	 * 清除测试LocationProvider的可用性
	 * 
	 * @param name
	 *            测试LocationProvider的名称
	 */
	public void clearTestProviderEnabled(String name) {
		try {
			service.clearTestProviderEnabled(name);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"clearTestProviderEnabled: RemoteException", e);
		}

	}

	/**
	 * 设置测试LocationProvider的状态
	 * 
	 * @param name
	 *            测试LocationProvider的名称
	 * @param status
	 *            状态
	 * @param extras
	 *            额外信息
	 * @param updateTime
	 *            更新时间
	 */
	public void setTestProviderStatus(String name, int status, Bundle extras,
			long updateTime) {
		try {
			service.setTestProviderStatus(name, status, extras, updateTime);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"setTestProviderStatus: RemoteException", e);
		}

	}

	/**
	 * 清除测试LocationProvider的状态
	 * 
	 * @param name
	 *            测试LocationProvider的名称
	 */
	public void clearTestProviderStatus(String name) {
		try {
			service.clearTestProviderStatus(name);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"clearTestProviderStatus: RemoteException", e);
		}
	}

	/**
	 * 添加GpsStatus.Listener
	 * 
	 * @param listener
	 *            GpsStatus.Listener
	 * @return boolean 是否成功
	 */
	public boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// No RemoteException handling here; the result is whatever the service returns.
		return service.addGpsStatusListener(listener);
	}

	/**
	 * 移除GpsStatus.Listener
	 * 
	 * @param listener
	 *            GpsStatus.Listener
	 */
	public void removeGpsStatusListener(GpsStatus.Listener listener) {
		service.removeGpsStatusListener(listener);
	}

	/**
	 * 添加GpsStatus.NmeaListener
	 * 
	 * @param listener
	 *            GpsStatus.NmeaListener
	 * @return boolean 是否成功
	 */
	public boolean addNmeaListener(GpsStatus.NmeaListener listener) {
		return service.addNmeaListener(listener);
	}

	/**
	 * 移除GpsStatus.NmeaListener
	 * 
	 * @param listener
	 *            GpsStatus.NmeaListener
	 */
	public void removeNmeaListener(GpsStatus.NmeaListener listener) {
		service.removeNmeaListener(listener);
	}

	/**
	 * 获得当前的GpsStatus
	 * 
	 * @param status
	 *            GpsStatus
	 * @return GpsStatus
	 */
	public GpsStatus getGpsStatus(GpsStatus status) {
		return service.getGpsStatus(status);
	}

	public boolean sendExtraCommand(String provider, String command,
			Bundle extras) {
		try {
			// A RemoteException yields false, the same value as a command the service rejects.
			return service.sendExtraCommand(provider, command, extras);
		} catch (RemoteException e) {
			Log.e("LocationManagerWrapper",
					"RemoteException in sendExtraCommand: ", e);
		}
		return false;
	}

	/**
	 * Adapter between the service and one LocationListener: the service calls dispatchLocation or
	 * dispatchStatus on whatever thread it uses, and the Handler replays each event on the
	 * transport's Looper.
	 */
	class ListenerTransport {
		private LocationListener listener;

		private Looper looper;

		public LocationListener getListener() {
			return listener;
		}

		public Looper getLooper() {
			return looper;
		}

		private final Handler handler;

		/**
		 * 构造函数
		 * 
		 * @param listener
		 *            LocationListener
		 * @param looper
		 *            Looper，可以为null
		 */
		ListenerTransport(LocationListener listener, Looper looper) {
			this.listener = listener;
			this.looper = looper;

			// new Handler() with no argument binds to the current thread's Looper, so a transport
			// created without a looper must be built on a thread that has one, here the thread
			// calling requestLocationUpdates.
			if (looper == null) {
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						ListenerTransport.this.dispatchMessage(msg);
					}
				};

			} else {
				handler = new Handler(looper) {
					@Override
					public void handleMessage(Message msg) {
						ListenerTransport.this.dispatchMessage(msg);
					}
				};
			}
		}

		/**
		 * The listener is invoked later, when the Handler's Looper processes the message, not
		 * during this call.
		 */
		public void dispatchLocation(Location location) {
			// Message.obtain takes a message from the platform pool; the Location travels by
			// reference and is copied only when handled.
			Message message = Message.obtain();
			message.what = MESSAGE_LOCATION_CHANGED;
			message.obj = location;
			handler.sendMessage(message);
		}

		public void dispatchStatus(String provider, int status, Bundle extras) {
			Message message = Message.obtain();
			message.what = MESSAGE_STATUS_CHANGED;
			// Status fields are packed in a Bundle because a Message carries a single obj; extras
			// is stored only when non-null, so the listener then receives null extras.
			Bundle bundle = new Bundle();
			bundle.putString("provider", provider);
			bundle.putInt("status", status);
			if (extras != null) {
				bundle.putBundle("extras", extras);
			}
			message.obj = bundle;
			handler.sendMessage(message);
		}

		/**
		 * 转换Message
		 * 
		 * @param message
		 *            Message
		 */
		private void dispatchMessage(Message message) {
			switch (message.what) {
			case MESSAGE_LOCATION_CHANGED:
				// The listener gets a fresh copy, so changes it makes do not reach the Location
				// object that was dispatched.
				Location myloc = new Location(((Location) message.obj));
				listener.onLocationChanged(myloc);
				break;

			case MESSAGE_STATUS_CHANGED:
				Bundle bundle = (Bundle) message.obj;
				String provider = bundle.getString("provider");
				int status = bundle.getInt("status");
				Bundle extras = bundle.getBundle("extras");
				listener.onStatusChanged(provider, status, extras);
				break;

			// These two cases expect obj to hold the provider name as a String.
			case MESSAGE_PROVIDER_ENABLED:
				listener.onProviderEnabled((String) message.obj);
				break;

			case MESSAGE_PROVIDER_DISABLED:
				listener.onProviderDisabled((String) message.obj);
				break;
			}
		}
	}

	/**
	 * Guarded by synchronizing on the map itself in the register and remove paths; lookups use the
	 * listener's equals and hashCode.
	 */
	private final HashMap<LocationListener, ListenerTransport> listenerMap = new HashMap<LocationListener, ListenerTransport>();

	private LocationService service;

	/** network LocationProvider名称常数 */
	public static final String NETWORK_PROVIDER = "network";

	/** gps LocationProvider名称常数 */
	public static final String GPS_PROVIDER = "gps";

	/** 位置变化的key值常数 */
	public static final String KEY_LOCATION_CHANGED = "location";

	/** 状态变化的key值常数 */
	public static final String KEY_STATUS_CHANGED = "status";

	/** LocationProvider可用性的key值常数 */
	public static final String KEY_PROVIDER_ENABLED = "providerEnabled";

	/** 接近提醒的key值常数 */
	public static final String KEY_PROXIMITY_ENTERING = "entering";

	/**
	 * LocationProvider比较器基类
	 * 
	 * @see java.util.Comparator
	 */
	abstract class ProviderComparator implements Comparator<LocationProviderEx> {
		/**
		 * 若x小于y,返回-1 若等于y,返回0 否则返回1
		 * 
		 * @param x
		 * @param y
		 * @return int
		 */
		public int compareInts(int x, int y) {
			// Returns -1, 0 or 1 by comparison rather than subtraction, so extreme values cannot
			// overflow, e.g. compareInts(2, 5) is -1.
			return x < y ? -1 : x > y ? 1 : 0;
		}
	}

	/**
	 * 按精确度比较LocationProvider，精确度高的排在前面
	 * 
	 * @see java.util.Comparator
	 */
	class AccuracyComparator extends ProviderComparator {
		/**
		 * 若x p的精确度比y p的高，返回负数
		 * 
		 * @param x
		 * @param y
		 * @return int
		 */
		public int compare(LocationProviderEx x, LocationProviderEx y) {
			// Smaller accuracy values sort first, so with Criteria's constants fine comes before
			// coarse.
			return compareAccuracy(x, y);
		}

		public int compareAccuracy(LocationProviderEx x, LocationProviderEx y) {
			return compareInts(x.getAccuracy(), y.getAccuracy());
		}

	}

	/**
	 * 按耗电比较LocationProvider，耗电低的排在前面
	 * 
	 * @see java.util.Comparator
	 */
	class PowerComparator extends ProviderComparator {
		/**
		 * 若x p的耗电比y 的低，返回负数
		 * 
		 * @param x
		 * @param y
		 * @return int
		 */
		public int compare(LocationProviderEx x, LocationProviderEx y) {
			return comparePower(x, y);
		}

		public int comparePower(LocationProviderEx x, LocationProviderEx y) {
			// Smaller power values sort first, so low comes before medium and high.
			return compareInts(x.getPowerRequirement(), y.getPowerRequirement());
		}
	}

	/**
	 * 按支持的特性比较LocationProvider，支持特性多的排在前面
	 * 
	 * @see java.util.Comparator
	 */
	class CapabilityComparator extends ProviderComparator {
		/**
		 * 比较两个provider，若X 的支持的特性多于y 的，则返回负数
		 * 
		 * @param x
		 * @param y
		 * @return int
		 */
		public int compare(LocationProviderEx x, LocationProviderEx y) {
			return compareCapabilities(x, y);
		}

		/**
		 * 计算功能分数
		 * 
		 * @param p
		 *            LocationProviderEx
		 * @return int 功能分数
		 */
		private int capabilityScore(LocationProviderEx p) {
			int score = 0;
			// Each supported feature adds 4, so scores are 0, 4, 8 or 12; e.g. altitude plus speed
			// gives 8, bearing alone gives 4.
			score += p.supportsAltitude() ? 4 : 0;
			score += p.supportsBearing() ? 4 : 0;
			score += p.supportsSpeed() ? 4 : 0;

			return score;
		}

		/**
		 * 比较两个provider的功能分数
		 * 
		 * @param x
		 * @param y
		 * @return int
		 */
		public int compareCapabilities(LocationProviderEx x, LocationProviderEx y) {
			// Negating both scores turns ascending order into descending: for scores 8 and 4,
			// compareInts(-8, -4) is -1, so the more capable provider sorts first.
			return compareInts(-capabilityScore(x), -capabilityScore(y));
		}
	}

	/**
	 * Message codes for ListenerTransport; each case in dispatchMessage handles one of these four
	 * values.
	 */
	private static final int MESSAGE_LOCATION_CHANGED = 1;

	private static final int MESSAGE_STATUS_CHANGED = 2;

	private static final int MESSAGE_PROVIDER_ENABLED = 3;

	private static final int MESSAGE_PROVIDER_DISABLED = 4;

}
