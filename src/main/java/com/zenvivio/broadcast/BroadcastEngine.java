/*
 * Runs a singleton background loop that, about once a second, finds eye locations near the current
 * position, picks which to announce and posts BroadCastBean objects to a Handler. scanNearbyEyes
 * switches mode from MyLocationInfo.cityId and merges query results into the persistent nearData
 * list. It filters each entry by distance and heading, and marks entries red-light or monitored so
 * each is announced once per approach. BobaoRunnable then runs on the Handler's thread, drops
 * repeats within 10 seconds, plays sound through the player created in start() and notifies the UI
 * listener. start() must run before beans are handled; stop(), pause2() and resume() control the
 * loop.
 */
package com.zenvivio.broadcast;

import android.content.Context;
import android.os.Handler;

import com.zenvivio.entity.geo.BroadCastBean;
import com.zenvivio.entity.geo.EyeLocation;
import com.zenvivio.entity.geo.MyLocationInfo;
import com.melbevex.taojin.sdk.bean.OffSetCoordBean;
import com.zenvivio.entity.geo.SetupParamter;
import com.zenvivio.utils.DzyMapTools;
import com.zenvivio.utils.GeoTrans;
import com.zenvivio.utils.MapTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 播报引擎
 */
public class BroadcastEngine {
	public static String TAG = "BroadcastEngine";
	private static BroadcastEngine instance = null;
	private Context context;
	private Handler handler;
	private BroadCastSoundPlayer soundPlayer;
	private UIUpdateListener uiListener;
	private final static Logger LOG = LoggerFactory.getLogger(TAG);
	/**
	 * Mode 1, 2 or 3, changed only by the mode-switch step at the top of scanNearbyEyes; mode 1
	 * announces exact distances, mode 2 rounded ones, and mode 3 announces neither.
	 */
	private int mode = 1;
	/**
	 * Sent to the UI listener with every handled bean; nothing here changes it from 1.
	 */
	private int level = 1;

	public int getLevel() {
		return level;
	}

	/**
	 * Last code 6 bean actually announced, and when; BobaoRunnable compares new code 6 beans
	 * against these to suppress repeats.
	 */
	private BroadCastBean lastBean;
	private BroadCastBean pendingBean = null;
	private long lastLastBeanTime = 0;
	
	/**
	 * Same pair for code 9 beans, kept separate so mode 2 announcements do not suppress mode 1
	 * ones.
	 */
	private BroadCastBean lastSpecialBean;
	private long lastSpecialBeanTime = 0;
	
	/**
	 * Survives between scans so each entry keeps its red-light and monitored flags; scanNearbyEyes
	 * and stop() touch it only while holding the engine's lock.
	 */
	private ArrayList<EyeLocation> nearData = new ArrayList<EyeLocation>();
	/**
	 * Reset to 10000 at each scan, then lowered to the smallest minimum speed limit among matched
	 * type 4 entries.
	 */
	public int minMeters = 0;
	/**
	 * Tolerances for both the heading-versus-direction and heading-versus-bearing checks; scans
	 * multiply them by 1.5 for close entries and for the previous target.
	 */
	int angleLimitNear = 20;
	int angleLimitFar = 20;
	/**
	 * Meters: used both to suppress repeat announcements and to treat entries this close to an
	 * announced one as already announced.
	 */
	int sameDistanceGap = 60;
	/**
	 * When true, BobaoRunnable drops every bean, including its UI update.
	 */
	private boolean silenced = false;
	/**
	 * First angle-matched entry of the previous scan; it gets looser angle limits and is moved to
	 * the front of nearData.
	 */
	EyeLocation lastTarget = null;
	/**
	 * Sorts ascending by the value in the angle field, which the scan fills with each entry's
	 * distance from the current position.
	 */
	Comparator<EyeLocation> distanceComparator = new Comparator<EyeLocation>() {
		public int compare(EyeLocation a, EyeLocation b) {
			return compareDistance(a, b);
		}

		public int compareDistance(EyeLocation a, EyeLocation b) {
			return a.getAngle() - b.getAngle();
		}
	};
	EyeDataListener listener;
	public void setListener(EyeDataListener listener) {
		this.listener = listener;
	}

	/**
	 * new Handler() binds to the Looper of the thread that first calls getInstance, so all beans
	 * and near-data notifications run on that thread.
	 */
	private BroadcastEngine(Context context) {
		this.context = context;
		SetupParamter.loadSettings(context);
		handler = new Handler();
	}

	private BroadcastEngine() {

	}

	/**
	 * The lock makes concurrent first calls share one instance; the application context is kept so
	 * the singleton does not hold an Activity.
	 */
	public static BroadcastEngine getInstance(Context context) {
		synchronized (TAG) {
			if (instance == null) {
				instance = new BroadcastEngine(context.getApplicationContext());
			}
		}
		return instance;
	}

	public void setMode(int code) {
		mode = code;
	}

	public int getMode() {
		return mode;
	}

	private boolean active = true;
	private BroadcastThread broadcastThread = new BroadcastThread();

	/**
	 * Loop thread: scan, optionally block while paused, trigger a data reload, then sleep one
	 * second.
	 */
	class BroadcastThread extends Thread {
		boolean mRunning = true;
		boolean mPaused = false;

		private BroadcastThread() {
		}

		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			while (mRunning) {
				// 扫描附近的数据，并执行语音播放
				scanNearbyEyes();
				// The pause is checked only after a full scan, so pause2() takes effect after the
				// current scan ends.
				if (mPaused) {
					synchronized (this) {
						try {
							// Rechecked under the lock so a resume that happened between the outer
							// check and wait() does not leave the thread blocked.
							if (mPaused) {
								wait();
							}
						} catch (InterruptedException e) {
						}
					}
				}
				try {
					// Each pass lets EyeData copy any newly loaded locations into allEyes before
					// the next scan reads them.
					EyeData.getInstance().reloadData();
					sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}

		public void stopThread() {
			mRunning = false;
		}

		public boolean isRunning() {
			return mRunning;
		}

		public void pause() {
			mPaused = true;
		}

		/**
		 * notifyAll must be called while holding the thread's monitor, the same one run() waits
		 * on.
		 */
		public void resumeThread() {
			if (mPaused) {
				mPaused = false;
				synchronized (this) {
					notifyAll();
				}
			}
		}

		public boolean isPaused() {
			return mPaused;
		}
	}

	/**
	 * Beans are handled asynchronously on the Handler's thread, never on the scan thread; nothing
	 * is posted before a Handler exists.
	 */
	public void postBroadcast(BroadCastBean bcb) {
		if (handler != null) {
			handler.post(new BobaoRunnable(bcb));
		}
	}

	class BobaoRunnable implements Runnable {
		BroadCastBean bcb;

		public BobaoRunnable(BroadCastBean bcb) {
			this.bcb = bcb;
		}

		/**
		 * Codes 3, 4 and 5 play a mode-change sound, and 6 and 9 are announced unless repeated.
		 * Any other code, such as 10, 11 and 12 from the scan, skips sound and only reaches the UI
		 * listener.
		 */
		public void run() {
			if (silenced) return;
			switch (bcb.code) {
			case 3:// 切换到模式1
				soundPlayer.playCategory(1004);
				break;
			case 4:// 切换到模式2
				soundPlayer.playCategory(1001);
				break;
			case 5:// 切换到模式3
				soundPlayer.playCategory(1002);
				break;
			case 6:
				// Repeat test: same type (count), level within sameDistanceGap and under 10
				// seconds since the last. Example: last bean type 4 at level 200, new type 4 at
				// 150 three seconds later; 50 < 60 and 3000 < 10000, so it returns with no sound
				// or UI update.
				if (lastBean != null && lastBean.count == bcb.count && Math.abs(lastBean.level-bcb.level) < sameDistanceGap) {
					if (System.currentTimeMillis() - lastLastBeanTime < 10000) {
						//在10秒内到同一个卡口，不重复播报
						return;
					}
				} 
				soundPlayer.announce(bcb);
				// The bean and time are recorded only after an actual announcement, so suppressed
				// beans do not extend the 10-second window.
				lastBean = bcb;
				lastLastBeanTime = System.currentTimeMillis();
				break;
			case 9:
				if (lastSpecialBean != null && 
						lastSpecialBean.count == bcb.count 
						&& Math.abs(lastSpecialBean.level - bcb.level) < sameDistanceGap 
						&& System.currentTimeMillis() - lastSpecialBeanTime < 10000) {
					//在10秒内到同一个卡口，不重复播报
					return;
				}
				soundPlayer.announce(bcb);
				lastSpecialBean = bcb;
				lastSpecialBeanTime = System.currentTimeMillis();
				break;
			default:
				break;
			}
			// Reached after any code that did not return early, carrying the bean's code and the
			// engine level.
			if (uiListener != null) {
				uiListener.onBroadcastUpdate(bcb.code, getLevel());
			}
		}
	}

	public interface UIUpdateListener {
		public void onBroadcastUpdate(int code, int level);
	}

	public static void setAltitude(double alt_) {
		MyLocationInfo.addBearing(alt_);
	}
	public static void setSpeed(float speed) {
		MyLocationInfo.accuracy = speed;
	}

	public static void setLatitude(double latitude) {
		MyLocationInfo.latitude = latitude;
	}

	public static void setLongitude(double longitude) {
		MyLocationInfo.longitude = longitude;
	}
	
	/**
	 * Posts nearData itself, not a copy, and delivers it on the Handler's thread.
	 */
	private void notifyNearDataChanged(final ArrayList<EyeLocation> neardata) {
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					if (listener!=null) {
						listener.onNearDataChanged(neardata);
					}
				}									
			});
		}
	}
	
	/**
	 * Calls the listener directly on whatever thread the sound player reports from, unlike
	 * notifyNearDataChanged.
	 */
	public void notifyVoiceText(final String text) {
		if (listener!=null) {
			listener.onVoiceText(text);
		}
	}
	
	/**
	 * Synchronized on the engine so stop() cannot clear nearData mid-scan; the scan thread calls
	 * it about once a second.
	 */
	private synchronized void scanNearbyEyes() {
		//更新模式
		if (getMode() == 1) {
			// Switches only on entering a city id: mode 1 with city 2 goes to mode 2 if blur is
			// allowed, else mode 3; any other mode with city 1 returns to 1. Each switch posts
			// code 4, 5 or 3.
			if (MyLocationInfo.cityId == 2) {
				if (SetupParamter.allowBlur) {
					setMode(2);
					BroadCastBean bcb = new BroadCastBean();
					bcb.code = 4;
					postBroadcast(bcb);
				} else {
					setMode(3);
					BroadCastBean bcb = new BroadCastBean();
					bcb.code = 5;
					postBroadcast(bcb);
				}
			}
		} else {
			if (MyLocationInfo.cityId == 1) {
				setMode(1);
				BroadCastBean bcb = new BroadCastBean();
				bcb.code = 3;
				postBroadcast(bcb);
			}
		}
		int realRadius = SetupParamter.warnDistance;
		int showRedScrope;
		// 定位精度越差，显示范围越大
		if (MyLocationInfo.accuracy < 30) {
			// Worse accuracy widens the close-alert range. Example: accuracy 45 fails < 30, passes
			// < 60, giving 120.
			showRedScrope = 70;
		} else if (MyLocationInfo.accuracy < 60) {
			showRedScrope = 120;
		} else if (MyLocationInfo.accuracy < 80) {
			showRedScrope = 160;
		} else if (MyLocationInfo.accuracy < 120) {
			showRedScrope = 230;
		} else {
			showRedScrope = 250;
		}
		
		ArrayList<EyeLocation> neardata = new ArrayList<EyeLocation>();
		ArrayList<EyeLocation> minusData = new ArrayList<EyeLocation>();
		// The query and all distances and bearings below use this offset position, not the raw
		// latitude and longitude.
		OffSetCoordBean os = GeoTrans.GPointOffset(MyLocationInfo.latitude, MyLocationInfo.longitude);
		LOG.debug("broadcastEngine start running!!!");

		// Without loaded data neardata stays empty, and the scan ends at the else branch with only
		// a debug log.
		if (EyeData.getInstance().getAllEyes().size() > 0) {
			neardata = DzyMapTools.getQuaryData(EyeData.getInstance().getAllEyes(),
					os.getLon(),os.getLat(), realRadius);
		}

		//重新获取附近的数据
		if (neardata != null && neardata.size() != 0) {
			boolean needUpdate = false;
			// A first non-empty result always triggers a listener notification.
			if (nearData.size() == 0) {
				needUpdate = true;
			}
			// 在neardata中检查有没有以前没有的点,有的话添加到nearData中去
			int n_size = neardata.size();
			for (int i = 0; i < n_size; i++) {
				boolean isUpdate = false;
				for (int j = 0; j < nearData.size(); j++) {
					// Entries are matched by name; a match only refreshes the stored value from
					// the query, keeping the existing object and its flags.
					if (nearData.get(j).getName().equals(neardata.get(i).getName())) {
						nearData.get(j).setAngle(neardata.get(i).getAngle());
						isUpdate = true;
						break;
					}
				}
				// 没有找到，这是新的卡
				if (!isUpdate) {
					// Type -1 entries are never added as new entries.
					if(neardata.get(i).getType()!= -1)
					{
						minusData.add(neardata.get(i));
						needUpdate = true;
					}
				}
			}

			nearData.addAll(minusData);
			// Sorting puts the closest first, since the angle field holds distance at this point.
			Collections.sort(nearData, distanceComparator);
			int laseTargetIndex = -1;
			int size = nearData.size();
			for (int i=0;i<size;i++) {
				EyeLocation eye = nearData.get(i);
				// Recomputes distance for every entry after sorting, so the order can be slightly
				// stale relative to these values.
				eye.setAngle(MapTools.distanceByLngLat(eye.getLat(), eye.getLon(), os.getLat(), os.getLon()));
				// The previous target is promoted to the front if it is not already first and lies
				// within 30 of the nearest entry's value, keeping the announced target stable.
				if (lastTarget!=null 
						&& size > 1 && i != 0
						&& eye.getName().equals(lastTarget.getName())
						&& lastTarget.getAngle()-nearData.get(0).getAngle() < 30) {
					//找到上一个卡的位置,
					laseTargetIndex = i;
				}
			}
			if (laseTargetIndex != -1) {
				EyeLocation eye = nearData.get(laseTargetIndex);
				nearData.remove(laseTargetIndex);
				nearData.add(0, eye);
			}
			// Last announced distance per indexWeb bucket; -100000 makes the first entry of each
			// bucket fail the mode 1 grouping test and pass the mode 2 50-meter test.
			int[] lastLevels = new int[]{-100000,-100000,-100000,-100000};
			int prebroadLen = 100;
			minMeters = 10000;
			boolean hasCallback = false;
			double myBear = MyLocationInfo.stableBearing;
			EyeLocation nearestTarget = null;
			for (int i=0;i<nearData.size();i++){
				EyeLocation eye = nearData.get(i);
				// subType holds the entry's direction (EyeData fills it from the item's angle); it
				// is compared with the current heading.
				int speedLimits = eye.getSubType();
				double bear = DzyMapTools.gps2d(os.getLat(), os.getLon(), eye.getLat(), eye.getLon());
				// Outside mode 1 the direction check is disabled through the 999 value, which
				// zeroes inMinus below.
				if (getMode() != 1) {
					speedLimits = 999;
				}
				int distance = eye.getAngle();
				// Entries more than 100 beyond the warning radius are flagged here and removed
				// after the loop.
				if (distance > prebroadLen + realRadius) {
					//远离监控范围的卡口，标记后从列表中移除
					eye.setElectronicEye(true);
				}
				if (distance > realRadius || eye.getType() == -1) {
					//超出当前监控范围的不处理.类型是-1的历史点也不监控
					continue;
				}

		 		// inMinus compares heading with the entry's direction; angleMinus compares heading
		 		// with the bearing to the entry.
		 		double inMinus = DzyMapTools.angleminus(myBear, speedLimits);
		 		if (speedLimits == 999) {
		 			inMinus = 0;
		 		}
		 		double angleMinus = DzyMapTools.angleminus(myBear, bear);
		 		
		 		boolean angleMatched = false;
		 		// The previous target beyond the red range never matches; within it both limits
		 		// are widened by 1.5, to 30 with the defaults.
		 		if (lastTarget!=null 
		 				&& lastTarget.getName().equals(eye.getName())){
		 			//上一次播报目标在，屏幕上任然显示就放宽角度.
		 			if (distance > showRedScrope) {
		 				angleMatched = false;
		 			}else if ((inMinus < angleLimitNear*1.5) && (angleMinus < angleLimitNear*1.5)
		 				|| inMinus < angleLimitFar*1.5 && angleMinus < angleLimitFar*1.5) {
		 				angleMatched = true;
		 			}
		 		}else if (distance > showRedScrope) {
		 			if ((inMinus < angleLimitNear) && (angleMinus < angleLimitNear)
		 					|| inMinus < angleLimitFar && angleMinus < angleLimitFar) {
		 				angleMatched = true;
		 			}
		 		
		 		}else if ((inMinus < angleLimitNear) && (angleMinus < angleLimitNear)
		 					|| inMinus < angleLimitFar *1.5 && angleMinus < angleLimitFar*1.5) {
		 			// Closer entries pass with the near limits or with the far limits widened by
		 			// 1.5.
		 			angleMatched = true;
		 		}
		 		
		 		if (!angleMatched) {
		 			continue;
		 		}
		 		
		 		//如果夹角符合要求了，再继续执行
				int indexWeb = 0;
				// Types 5, 28 and 29 get buckets 1 to 3; every other type uses bucket 0.
				if (eye.getType() == 5) {
					indexWeb = 1;
				} else if (eye.getType() == 28) {
					indexWeb = 2;
				} else if (eye.getType() == 29) {
					indexWeb = 3;
				}

				if (eye.getType() == 4) {
					if (eye.getMinSpeedLimit() < minMeters) {
						minMeters = eye.getMinSpeedLimit();
					}
				}
				
				if (getMode() == 1) {
					// Only the first angle-matched entry can be announced in mode 1; it always
					// becomes nearestTarget through one of the branches below.
					if (nearestTarget == null) {
						//第一个符合条件的卡口
						onNearEye(eye);
						eye.syncBaseAngle();
						if (lastTarget == null || !lastTarget.getName().equals(eye.getName())) {
							double bear2 = DzyMapTools.gps2d(os.getLat(), os.getLon(), eye.getLat(), eye.getLon());
							if (lastTarget!=null) {
								double bear1 = DzyMapTools.gps2d(os.getLat(), os.getLon(),lastTarget.getLat(),lastTarget.getLon());
								double bear_ = MapTools.distanceByLngLat(lastTarget.getLat(),lastTarget.getLon(),os.getLat(), os.getLon());
							}
						}
						//在监控距离，且没告警过的点告警一次
						if (distance < showRedScrope
								&& !eye.isRedLight()) {
							// Close alert (status 7): sent once until redLight is cleared;
							// monitored is also set, so the far alert below cannot follow it.
							lastLevels[indexWeb] = distance;
							BroadCastBean bcb = new BroadCastBean();
							bcb.code = 6;
							bcb.level = distance;
							bcb.count = eye.getType();
							bcb.setSpeedLimits(eye.getSpeedLimits());
							bcb.description = eye.getName();
							bcb.lon = eye.getLat();
							bcb.lat = eye.getLon();
							bcb.status = 7;
							pendingBean = bcb;
							postBroadcast(bcb);
							eye.setRedLight(true);
							eye.setMonitored(true);
							hasCallback = true;
						}

						if (distance >= showRedScrope
								&& !eye.isMonitored()) {
							lastLevels[indexWeb] = distance;
							BroadCastBean bcb = new BroadCastBean();
							bcb.code = 6;
							bcb.level = distance;
							// Far distances are reported as the full radius. Example: radius 500,
							// distance 460 > 450, so level becomes 500.
							if (bcb.level > realRadius * 0.9) {
								bcb.level = realRadius;
							}
							bcb.count = eye.getType();
							bcb.setSpeedLimits(eye.getSpeedLimits());
							bcb.description = eye.getName();
							bcb.lon = eye.getLat();
							bcb.lat = eye.getLon();
							bcb.status = 8;
							pendingBean = bcb;
							postBroadcast(bcb);
							eye.setMonitored(true);
							nearestTarget = eye;
							hasCallback = true;
						} else {
							nearestTarget = eye;
						}
					} else if (distance - lastLevels[indexWeb] < sameDistanceGap) {
						//与已播报卡口距离相近的，同样标记为已播报
						if (lastLevels[indexWeb] < showRedScrope) {
							eye.setRedLight(true);
							eye.setMonitored(true);
						} else {
							eye.setMonitored(true);
						}
					}
				}
				// Mode 2 may announce several entries per scan, each at a rounded distance, when
				// it differs by at least 50 from the bucket's last one.
				if (getMode() == 2 
						&& SetupParamter.allowBlur) {
					if (nearestTarget == null) {
						nearestTarget = eye;
					}
					
					//在监控距离，且没告警过的点告警一次
					if (distance < showRedScrope 
							&& !eye.isRedLight()) {
						if (Math.abs(distance-lastLevels[indexWeb]) >= 50) {
							if (distance <50) {
								lastLevels[indexWeb] = 50;
							} else {
								// Rounds to the nearest hundred by integer division. Example: 230
								// gives 280/100*100 = 200; 260 gives 300.
								lastLevels[indexWeb] = (distance+50)/100 * 100;
							}
							BroadCastBean bcb = new BroadCastBean();
							bcb.code = 9;
							bcb.level = lastLevels[indexWeb];
							bcb.count = eye.getType();
							bcb.setSpeedLimits(eye.getSpeedLimits());
							bcb.description = eye.getName();
							bcb.lon = eye.getLat();
							bcb.lat = eye.getLon();
							bcb.status = 7;
							pendingBean = bcb;
							postBroadcast(bcb);
							hasCallback = true;
						}
						// The entry is marked even when the 50-meter test suppressed its
						// announcement.
						eye.setRedLight(true);
						eye.setMonitored(true);
					}

					if (distance >= showRedScrope 
							&& !eye.isMonitored()) {
						if (Math.abs(distance-lastLevels[indexWeb]) >= 50) {
							if (distance <50) {
								lastLevels[indexWeb] = 50;
							} else {
								lastLevels[indexWeb] = (distance+50)/100 * 100;
							}
							BroadCastBean bcb = new BroadCastBean();
							bcb.code = 9;
							bcb.level = lastLevels[indexWeb];
							bcb.count = eye.getType();
							bcb.setSpeedLimits(eye.getSpeedLimits());
							bcb.description = eye.getName();
							bcb.lon = eye.getLat();
							bcb.lat = eye.getLon();
							bcb.status = 8;
							pendingBean = bcb;
							postBroadcast(bcb);
							hasCallback = true;
						}
						eye.setMonitored(true);
					}
				}
			}

			//移除已标记的点
			for (int i=nearData.size()-1;i>=0;i--) {
				// Walking backwards keeps indices valid while removing. Flagged entries are
				// dropped, and red-light entries more than 40 beyond the red range are reset so
				// they can alert again.
				EyeLocation eye = nearData.get(i);
				if (eye.isElectronicEye() ) {
					//电子眼从小区列表里及时移除，不影响下一次广播的计算
					nearData.remove(i);
					needUpdate = true;
				} else if (eye.isRedLight() && eye.getAngle() > showRedScrope + 40) {
					//变灰时
					eye.setRedLight(false);
				}
			}
			
			if (needUpdate) {
				notifyNearDataChanged(nearData);
			}

			// With no alert this scan, mode 1 posts code 11 with the exact distance, or mode 2
			// code 12 rounded. Example: 30 gives 50; 149 gives 100.
			if (!hasCallback) {
				if (nearestTarget != null
						&& nearestTarget.getAngle() <= realRadius) {
					if (getMode() != 3) {
						BroadCastBean bcb = new BroadCastBean();
						if (getMode() == 1) {
							bcb.code = 11;
							bcb.level = nearestTarget.getAngle();
						} else{
							bcb.code = 12;
							if (nearestTarget.getAngle() < 50) {
								bcb.level =  50;
							} else {
								bcb.level = (nearestTarget.getAngle() + 50)/100 * 100;
							}
						}
						bcb.count = nearestTarget.getType();
						bcb.setSpeedLimits(nearestTarget.getSpeedLimits());
						bcb.description = nearestTarget.getName();
						bcb.lon = nearestTarget.getLat();
						bcb.lat = nearestTarget.getLon();
						pendingBean = bcb;
						postBroadcast(bcb);
					}
				} else {//旁边的摄像头已经播报完了
					// No target within range: code 10 is posted and the previous target forgotten;
					// mode 3 posts nothing and keeps lastTarget until the assignment below.
					if (getMode() != 3) {
						BroadCastBean bcb = new BroadCastBean();
						bcb.code = 10;
						postBroadcast(bcb);
						if (lastTarget != null) {
							double bear2 = DzyMapTools.gps2d(os.getLat(), os.getLon(), lastTarget.getLat(), lastTarget.getLon());
							double bear_ = MapTools.distanceByLngLat(lastTarget.getLat(),lastTarget.getLon(),os.getLat(), os.getLon());
						}
						lastTarget = null;
					}
				}
			}
			// nearestTarget becomes the previous target for the next scan, or null if nothing
			// matched.
			lastTarget = nearestTarget;
		} else {
			LOG.debug("EyeData getQuaryData return empty");
		}
	}

	/**
	 * Called with the first angle-matched entry of each mode 1 scan, before syncBaseAngle.
	 */
	public void onNearEye(EyeLocation near) {
		//空实现
	}
	
	/**
	 * A new sound player on every start. The thread is replaced when it is not alive or has been
	 * told to stop.
	 */
	public void start() {
		active = true;
		// Clearing lastTarget stops the first scan after a restart from favoring a stale target.
		lastTarget = null;
		soundPlayer = new BroadCastSoundPlayer(context);
		// Spoken text from the player is forwarded to EyeDataListener.onVoiceText.
		soundPlayer.setVoiceListener(new BroadCastSoundPlayer.VoiceListener() {
			
			@Override
			public void onSpeak(String text) {
				notifyVoiceText(text);
			}
		});
		if (broadcastThread == null || !broadcastThread.isAlive() || !broadcastThread.isRunning()) {
			broadcastThread = new BroadcastThread();
			broadcastThread.start();
		}
	}
	
	/**
	 * 是否正在播报
	 * @return 播报线程是否存活
	 */
	public boolean isBroadcasting() {
		return broadcastThread != null && broadcastThread.isAlive();
	}

	/**
	 * The running flag ends the loop and interrupt() breaks any sleep or pause wait; clearing
	 * nearData lets the next start re-announce everything.
	 */
	public void stop() {
		lastTarget = null;
		if (broadcastThread.isAlive() && broadcastThread.isRunning()) {
			broadcastThread.stopThread();
			broadcastThread.interrupt();
		}
		synchronized (this) {
			if (nearData != null) {
				nearData.clear();
			}
		}
		if (soundPlayer!=null) {
			soundPlayer.stop();
		}
	}

	/**
	 * Only sets the flag; the thread blocks after its current scan finishes.
	 */
	public synchronized void pause2() {
		if (broadcastThread != null) {
			broadcastThread.pause();
		}
	}

	public synchronized void resume() {
		if (broadcastThread != null) {
			broadcastThread.resumeThread();
		}
	}

	public boolean isPaused2() {
		if (broadcastThread != null) {
			return broadcastThread.isPaused();
		}
		return false;
	}
}
