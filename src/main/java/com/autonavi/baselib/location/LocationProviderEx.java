package com.autonavi.baselib.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * 位置服务提供者接口
 * 与<br>{@link android.location.LocationProvider}
 * <br>相比，主要添加了如下方法:<br>
 * {@link #getCurrentLocation()} 获取当前位置的方法;<br>
 * {@link #getCurrentStatus(Bundle)} 获取当前服务提供者状态的方法;<br>
 * {@link #cancel()} 取消当前的位置请求到方法;<br>
 *
 */
public abstract class LocationProviderEx {

    /** Provider状态: 不可用 */
    public static final int OUT_OF_SERVICE = 0;
    /** Provider状态: 暂时不可用 */
    public static final int TEMPORARILY_UNAVAILABLE = 1;
    /**Provider状态: 可用 */
    public static final int AVAILABLE = 2;

    /**
     * Set only by the one-argument constructor. Instances made with the no-argument constructor
     * keep it null, and getName then returns null.
     */
    private String name;
    
    protected LocationProviderEx(){
    }

    protected LocationProviderEx(String name){
        // The name is checked before it is stored, so a rejected name never yields an instance. A
        // null name throws NullPointerException here.
        if(name.matches("(?s).*[^a-zA-Z0-9].*")){
            throw new IllegalArgumentException("name "+name+" contains an illegal character");
        }
        this.name = name;
    }

	/**
	 * 获取当前提供者的名称
	 * @return 提供者名称
	 */
	public String getName(){
        return name;
    }
	
	/**
	 * 判断当前提供者提供的位置信息是否满足指定的需求
	 * @param criteria 位置信息需求
	 * @return 是否满足
	 */
	public boolean meetsCriteria(Criteria criteria){
        // A provider passes when its accuracy and power values are no larger than the requested
        // ones, using the Criteria constants NO_REQUIREMENT 0, ACCURACY_FINE 1, ACCURACY_COARSE 2,
        // POWER_LOW 1, POWER_MEDIUM 2 and POWER_HIGH 3. A request for ACCURACY_COARSE (2) is met
        // by a fine provider (1). A POWER_MEDIUM request (2) rejects a POWER_HIGH provider (3). A
        // provider reporting NO_REQUIREMENT (0) meets any requested level. Altitude, speed and
        // bearing each fail only when they are requested and the provider does not support them.
        return ((criteria.getAccuracy() == Criteria.NO_REQUIREMENT ||
                criteria.getAccuracy() >= getAccuracy()) &&
                (criteria.getPowerRequirement() == Criteria.NO_REQUIREMENT || 
                criteria.getPowerRequirement() >= getPowerRequirement()) &&
                !(criteria.isAltitudeRequired() && !supportsAltitude()) &&
                !(criteria.isSpeedRequired() && !supportsSpeed()) &&
                !(criteria.isBearingRequired() && !supportsBearing()));
    }

	/**
	 * 当使用此提供者采集获取位置信息时是否会在网络传输方面产生费用
	 * @return <li> true: 产生费用;
	 * 			 <li> false: 不产生费用
	 */
	public abstract boolean hasMonetaryCost();

	/**
	 * 此提供者是否提供了海拔/高程信息
	 * @return <li> true: 提供;
	 * 			 <li> false: 不提供
	 */
	public abstract boolean supportsAltitude();

	/**
	 * 此提供者是否提供了速度信息
	 * @return <li> true: 提供;
	 * 			 <li> false: 不提供
	 */
	public abstract boolean supportsSpeed();

	/**
	 * 此提供者是否提供了方位信息
	 * @return <li> true: 提供;
	 * 			 <li> false: 不提供
	 */
	public abstract boolean supportsBearing();

	/**
	 * 返回此provider的能源需求等级,参考：<br>
	 * {@link Criteria#NO_REQUIREMENT}<br>
	 * {@link Criteria#POWER_LOW}<br>
	 * {@link Criteria#POWER_MEDIUM}<br>
	 * {@link Criteria#POWER_HIGH}
	 * @return 能源需求等级
	 */
	public abstract int getPowerRequirement();
	
	/**
	 * 返回此provider提供位置信息的精度，
	 * 可参考: <br>
	 * {@link Criteria#NO_REQUIREMENT}<br>
	 * {@link Criteria#ACCURACY_COARSE}<br>
	 * {@link Criteria#ACCURACY_FINE}<br>
	 * @return 精度信息
	 */
	public abstract int getAccuracy();
    
    /**
     * 判断此提供者是否可用
     * @return <li> true: 可用;
     * 		   <li> false: 不可用.
     */
    public abstract boolean isProviderEnabled();
    
    /**
     * 发送自定义命令，留给特定的provider使用,其实现方式由特定的provider定义
     * @param command 命令标记
     * @param extras 附加参数
     * @return 是否执行成功
     */
    public boolean sendExtraCommand(String command, Bundle extras){
    	// By default this reports failure. Only subclasses that override it act on commands.
    	return false;
    }
    
    /**
     * 获取当前位置信息
     * @return 位置信息
     * @throws InterruptedException provider被取消或不可用时抛出
     */
    public abstract Location getCurrentLocation() throws InterruptedException;
    
    /**
     * 获取最后一次提供的位置信息，见类;
     * {@link android.location.LocationManager#getLastKnownLocation}
     * @return 位置信息
     */
    public abstract Location getLastKnownLocation();
    
    /**
     * 获取当前provider的状态，相比类;
     * {@link android.location.LocationProvider}
     * <br>此处需要通过{@link Bundle}
     * 将设备当前的状况额外的传出去.
     * @return {@link #OUT_OF_SERVICE}、{@link #TEMPORARILY_UNAVAILABLE}、{@link #AVAILABLE}
     */
    public abstract int getCurrentStatus(Bundle status);
    
    /**
     * 取出最后一次记录到状态
     * @return 最后一次记录到状态
     */
    public abstract int getLastKnownStatus(Bundle status);
    
    /**
     * 当Provider被启动时触发此方法
     */
    public abstract void onServerStart();
    
    /**
     * 当Provider被停止时触发此方法
     */
    public abstract void onServerStopped();
    
    /**
     * 从此Provider获取位置信息是否需要依赖网络
     * @return <li> true: 依赖;
     * 		   <li> false: 不依赖
     */
    public abstract boolean requiresNetwork();
    
    /**
     * 从此Provider获取位置信息是否需要依赖卫星
     * @return <li> true: 依赖;
     * 		   <li> false: 不依赖
     */
    public abstract boolean requiresSatellite();
    
    /**
     * 从此Provider获取位置信息是否需要依赖基站
     * @return <li> true: 依赖;
     * 		   <li> false: 不依赖
     */
    public abstract boolean requiresCell();
    
    /**
     * 取消当前到位置获取请求
     */
    public abstract void cancel();
    
    /**
     * 将系统内置的provider封装为此接口的实现
     */
    public static LocationProviderEx ProviderConvert(final LocationProvider provider, final LocationManager locationManager){
        // Wraps a system provider. The capability getters return the system provider's answers.
        // Enabled state, last location and extra commands are looked up on the LocationManager by
        // this name on every call. The lifecycle, status, current-location and cancel members all
        // throw UnsupportedOperationException, so a converted provider cannot drive a
        // LocationServer. LocationService only starts servers for providers from its own list.
        return new LocationProviderEx(provider.getName()){

            @Override
            public boolean requiresNetwork() {
                return provider.requiresNetwork();
            }

            @Override
            public boolean requiresSatellite() {
                return provider.requiresSatellite();
            }

            @Override
            public boolean requiresCell() {
                return provider.requiresCell();
            }

            @Override
            public boolean hasMonetaryCost() {
                return provider.hasMonetaryCost();
            }

            @Override
            public boolean supportsAltitude() {
                return provider.supportsAltitude();
            }

            @Override
            public boolean supportsSpeed() {
                return provider.supportsSpeed();
            }

            @Override
            public boolean supportsBearing() {
                return provider.supportsBearing();
            }

            @Override
            public int getPowerRequirement() {
                return provider.getPowerRequirement();
            }

            @Override
            public int getAccuracy() {
                return provider.getAccuracy();
            }

            @Override
            public boolean isProviderEnabled() {
                // The manager is asked on each call rather than cached, so the result reflects the
                // current state.
                return locationManager.isProviderEnabled(getName());
            }

            @Override
            public Location getLastKnownLocation() {
                return locationManager.getLastKnownLocation(getName());
            }

            @Override
            public boolean sendExtraCommand(String command, Bundle extras) {
                return locationManager.sendExtraCommand(getName(), command, extras);
            }

            @Override
            public Location getCurrentLocation()  {
                throw new UnsupportedOperationException("the provider named '"+getName()+"' unsupported this operation");
            }

            @Override
            public void cancel() {
                throw new UnsupportedOperationException("the provider named '"+getName()+"' unsupported this operation");
            }

            @Override
            public int getCurrentStatus(Bundle status) {
                throw new UnsupportedOperationException("the provider named '"+getName()+"' unsupported this operation");
            }

            @Override
            public int getLastKnownStatus(Bundle status) {
                throw new UnsupportedOperationException("the provider named '"+getName()+"' unsupported this operation");
            }

            @Override
            public void onServerStart() {
                throw new UnsupportedOperationException("the provider named '"+getName()+"' unsupported this operation");
            }

            @Override
            public void onServerStopped() {
                throw new UnsupportedOperationException("the provider named '"+getName()+"' unsupported this operation");
            }
            
        };
    }
}
