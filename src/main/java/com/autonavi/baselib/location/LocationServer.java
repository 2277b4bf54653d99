/*
 * Polls one LocationProviderEx on its own thread and forwards each fresh fix and each status
 * change to a ListenerTransport. The constructors only record the provider, interval, distance and
 * target. start clears the stop flag before the thread begins, and run brackets its loop with
 * onServerStart and onServerStopped. interrupt sets the flag, drops the targets and cancels the
 * provider so that the loop ends.
 */
package com.autonavi.baselib.location;

import android.app.PendingIntent;
import android.location.Location;
import android.os.Bundle;

import java.util.Date;

public class LocationServer extends Thread{

	private static final double earthRadius = 6378137.0;
    private long intervalMillis;
    private float minDistance;
    private LocationProviderEx provider;
    private boolean interrupted;
    /**
     * Volatile because interrupt clears it from another thread; run reads it into a local once, so
     * the null check and the dispatch see the same value.
     */
    private volatile LocationManagerWrapper.ListenerTransport transport;
    private PendingIntent intent;
    
    public LocationServer(LocationProviderEx provider,long intervalMillis,float minDistance,LocationManagerWrapper.ListenerTransport transport){
        this(provider, intervalMillis, minDistance);
        this.transport = transport;
    }
    
    public LocationServer(LocationProviderEx provider,long intervalMillis,float minDistance,PendingIntent intent){
        this(provider, intervalMillis, minDistance);
        this.intent = intent;
    }
    
    private LocationServer(LocationProviderEx provider,long intervalMillis,float minDistance){
        super("LocationServer provider-"+provider.getName());
        this.provider = provider;
        this.intervalMillis = intervalMillis;
        this.minDistance = minDistance;
        // Starts true, so calling run directly without start skips the loop.
        this.interrupted = true;
    }
    
    @Override
    public synchronized void start() {
        interrupted = false;
        super.start();
    }
    
    @Override
    public void run() {
        provider.onServerStart();
        for(;!isInterrupted();){
            Date start = new Date(System.currentTimeMillis());
            Location location = null;
            try{
                location = provider.getCurrentLocation();
            }catch(InterruptedException e){
                break;
            }
            // getCurrentLocation can block, and interrupt may have run in the meantime; in that
            // case nothing is dispatched.
            if(isInterrupted()){
                break;
            }
            Location last = provider.getLastKnownLocation();
            // A fix is sent when there is no last known location, or when the great-circle
            // distance to it is at least minDistance; with minDistance 0, every non-null fix is
            // sent.
            if(location!=null&&(last==null||
                    distanceBetween(
                        location.getLatitude(),
                        location.getLongitude(),
                        last.getLatitude(),
                        last.getLongitude()
                    )>=minDistance)){
                LocationManagerWrapper.ListenerTransport locationTransport = transport;
                if(locationTransport!=null){
                    locationTransport.dispatchLocation(location);
                }
            }
            Bundle extras = new Bundle();
            int current = provider.getCurrentStatus(extras);
            LocationManagerWrapper.ListenerTransport statusTransport = transport;
            // Only a change from the provider's last known status is dispatched; the Bundle handed
            // to getLastKnownStatus is thrown away.
            if(current!=provider.getLastKnownStatus(new Bundle())&&statusTransport!=null){
                statusTransport.dispatchStatus(provider.getName(), current, extras);
            }
            long rt = System.currentTimeMillis()-start.getTime();
            // Example: with intervalMillis 1000, a pass that took 300 ms sleeps 700 ms, while a
            // pass that took 1200 ms starts the next one at once.
            if(rt>intervalMillis){
                //TODO 超时时记录或通知????
                continue;
            }else{
                try {
                    sleep(intervalMillis-rt);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        provider.onServerStopped();
    }
    
    @Override
    public boolean isInterrupted() {
        return interrupted;
    }
    
    @Override
    public void interrupt() {
        // super.interrupt wakes a pending sleep, and its InterruptedException then ends the loop.
        interrupted = true;
        transport = null;
        intent = null;
        provider.cancel();
        super.interrupt();
    }

    /**
     * 根据两点到经纬度,计算中间到距离,单位为米
     * @param lat1 {@link double} 第一点到纬度
     * @param lon1 {@link double} 第一点到经度
     * @param lat2 {@link double} 第二点到纬度
     * @param lon2 {@link double} 第二点到经度
     * @return {@link double} 两点到距离,单位为米
     */
    private double distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        //Haversine formula
        lat1 = Math.PI*lat1/180.0;
        lat2 = Math.PI*lat2/180.0;
        lon1 = Math.PI*lon1/180.0;
        lon2 = Math.PI*lon2/180.0;
        // Haversine central angle in radians; multiplying by earthRadius gives metres, rounded to
        // four decimals. Example: two points one degree of latitude apart give about 0.0174533
        // rad, which is about 111319.4908 m.
        double angle = 2.0*Math.asin(
            Math.sqrt(
                Math.pow(Math.sin((lat1-lat2)/2.0), 2.0)+
                Math.cos(lat1)*Math.cos(lat2)*
                Math.pow(Math.sin((lon1-lon2)/2.0), 2.0)
            ));
        return Math.round(earthRadius*angle*10000)/10000.0;
    }
}
