/*
 * Wraps up to three location sources, GPS, cell and FPP, chosen by a bit mask built from the
 * AN_LOCATION_* flags. The constructor creates only the providers whose bits are set. Later calls
 * take a mask to pick which of those providers to register, start, stop or query. startLocate and
 * stopLocate act on every provider that exists and skip null ones. startProvider, stopProvider,
 * isProviderEnabled, showGpsDial and wakeupWifiProvider expect the selected provider to have been
 * created first.
 */
package com.autonavi.minimap.location;

import android.content.Context;
import android.location.LocationListener;

import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.location.celllocation.AutoNaviCellLocationProvider;
import com.autonavi.minimap.location.fpplocation.AutoNaviFppLocationProvider;
import com.autonavi.minimap.location.gpslocation.AutoNaviGpsLocationProvider;

public class AutoNaviLocationManager
{
  /**
   * Distinct bit flags combined with OR; a mask of 5 (1 | 4) selects GPS and FPP but not cell.
   */
  public static int AN_LOCATION_GPS = 1;
  public static int AN_LOCATION_CELL = 2;
  public static int AN_LOCATION_FPP = 4;

  private Context mContext = null;

  private AutoNaviGpsLocationProvider mGpsLocationProvider = null;
  private AutoNaviCellLocationProvider mCellLocationProvider = null;
  private AutoNaviFppLocationProvider mFppLocationProvider = null;

  public AutoNaviLocationManager(Context context, int priority)
  {
    // The application context is kept for later use by initFppProvider and the GPS device check,
    // while the providers built here get the caller's context.
    mContext = context.getApplicationContext();

    if ((AN_LOCATION_GPS & priority) == AN_LOCATION_GPS)
    {
      mGpsLocationProvider = new AutoNaviGpsLocationProvider(context);
    }
    if ((AN_LOCATION_CELL & priority) == AN_LOCATION_CELL) {
      mCellLocationProvider = new AutoNaviCellLocationProvider(context);
    }
    if ((AN_LOCATION_FPP & priority) == AN_LOCATION_FPP)
      mFppLocationProvider = new AutoNaviFppLocationProvider(context);
  }

  /**
   * Builds a new FPP provider from the stored context when the FPP bit is set, replacing any
   * existing one.
   */
  public void initFppProvider(int priority)
  {
    if ((AN_LOCATION_FPP & priority) == AN_LOCATION_FPP)
      mFppLocationProvider = new AutoNaviFppLocationProvider(this.mContext);
  }

  /**
   * Registers the same listener with each selected provider that exists; bits for providers never
   * created are ignored.
   */
  public void requestLocationUpdates(int priority, long minTime, float minDistance, LocationListener locationListener)
  {
    if (((AN_LOCATION_GPS & priority) == AN_LOCATION_GPS) && (mGpsLocationProvider != null))
    {
      mGpsLocationProvider.requestLocationUpdates(minTime, minDistance, locationListener);
    }

    if (((AN_LOCATION_CELL & priority) == AN_LOCATION_CELL) && (mCellLocationProvider != null))
    {
      mCellLocationProvider.requestLocationUpdates(minTime, minDistance, locationListener);
    }

    if (((AN_LOCATION_FPP & priority) == AN_LOCATION_FPP) && (mFppLocationProvider != null))
    {
      mFppLocationProvider.requestLocationUpdates(minTime, minDistance, locationListener);
    }
  }

  public void showGpsDial()
  {
    mGpsLocationProvider.showGpsDialog();
  }

  /**
   * Starts FPP, then cell, then GPS, and GPS only when MapStatic reports a GPS device.
   */
  public void startLocate()
  {
    if (mFppLocationProvider != null)
    {
      mFppLocationProvider.startFpp();
    }

    if (mCellLocationProvider != null)
    {
      mCellLocationProvider.enable();
    }

    if ((mGpsLocationProvider != null) && (MapStatic.hasGPSDevice(mContext)))
    {
      mGpsLocationProvider.startGps();
    }
  }

  /**
   * Checks bits in GPS, cell, FPP order and returns the first match, so a mask of 3 reports only
   * GPS; a mask of 0 returns false.
   */
  public boolean isProviderEnabled(int priority)
  {
    if ((AN_LOCATION_GPS & priority) == AN_LOCATION_GPS)
    {
      return mGpsLocationProvider.isProviderEnabled();
    }
    if ((AN_LOCATION_CELL & priority) == AN_LOCATION_CELL)
    {
      return mCellLocationProvider.isEnabled();
    }
    if ((AN_LOCATION_FPP & priority) == AN_LOCATION_FPP)
    {
      return mFppLocationProvider.isStarted();
    }

    return false;
  }

  /**
   * Stops the providers in the reverse of startLocate's order.
   */
  public void stopLocate()
  {
    if (mGpsLocationProvider != null)
    {
      mGpsLocationProvider.stopGps();
    }

    if (mCellLocationProvider != null) {
      mCellLocationProvider.disable();
    }if (mFppLocationProvider != null)
    {
      mFppLocationProvider.stopFpp();
    }
  }

  /**
   * Unlike startLocate, there is no null check, so each selected provider must already exist.
   */
  public void startProvider(int priority)
  {
    if ((AN_LOCATION_GPS & priority) == AN_LOCATION_GPS)
    {
      mGpsLocationProvider.startGps();
    }

    if ((AN_LOCATION_CELL & priority) == AN_LOCATION_CELL)
    {
      mCellLocationProvider.enable();
    }

    if ((AN_LOCATION_FPP & priority) == AN_LOCATION_FPP)
    {
      mFppLocationProvider.startFpp();
    }
  }

  public void stopProvider(int priority)
  {
    if ((AN_LOCATION_GPS & priority) == AN_LOCATION_GPS)
    {
      mGpsLocationProvider.stopGps();
    }

    if ((AN_LOCATION_CELL & priority) == AN_LOCATION_CELL)
    {
      mCellLocationProvider.disable();
    }

    if ((AN_LOCATION_FPP & priority) == AN_LOCATION_FPP)
    {
      mFppLocationProvider.stopFpp();
    }
  }

  /**
   * Delegates to the cell provider, which must have been created.
   */
  public void wakeupWifiProvider()
  {
    mCellLocationProvider.wakeupWifiLocate();
  }
}
