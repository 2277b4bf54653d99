/*
 * Gathers connectivity details into a NetInfo: a network type label, Wi-Fi access points from the
 * latest scan, and nearby cells. collectNetInfo drives the process and stores the TelephonyManager
 * in a static field. Every cell builder reads that field to compare its cell with the serving
 * cell, so the builders rely on collectNetInfo having set it first. Cell data comes from
 * getAllCellInfo on API 17 and later, falling back to the single CellLocation when that list is
 * null or on older releases. Each section is skipped when its permission is not granted.
 */
package com.cmcc.phonealert.dialreport.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.cmcc.phonealert.dialreport.bean.NetInfo;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 获取基站，wifi信息工具类
 */

public class NetInfoUtil {

	/**
	 * Only an active network that is connected counts, and no active network returns false.
	 */
	public final static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		return (info != null && info.isConnected()); // 注意,这里是true,而不是false
	}

	/**
	 * 判断是否打开了数据连接
	 * @param context
	 * @return
	 */
	public static boolean isMobileDataEnabled(Context context){
		try{
			ConnectivityManager connAppContext = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Calls ConnectivityManager's non-public getMobileDataEnabled method through
			// reflection. Any exception, including the method not existing, gives false.
			Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
			getMobileDataEnabledMethod.setAccessible(true);
			return (Boolean) getMobileDataEnabledMethod.invoke(connAppContext);
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns "WIFI", "2G", "3G" or "4G" for a connected network, "?" for other mobile subtypes or
	 * other transports, and "-" when nothing is connected.
	 */
	public final static String getNetworkType(Context ctx) {
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return "WIFI";
			else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_GPRS:
					return "2G";
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return "3G";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4G";
				default:
					return "?";
				}
			else
				return "?";
		} else
			return "-";
	}

	/**
	 * Shared by collectNetInfo and all cell builders, and replaced on each collectNetInfo call.
	 */
	private static TelephonyManager telephonyManager;

	/**
	 * 获取网络信息
	 */
	public static NetInfo collectNetInfo(Context context, boolean isPermission) {

		NetInfo item = new NetInfo();

		// The network type label is stored in the operator field.
		item.setOperator(getNetworkType(context));

		telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			// startScan only asks for a new scan and does not wait for it. getScanResults below
			// returns whatever results are already available, which may come from an earlier scan.
			wifiManager.startScan();
			SDKLogger.create("请求").info("wifi刷新");
		}
		// Without ACCESS_WIFI_STATE, no Wi-Fi entries are added at all.
		if(ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_WIFI_STATE)== PackageManager.PERMISSION_GRANTED) {//如果没有这权限就不要取连接的wifi信息

			WifiInfo connectWifiInfo = wifiManager.getConnectionInfo();
			SDKLogger.create("请求").info(connectWifiInfo.toString());
			List<ScanResult> scanResultList = wifiManager.getScanResults();
			if(scanResultList == null || scanResultList.size() == 0){
				SDKLogger.create("请求").info("获取到的列表为null");
			}else{
				for (ScanResult scanResult : scanResultList) {
					NetInfo.wifiInfos wifiInfo = new NetInfo.wifiInfos();
					if (scanResult != null) {
						String wifiSSID = "";
						if (!TextUtils.isEmpty(scanResult.SSID)) {
							// The scanned SSID is wrapped in double quotes so it can be compared
							// with getSSID of the connected network, which returns the name
							// quoted. An empty SSID stays "".
							wifiSSID = "\"" + scanResult.SSID + "\"";
						}
						SDKLogger.create("wifiInfo").info(connectWifiInfo.getSSID() + wifiSSID);
						// The connected network's entry uses its MAC and RSSI with type "1", and
						// every other access point uses its BSSID and scan level with type "2".
						// Matching is by SSID alone, so every access point sharing the connected
						// name gets type "1" and the connected MAC.
						if (connectWifiInfo != null && connectWifiInfo.getSSID().equals(wifiSSID)) {
							wifiInfo.setMac(connectWifiInfo.getMacAddress());
							wifiInfo.setSignal(connectWifiInfo.getRssi()+"");
							wifiInfo.setConnectType("1");
							item.addWifiInfo(wifiInfo);
						}else{
							wifiInfo.setMac(scanResult.BSSID);
							wifiInfo.setSignal(scanResult.level+"");
							wifiInfo.setConnectType("2");
							item.addWifiInfo(wifiInfo);
						}
					}
				}
			}
		}
		// getAllCellInfo is available from API 17.
		if (Build.VERSION.SDK_INT >= 17) {
			if(ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED) {
				List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
				if (cellInfoList != null) {
					for (CellInfo cellInfo : cellInfoList) {
							// Every cell in the list is added, both the serving cell and its
							// neighbours. buildCellItem turns unrecognised types into an empty
							// CellItem.
							item.addCellItem(buildCellItem(cellInfo));
							SDKLogger.create("cellInfo").info(cellInfo.toString());
					}
				} else {//为null时采取这种方式
					item.addCellItem(buildCellItemFromLocation(telephonyManager.getCellLocation()));
				}
			}

		} else {
			if(ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED){
				item.addCellItem(buildCellItemFromLocation(telephonyManager.getCellLocation()));
			}

		}
		// Cell ids are overwritten by position: the first item becomes "1" and all later ones "2".
		// This replaces whatever the builders set from the serving-cell comparison.
		for (int i=0; i<item.getCellItems().size(); i++){
			if(i==0){
				item.getCellItems().get(i).setCellId("1");
			}else{
				item.getCellItems().get(i).setCellId("2");
			}
		}
		return item;
	}

	/**
	 * Dispatches on the concrete CellInfo subtype. WCDMA needs API 18, so below that level it
	 * falls through to an empty CellItem, as do null input and unknown types.
	 */
	@RequiresApi
	private static final NetInfo.CellItem buildCellItem(CellInfo info) {
		if (info != null) {
			if (info instanceof CellInfoGsm) {
				return buildGsmCellInfoItem((CellInfoGsm) info);
			} else if (info instanceof CellInfoCdma) {
				return buildCdmaCellInfoItem((CellInfoCdma) info);
			} else if (info instanceof CellInfoWcdma) {
				if (Build.VERSION.SDK_INT >= 18) {
					return buildWcdmaCellInfoItem((CellInfoWcdma) info);
				}
			} else if (info instanceof CellInfoLte) {
				return buildLteCellInfoItem((CellInfoLte) info);
			}
		}

		return new NetInfo.CellItem();
	}

	/**
	 * Gives the serving cell id used for comparison: the base station id on CDMA phones, otherwise
	 * the GSM cid. It returns -1 when the location is null.
	 */
	private static int getCellId(TelephonyManager tManger) {
		if (tManger.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
			CdmaCellLocation cdmaLocation = (CdmaCellLocation) tManger.getCellLocation();
			return cdmaLocation != null ? cdmaLocation.getBaseStationId() : -1;
		}
		GsmCellLocation gsmlocation = (GsmCellLocation) tManger.getCellLocation();
		return gsmlocation != null ? gsmlocation.getCid() : -1;
	}

	/**
	 * A null or unrecognised location gives an empty CellItem.
	 */
	private static final NetInfo.CellItem buildCellItemFromLocation(CellLocation location) {
		if (location != null) {
			if (location instanceof CdmaCellLocation) {
				return buildCdmaCellItem((CdmaCellLocation) location);
			} else if (location instanceof GsmCellLocation) {
				return buildGsmCellItem((GsmCellLocation) location);
			}
		}
		return new NetInfo.CellItem();
	}

	/**
	 * A cid outside 1 to 268435454 gives null instead of an item. For a valid cid, the cid goes
	 * into the timestamp field and the LAC into lac, with type 0.
	 */
	private static final NetInfo.CellItem buildGsmCellItem(GsmCellLocation location) {
		NetInfo.CellItem item = new NetInfo.CellItem();
		if (telephonyManager != null && getCellId(telephonyManager) == location.getCid()) {
			item.setCellId("1");
		}else{
			item.setCellId("2");
		}
		if (location.getCid() < 268435455L && location.getCid() > 0) {
			item.setType(0);
			item.setTimestamp(location.getCid());
			item.setLac(location.getLac());
			return item;
		}
		return null;
	}

	private static final NetInfo.CellItem buildCdmaCellItem(CdmaCellLocation location) {
		NetInfo.CellItem item = new NetInfo.CellItem();
		if (telephonyManager != null && getCellId(telephonyManager) == location.getBaseStationId()) {
			item.setCellId("1");
		}else{
			item.setCellId("2");
		}
		//cdma 的系统id去判断，是否是有效的
		if (location.getSystemId() < 268435455L && location.getSystemId() > 0) {
			// A valid item carries the system id as its type, the base station id in timestamp and
			// the network id in lac.
			item.setType(location.getSystemId());
			item.setTimestamp(location.getBaseStationId());//基站
			item.setLac(location.getNetworkId());
			return item;

		}
		return null;
	}

	//也是基站信息，但不是经纬度
	@RequiresApi
	private static final NetInfo.CellItem buildGsmCellInfoItem(CellInfoGsm info) {
		// Applies the same cid range rule as the older GSM path, and also records MCC, MNC and the
		// signal in dBm.
		NetInfo.CellItem item = new NetInfo.CellItem();
		CellIdentityGsm gsm = info.getCellIdentity();
		CellSignalStrengthGsm ss = info.getCellSignalStrength();

		if (telephonyManager != null && getCellId(telephonyManager) == gsm.getCid()) {
			item.setCellId("1");
		}else{
			item.setCellId("2");
		}

		if (gsm.getCid() < 268435455L && gsm.getCid() > 0) {
			item.setTimestamp(gsm.getCid());
			item.setLac(gsm.getLac());
			item.setType(0);

			item.setMnc(gsm.getMnc());
			item.setMcc(gsm.getMcc());
			item.setSignal(ss.getDbm());
			return item;

		}

		return null;

	}

	@RequiresApi
	private static final NetInfo.CellItem buildCdmaCellInfoItem(CellInfoCdma info) {
		// Fields are set before validation here, and validity is judged on the base station id
		// range rather than the system id. The signal recorded is the CDMA dBm value.
		NetInfo.CellItem item = new NetInfo.CellItem();
		CellIdentityCdma cdma = info.getCellIdentity();
		CellSignalStrengthCdma ss = info.getCellSignalStrength();
		item.setTimestamp(cdma.getBasestationId());
		item.setLac(cdma.getNetworkId());
		item.setType(cdma.getSystemId());
		if (telephonyManager != null && getCellId(telephonyManager) == cdma.getBasestationId()) {
			item.setCellId("1");
		}else{
			item.setCellId("2");
		}

		if (cdma.getBasestationId() < 268435455L && cdma.getBasestationId() > 0) {
			item.setSignal(ss.getCdmaDbm());
			return item;
		}

		return null;

	}

	@RequiresApi
	private static final NetInfo.CellItem buildWcdmaCellInfoItem(CellInfoWcdma info) {

		// WCDMA follows the GSM pattern: a cid range check, then LAC, MCC, MNC and the dBm signal.
		NetInfo.CellItem item = new NetInfo.CellItem();
		CellIdentityWcdma wcdma = info.getCellIdentity();
		CellSignalStrengthWcdma ss = info.getCellSignalStrength();
		if (telephonyManager != null && getCellId(telephonyManager) == wcdma.getCid()) {
			item.setCellId("1");
		}else{
			item.setCellId("2");
		}

		if (wcdma.getCid() < 268435455L && wcdma.getCid() > 0) {
			item.setType(0);
			item.setTimestamp(wcdma.getCid());
			item.setLac(wcdma.getLac());
			item.setMnc(wcdma.getMnc());
			item.setMcc(wcdma.getMcc());

			item.setSignal(ss.getDbm());
			return item;
		}
		return null;
	}

	@RequiresApi
	private static final NetInfo.CellItem buildLteCellInfoItem(CellInfoLte info) {
		// LTE uses ci for both the serving-cell comparison and the range check, and stores the
		// tracking area code in the lac field.
		NetInfo.CellItem item = new NetInfo.CellItem();
		CellIdentityLte lte = info.getCellIdentity();
		CellSignalStrengthLte ss = info.getCellSignalStrength();
		if (telephonyManager != null && getCellId(telephonyManager) == lte.getCi()) {
			item.setCellId("1");
		}else{
			item.setCellId("2");
		}
		if (lte.getCi() < 268435455L && lte.getCi() > 0) {
			item.setTimestamp(lte.getCi());
			item.setLac(lte.getTac());
			item.setType(0);
			item.setMnc(lte.getMnc());
			item.setMcc(lte.getMcc());
			item.setSignal(ss.getDbm());
			return item;
		}
		return null;
	}

}
