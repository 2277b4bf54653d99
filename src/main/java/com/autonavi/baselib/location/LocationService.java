/*
 * Combines the system LocationManager with the custom LocationProviderEx instances that the
 * subclass returns from getProviderList. Name queries concatenate both sources, and getProvider
 * prefers a system provider (wrapped via ProviderConvert) before falling back to the custom list.
 * An update request for a custom provider starts one LocationServer thread per provider and
 * listener or PendingIntent, tracked in two nested maps that the remove methods search and
 * interrupt. Requests for system providers go straight to LocationManager, as do proximity alerts,
 * test providers and GPS and NMEA listeners.
 */
package com.autonavi.baselib.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 该类用于实现Location服务的机制，其提供了以下几种功能: <br>
 * 1.提供所有provider的查询; <br>
 * 2.提供可用provider的查询; <br>
 * 3.根据名字查询特定的provider; <br>
 * 4.提供获取最后已知位置的能力; <br>
 * 5.为Listener或PendingIntent提供获取位置更新的能力;<br>
 * 6.提供注册临近警告的能力; <br>
 * 7.提供获取GPS状态的能力; <br>
 */
public abstract class LocationService {
	
	/**
	 * Obtained once in the constructor; every system-provider path goes through it.
	 */
	private LocationManager locationManager;
	/**
	 * Maps each custom provider to its listeners and each listener to its running LocationServer,
	 * guarded by synchronizing on this map. A lookup matches only if getProviderList hands back
	 * provider objects equal to the ones used as keys earlier.
	 */
	private final Map<LocationProviderEx,Map<LocationManagerWrapper.ListenerTransport,LocationServer>> transportServers = new HashMap<LocationProviderEx, Map<LocationManagerWrapper.ListenerTransport,LocationServer>>();
	/**
	 * Same structure for PendingIntent registrations, guarded by its own lock.
	 */
	private final Map<LocationProviderEx,Map<PendingIntent,LocationServer>> intentServers = new HashMap<LocationProviderEx, Map<PendingIntent,LocationServer>>();
	
    /**
     * @param context 传入可操作此服务的Context对象
     */
	protected LocationService(Context context){
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	/**
	 * 查询所有Provider的名字
	 * @return 所有的可用的精确到Provider或模糊的Provider的名字
	 */
	public List<String> getAllProviders() throws RemoteException{
		List<String> names = new ArrayList<String>();
		// Names are not deduplicated, so a custom provider that shares a system provider's name
		// appears twice.
		names.addAll(locationManager.getAllProviders());
		List<LocationProviderEx> providers = getProviderList();
		// A null list from the subclass is treated as empty.
		if(providers!=null){
			for(LocationProviderEx provider : providers){
				names.add(provider.getName());
			}
		}
		return names;
	}
	
	/**
	 * 查询满足要求的Provider名字
	 * @param enabledOnly 是否仅查询可用的Provider
	 * @return 所有满足要求的可用的精确的Provider或模糊的Provider的名字
	 */
    public List<String> getProviders(boolean enabledOnly) throws RemoteException{
		List<String> names = new ArrayList<String>();
		names.addAll(locationManager.getProviders(enabledOnly));
		List<LocationProviderEx> providers = getProviderList();
		if(providers!=null){
			for(LocationProviderEx provider : providers){
				// System providers are already filtered by LocationManager; custom ones are
				// filtered here through their own isProviderEnabled.
				if(enabledOnly&&!provider.isProviderEnabled()){
					continue;
				}
					names.add(provider.getName());
			}
		}
		return names;
	}
    
    /**
     * 根据名字获取特定的Provider
     * @param name Provider的名字
     * @return 特定的Provider
     */
    public LocationProviderEx getProvider(String name) throws RemoteException{
        if(name==null){
            throw new IllegalArgumentException("name==null");
        }
        LocationProviderEx provider = null;
        // A system provider wins a name clash here, unlike in requestLocationUpdates, which checks
        // the custom list first.
        LocationProvider tmp = locationManager.getProvider(name);
        if(tmp!=null){
            provider = LocationProviderEx.ProviderConvert(tmp, locationManager);
        }else {
            List<LocationProviderEx> providers = getProviderList();
            if(providers!=null){
                // The loop does not stop at the first match, so when names are duplicated the last
                // matching entry is returned.
                for(LocationProviderEx item : providers){
                    if(item.getName().equals(name)){
                        provider = item;
                    }
                }
            }
        }
        return provider;
    }
    
    /**
     * Searches only the custom list, which lets update requests decide between starting a
     * LocationServer and handing the request to LocationManager.
     */
    private LocationProviderEx findProvider(String name) throws RemoteException{
        if(name==null){
            throw new IllegalArgumentException("name==null");
        }
        LocationProviderEx provider = null;
        List<LocationProviderEx> providers = getProviderList();
        if(providers!=null){
            for(LocationProviderEx item : providers){
                if(item.getName().equals(name)){
                    provider = item;
                }
            }
        }
        return provider;
    }
	
	/**
	 * 为指定的Listener注册一个provider，该Listener将在指定到间隔时间内根据距离变化接收位置更新
	 * @param provider 满足要求的provider的名字
	 * @param minTime 长整数，以毫秒为单位。该参数用作指定监听器被提醒位置变化到最小时间。为0表示连续到监听
	 * @param minDistance float值，以米为单位，该参数用作指定监听器被提醒位置变化到最小距离。为0表示连续到监听
	 * @param listener 用于监听的类
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationManagerWrapper.ListenerTransport listener) throws RemoteException{
	    if(provider==null){
            throw new IllegalArgumentException("provider==null");
        }
	    // Custom providers are checked first, so a custom name that equals a system name gets a
	    // LocationServer rather than a system registration.
	    LocationProviderEx p = findProvider(provider);
	    if(p==null){
	        if(locationManager.getProvider(provider)!=null){
	            // When the listener has a Looper it is passed, so system callbacks are delivered
	            // on it; otherwise the overload without a Looper is used.
	            if(listener.getLooper()!=null)
	                locationManager.requestLocationUpdates(provider, minTime, minDistance, listener.getListener(), listener.getLooper());
	            else {
	                locationManager.requestLocationUpdates(provider, minTime, minDistance, listener.getListener());
                }
	        }else {
                // Reached only when the name is in neither source.
                throw new IllegalArgumentException("provider named '"+provider+"' not support");
            }
	    }else{
	        // Holding the lock makes creating the inner map, stopping the old server and storing
	        // the new one a single step with respect to removeUpdates.
	        synchronized (transportServers) {
                Map<LocationManagerWrapper.ListenerTransport,LocationServer> listeners = transportServers.get(p);
                if(listeners==null){
                    listeners = new HashMap<LocationManagerWrapper.ListenerTransport, LocationServer>();
                    transportServers.put(p, listeners);
                }
                LocationServer oldServer = listeners.get(listener);
                // Registering the same listener with the same provider again stops the previous
                // thread first, so each pair has at most one running server, and the new minTime
                // and minDistance replace the old ones.
                if(oldServer!=null){
                    oldServer.interrupt();
                }
                // minTime becomes the polling interval of the server thread.
                LocationServer server = new LocationServer(p, minTime, minDistance, listener);
                server.start();
                listeners.put(listener, server);
            }
	    }
	}

	/**
	 * 当指定的provider提供的位置数据变化时触发的Intent；
	 * @param provider provider对应的名字
	 * @param minTime 时间间隔，单位ms
	 * @param minDistance 距离间隔，单位m
	 * @param intent intent对象
	 */
	public void requestLocationUpdatesPI(String provider, long minTime, float minDistance, PendingIntent intent) throws RemoteException{
	    if(provider==null){
            throw new IllegalArgumentException("provider==null");
        }
	    LocationProviderEx p = findProvider(provider);
	    if(p==null){
	        if(locationManager.getProvider(provider)!=null){
	            locationManager.requestLocationUpdates(provider, minTime, minDistance, intent);
	        }else {
                throw new IllegalArgumentException("provider named '"+provider+"' not support");
            }
	    }else{
	        // Same replace-then-start sequence as requestLocationUpdates, keyed by the
	        // PendingIntent.
	        synchronized (intentServers) {
                Map<PendingIntent,LocationServer> listeners = intentServers.get(p);
                if(listeners==null){
                    listeners = new HashMap<PendingIntent, LocationServer>();
                    intentServers.put(p, listeners);
                }
                LocationServer oldServer = listeners.get(intent);
                if(oldServer!=null){
                    oldServer.interrupt();
                }
                LocationServer server = new LocationServer(p, minTime, minDistance, intent);
                server.start();
                listeners.put(intent, server);
            }
	    }
	}

	/**
	 * 移除指定回调对应的位置获取的进程
	 * @param listener 待取消注册的回调
	 */
	public void removeUpdates(LocationManagerWrapper.ListenerTransport listener) throws RemoteException{
	    if(listener==null){
            throw new IllegalArgumentException("transport==null");
        }
	    // The system registration is removed unconditionally, because the same listener may also
	    // be registered with system providers.
	    locationManager.removeUpdates(listener.getListener());
	    synchronized (transportServers) {
	        // Every provider's map is searched because one listener may be registered with several
	        // custom providers; inner maps stay in place even once they are empty.
	        for(LocationProviderEx provider : transportServers.keySet()){
	            LocationServer server = transportServers.get(provider).remove(listener);
	            if(server!=null){
	                server.interrupt();
	            }
	        }
        }
	}

	/**
	 * 从系统中移除指定Intent对应的获取位置到进程
	 * @param intent intent对象
	 */
	public void removeUpdatesPI(PendingIntent intent) throws RemoteException{
	    if(intent==null){
            throw new IllegalArgumentException("intent==null");
        }
	    // Same two-step removal for a PendingIntent: the system registration first, then each
	    // custom provider's server.
	    locationManager.removeUpdates(intent);
	    synchronized (intentServers) {
            for(LocationProviderEx provider : intentServers.keySet()){
                LocationServer server = intentServers.get(provider).remove(intent);
                if(server!=null){
                    server.interrupt();
                }
            }
        }
	}
	
	/**
	 * 设置一个在将进入给定的纬度，经度和半径的位置时触发的Intent
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param radius 半径
	 * @param expiration 过期时间
	 * @param intent 触发意图
	 */
	public void addProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) throws RemoteException{
	    // Proximity alerts are handled only by LocationManager; custom providers and
	    // LocationServer take no part.
	    locationManager.addProximityAlert(latitude, longitude, radius, expiration, intent);
	}
	
	/**
	 * 移除某到临近警告
	 * <br>同一个Intent登记的临近警告将被同时移除
	 */
	public void removeProximityAlert(PendingIntent intent) throws RemoteException{
	    locationManager.removeProximityAlert(intent);
	}
	
	/**
	 * 判断指定到provider是否启用
	 * @return <ul>
     * <li>true 启用
     * <li>false 禁用
     * </ul>
	 */
	public boolean isProviderEnabled(String provider) throws RemoteException{
	    if(provider==null){
            throw new IllegalArgumentException("provider==null");
        }
	    // Goes through getProvider, so a system provider answers via the wrapper and
	    // LocationManager, and an unknown name throws instead of returning false.
	    LocationProviderEx p = getProvider(provider);
	    if(p==null){
	        throw new IllegalArgumentException("provider named '"+provider+"' not support");
	    }else{
	        return p.isProviderEnabled();
	    }
	}
	
	/**
	 * 根据指定名称的provider获取最后一次连接成功的位置信息
	 * @param provider 指定的provider的名称
	 * @return 位置信息
	 */
	public Location getLastKnownLocation(String provider) throws RemoteException{
	    if(provider==null){
            throw new IllegalArgumentException("provider==null");
        }
	    // Same lookup rule; a custom provider answers from its own getLastKnownLocation, which
	    // LocationServer also uses as the reference point for minDistance.
	    LocationProviderEx p = getProvider(provider);
	    if(p==null){
            throw new IllegalArgumentException("provider named '"+provider+"' not support");
        }else{
            return p.getLastKnownLocation();
        }
	}
	
	/**
	 * 添加一个用于测试的provider
	 */
	public void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite,
			boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude,
			boolean supportsSpeed, boolean supportsBearing, int powerRequirement, int accuracy) throws RemoteException{
	    // Test providers exist only in LocationManager; getProviderList and the custom paths are
	    // not affected by this call.
	    locationManager.addTestProvider(name, requiresNetwork, requiresSatellite, requiresCell, hasMonetaryCost, supportsAltitude, supportsSpeed, supportsBearing, powerRequirement, accuracy);
	}
	
	/**
	 * 移除某指定名称的将用来测试的provider
	 * @param name 指定的名称
	 */
	public void removeTestProvider(String name) throws RemoteException{
	    locationManager.removeTestProvider(name);
	}
	
	/**
	 * 为指定名称的测试provider设置位置信息
	 * @param provider 指定的provider名称
	 * @param loc 将要设置的位置信息
	 */
	public void setTestProviderLocation(String provider, Location loc) throws RemoteException{
	    locationManager.setTestProviderLocation(provider, loc);
	}
	
	/**
	 * 清除为测试provider设置的位置信息
	 * @param provider 指定的provider名称
	 */
	public void clearTestProviderLocation(String provider) throws RemoteException{
        locationManager.clearTestProviderLocation(provider);
    }
	
	/**
	 * 为指定名称的测试provider开关，如果为false，此provider将被重置
	 * @param provider 指定到provider名称
	 * @param enabled 开关
	 */
	public void setTestProviderEnabled(String provider, boolean enabled) throws RemoteException{
	    locationManager.setTestProviderEnabled(provider, enabled);
	}
	
	/**
	 * 清除为指定名称的测试provider设置的开关状态
	 * @param provider 指定到provider名称
	 */
	public void clearTestProviderEnabled(String provider) throws RemoteException{
        locationManager.clearTestProviderEnabled(provider);
    }
	
	/**
	 * 为指定名称的测试provider设置当前状态
	 * @param provider 指定到provider名称
	 * @param status 状态
	 * @param extras 附加信息
	 * @param updateTime 设置当前时间
	 */
	public void setTestProviderStatus(String provider, int status, Bundle extras, long updateTime) throws RemoteException{
	    locationManager.setTestProviderStatus(provider, status, extras, updateTime);
	}
	
	/**
	 * 清除为指定名称的测试provider设置的状态
	 * @param provider 指定的provider名称
	 */
	public void clearTestProviderStatus(String provider) throws RemoteException{
        locationManager.clearTestProviderStatus(provider);
	}
	
	/**
	 * 注册以接收GPS状态改变事件的回调对象
	 * @param listener 提供包装GPS状态变化的对象
	 * @return 是否注册成功
	 */
	public boolean addGpsStatusListener(GpsStatus.Listener listener){
	    // GPS and NMEA callbacks come only from LocationManager; no LocationServer feeds them.
	    return locationManager.addGpsStatusListener(listener);
	}
	
	/**
	 * 取消注册监听GPS状态变化的回调
	 * @param listener 之前注册时提供到对象
	 */
	public void removeGpsStatusListener(GpsStatus.Listener listener){
        locationManager.removeGpsStatusListener(listener);
    }
	
	/**
	 * 注册以接收NMEA数据变化事件到回调对象
	 * @param listener 提供包装NMEA状态变化的对象
	 * @return 是否注册成功
	 */
	public boolean addNmeaListener(GpsStatus.NmeaListener listener){
	    return locationManager.addNmeaListener(listener);
	}
	
	/**
	 * 取消注册监听NMEA数据变化的回调
	 * @param listener 之前注册时提供到对象
	 */
	public void removeNmeaListener(GpsStatus.NmeaListener listener){
        locationManager.removeNmeaListener(listener);
    }
	
	/**
	 * 基于当前GPS状态构建一个{@link GpsStatus}对象
	 * @param status 用来存放结果
	 * @return 修改之后的Status对象
	 */
	public GpsStatus getGpsStatus(GpsStatus status){
	    // Passing null lets LocationManager allocate a new GpsStatus; otherwise the given object
	    // is filled in and returned.
	    return locationManager.getGpsStatus(status);
	}
	
	/**
	 * 为指定名称的provider发送特殊的命令
	 * @param provider 指定provider的名称
	 * @param command 特殊命令
	 * @param extras 命令参数
	 * @return 是否执行成功
	 */
	public boolean sendExtraCommand(String provider, String command, Bundle extras) throws RemoteException{
	    // A null name reaches getProvider, which throws IllegalArgumentException. For a system
	    // provider the wrapper forwards to LocationManager.sendExtraCommand, while a custom
	    // provider uses the base method, which returns false unless overridden.
	    LocationProviderEx p = getProvider(provider);
        if(p==null){
            throw new IllegalArgumentException("provider named '"+provider+"' not support");
        }else{
            return p.sendExtraCommand(command, extras);
        }
	}
	
	/**
	 * 获取可提供位置服务的Provider列表
	 * @return Provider列表
	 */
	protected abstract List<LocationProviderEx> getProviderList();

}
