/*
 * Keeps the offline navigation city catalogue and the download queue in one shared instance, built
 * over three database helpers and a folder of per-city record files. A background thread started
 * by organizeData loads the stored catalogue, merges in the file records and sorts each city into
 * the downloaded or paused list. setNewOfflineNaviMapInfo merges a newer server catalogue the same
 * way on its own thread. Queue calls keep at most one bean in the downloading slot, pull the next
 * one from the waiting list with autoDownload, and schedule retries on the Handler. Observers are
 * told of changes through that Handler's looper, and init must run before instance() is first
 * called.
 */
package com.autonavi.jalnovio.offlinenavi.data;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.jalnovio.net.hmp.CityListRequester;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.jalnovio.offlinenavi.db.DbOfflineNaviDataBean;
import com.autonavi.jalnovio.offlinenavi.db.DbOfflineNaviDataDownloadBean;
import com.autonavi.jalnovio.offlinenavi.db.DbOfflineNaviMapInfo;
import com.autonavi.jalnovio.util.MapDownloadKit;
import com.autonavi.minimap.layout.CityList;
import com.autonavi.minimap.update.downCity;
import com.autonavi.navi.tools.NaviUtilTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 离线地图数据管理（单例）
 * 
 * 包含离线地图数据库存取、下载、更新、删除等基本操作
 */
public class OfflineNaviDataManager 
{
	/**
	 * 继承此接口，调用addObserver等到离线地图下载/成功/失败等变化的监听
	 */
	public interface OfflineNaviDataObserver
	{
		/**
		 * 通知离线地图数据变化：包含下载/成功/失败等变化
		 */
		void notifyDataStateChanged();
	}
	
	/**
	 * 通知离线地图服务器配置变化（更新了或者刷新了配置文件）
	 * @see OfflineNaviDataManager#setNewOfflineNaviMapInfo(OfflineNaviMapInfo, UpdateOfflineNaviMapInfoListener, Looper)
	 */
	public interface UpdateOfflineNaviMapInfoListener
	{
		/**
		 * 更新了或者刷新了配置文件完毕后回调
		 * 
		 * @see OfflineNaviDataManager#setNewOfflineNaviMapInfo(OfflineNaviMapInfo, UpdateOfflineNaviMapInfoListener, Looper)
		 */
		void onFinished();
	}
	
	/**
	 * 离线地图数据加载与下载的监听
	 */
	public interface LoadDataListener
	{
		/**
		 * 下载成功
		 */
		void onSuccessDownloaded();
		
		/**
		 * 读取存储的离线地图数据配置信息完成后的动作
		 */
		void onFinished();
	}
	
	
	/**
	 * Retry delay used by onError: 1000 * 15 = 15000 ms before the Handler restarts a failed bean.
	 */
	private static final int delay_millions = 1000 * 15;	///< 下载失败后毫秒后再次尝试下载
	
	/**
	 * Set only by init. The constructor throws if it is still null, so init must precede the first
	 * instance() call.
	 */
	private static Context context = null;		///< 代码上下文
	/**
	 * Looper that the Handler is bound to. Observer notifications, retries and load callbacks all
	 * run on it.
	 */
	private static Looper handler_looper = null;///< 线程Loop
	private static OfflineNaviDataManager instance = null;	///< 唯一实例
	/**
	 * Monitor used only while creating the singleton. The queue methods lock on the manager
	 * itself.
	 */
	private final static byte[] lock = new byte[]{};		///< 线程锁
	
	/**
	 * Listener kept from the last organizeData call. successDownload posts it to the Handler.
	 */
	private LoadDataListener mListener;				///< 处理存储完后的动作
	private OfflineNaviMapInfo mMapInfo = null;		///< 离线地图数据列表（包括省、直辖市、热门城市和所有城市）
	/**
	 * FIFO queue. autoDownload polls its head into mDownloadingBean.
	 */
	private final LinkedList<OfflineNaviDataBean> mWaittingList = new LinkedList<OfflineNaviDataBean>();	///< 等待下载的列表
	private final LinkedList<OfflineNaviDataBean> mPauseList = new LinkedList<OfflineNaviDataBean>();		///< 暂停下载的列表
	/**
	 * Filled by categoryBean and updateOfflineNaviDataBean during catalogue builds, and by
	 * successDownload at the front. It is cleared at the start of each rebuild.
	 */
	private final LinkedList<OfflineNaviDataBean> mDownloadedList = new LinkedList<OfflineNaviDataBean>();	///< 已经下载完成的
	/**
	 * Null means nothing is downloading, which lets addDownload and restartDownload start the
	 * queue.
	 */
	private OfflineNaviDataBean mDownloadingBean;	///< 正在下载的
	private final LinkedList<OfflineNaviDataObserver> mObserverList = new LinkedList<OfflineNaviDataObserver>();	///< 监听数据变化的
	/**
	 * Records read from the .ond files, keyed by ad code. categoryBean copies their state and
	 * version into catalogue beans, and the map is cleared once a build has used it.
	 */
	private final Map<String,OfflineNaviDataBean> mDownloadedMap = new HashMap<String,OfflineNaviDataBean>();    ///< 已下载城市的Map
	
	/**
	 * Set by offlinenaviInfoCancel and reset when a merge starts. When set, a running merge still
	 * writes the database but skips its callback and notification.
	 */
	boolean mCancelOffline = false; ///< 是否取消
	/**
	 * Built on handler_looper. It handles two kinds of message: a LoadDataListener, or a bean to
	 * retry.
	 */
	private final Handler mHandler;
	private final DbOfflineNaviMapInfo mDbOfflineNaviMapInfo;					// 离线地图配置信息数据库
	private final DbOfflineNaviDataBean mDbOfflineNaviDataBean;					// 所有的城市，省，市，结合
	private final DbOfflineNaviDataDownloadBean mDbOfflineNaviDataDownloadBean;	// 保存离线地图数据对象和下载任务对象的关联关系
	
	CityListRequester mRequester;	///< 填充当前省市
	
	private MapDownloadKit mMapDownloadKit = null;				// 地图地址配置Kit
	
	/**
	 * Set by organizeData. stopLoadOganizeData detaches its listener and drops the reference.
	 */
	OrganizeDataThread mOrganizeDataThread;
	/**
	 * 初始化离线地图数据对象
	 */
	private OfflineNaviDataManager()
	{
		//创建下载目录
		String file_path = NaviUtilTools.getResourcesPath() + "/data/top";
		// Creates the data/top folder under the resource path if it is missing. mkdir creates only
		// the last level of the path.
		File dir = new File(file_path);
		if(!dir.exists() || !dir.isDirectory())
		{
			dir.mkdir();
		}

		// Both statics come from init. The constructor fails fast here rather than building a
		// Handler with no looper.
		if(context == null)
			throw new IllegalArgumentException("context cannt be null, init must be called before used");

		if(handler_looper == null)
			throw new IllegalArgumentException("context cannt be null, init must be called before used");

		// Messages whose obj is a LoadDataListener call onFinished only when what is 0, so other
		// what values do nothing. Any other obj is a bean sent by onError.
		mHandler = new Handler(handler_looper)
			{
				public void handleMessage(android.os.Message msg)
				{
					if(msg.obj instanceof LoadDataListener){
						LoadDataListener listener = (LoadDataListener) msg.obj; 
						if(msg.what == 0){
							listener.onFinished();
						}
					}else{
						// The retry fires only if the bean still holds the downloading slot. If it
						// was paused or cancelled during the 15 s delay, the message is dropped.
						OfflineNaviDataBean bean = (OfflineNaviDataBean)msg.obj;
						if(bean.equals(mDownloadingBean))
							bean.startDownload(context);
					}
				};
			};
		// The three database helpers are created once, so every catalogue and queue operation
		// shares them.
		mDbOfflineNaviMapInfo = new DbOfflineNaviMapInfo(context);
		mDbOfflineNaviDataBean = new DbOfflineNaviDataBean(context);
		mDbOfflineNaviDataDownloadBean = new DbOfflineNaviDataDownloadBean(context);
	} 

	/**
	 * 初始化上下文（必须在单例初始化之前调用）
	 * @param c					代码上下文信息
	 * @param handlerlooper	线程Loop
	 */
	public static void init(Context c,Looper handlerlooper)
	{
		// Only stores the values. The Handler and databases are built later, in the constructor.
		context = c;
		handler_looper = handlerlooper;
	}

	/**
	 * 初始化初次进入默认城市cityCode
	 */
	private String mCurCityCode;  //上次进入软件所在的城市code
	/**
	 * The code is matched against each bean's city code in makeOfflineNaviMapInfo to pick the
	 * current city.
	 */
	public void initLastCitycode(String cityCode){
		mCurCityCode = cityCode;
	}
	
	/**
	 * 获取离线地图数据单例对象
	 * @return 单例对象
	 */
	public static OfflineNaviDataManager instance()
	{
		// Double-checked creation: the unlocked test skips locking once the instance exists, and
		// the locked test keeps two racing callers from building two instances.
		if(instance == null){
			synchronized(lock){
				if(instance == null)
					instance = new OfflineNaviDataManager();
			}
		}

		return instance;
	} 
	
	/**
	 * Clearing the thread's listener stops it from posting onFinished if it has not reached that
	 * step yet. The loading work itself still runs to its end.
	 */
	public void stopLoadOganizeData(){
		if(mOrganizeDataThread != null){
			mOrganizeDataThread.stopThread();
			mOrganizeDataThread = null;
		}
	}
	/**
	 * 初始化获取组织内容数据
	 * @param listener      加载成功或者失败的监听回调接口
	 */
	public void organizeData(final LoadDataListener listener)
	{
		// When a catalogue is already loaded, onFinished runs at once on the calling thread.
		// Otherwise it is posted to the Handler looper when the load thread ends.
		mListener = listener;
		if(mMapInfo == null){
			 mOrganizeDataThread = new OrganizeDataThread(listener);
			 mOrganizeDataThread.start();
		}else{
			listener.onFinished();	
		}
	}
	
	/**
	 * 将所有城市列表重新组织成map<城市编号,离线城市数据对象>的格式
	 * @param allCityList    该地图详细信息的所有城市列表
	 * @return               返回<城市编号,离线城市数据对象>键值对的map
	 */
	private Map<String, OfflineNaviDataBean> generalAllCityMap(List<OfflineNaviDataBean> allCityList)
	{
		// Beans with a null ad code are left out. With duplicate ad codes, the later bean in the
		// list wins.
		Map<String, OfflineNaviDataBean> map = new HashMap<String, OfflineNaviDataBean>();
		for(OfflineNaviDataBean b:allCityList)
		{
			if(b != null && b.getAdCode() != null)
				map.put(b.getAdCode(), b);
		}
		
		return map;
	}
	
	/**
	 * 获取所有的离线城市数据对应的下载对象的Map
	 * @return           返回所有的离线城市数据对应的下载对象的Map
	 */
	private Map<String, List<OfflineNaviDownloadBean>> generalAllDownloadBeanMap()
	{
		// Groups every stored download record by ad code, keeping database order inside each
		// group.
		List<OfflineNaviDownloadBean> allDownloadList = mDbOfflineNaviDataDownloadBean.getAllOfflineNaviDataDownloadBeanList();
		
		Map<String, List<OfflineNaviDownloadBean>> map = new HashMap<String, List<OfflineNaviDownloadBean>>();
		for(OfflineNaviDownloadBean b:allDownloadList)
		{
			// The first record for an ad code creates its list. Records whose ad code is null
			// never get a list and are dropped.
			List<OfflineNaviDownloadBean> list = map.get(b.getAdcode());
			if(list != null)
				list.add(b);
			else if(b !=null && b.getAdcode() != null)
			{
				list = new LinkedList<OfflineNaviDownloadBean>();
				list.add(b);
				map.put(b.getAdcode(), list);
			}
			
		}
		
		return map;
	}
	
	/**
	 * 根据城市编号的map包装已包含下载状态的离线地图详细信息
	 * @param info           离线地图详细信息
	 * @param allCityMap     所有城市列表Map
	 */
	private void makeOfflineNaviMapInfo(OfflineNaviMapInfo info, Map<String, OfflineNaviDataBean> allCityMap)
	{
		// Does nothing on a null map, so the lists are cleared only when a rebuild will refill
		// them.
		if(allCityMap == null)
			return;
		
		mDownloadedList.clear();
		mPauseList.clear();
		
		List<OfflineNaviDataBean> hotCityList = new ArrayList<OfflineNaviDataBean>();
		List<OfflineNaviMapInfo.ProvinceOfflineNaviData> plist = new ArrayList<OfflineNaviMapInfo.ProvinceOfflineNaviData>();
		// Built once so that each city's download records are a single map lookup inside the loops
		// below.
		Map<String, List<OfflineNaviDownloadBean>> downloadBeansMap = generalAllDownloadBeanMap();//保存所有Download对象的组织
		// Row layout as this method uses it: column 6 is looked up as the ad code, column 2
		// becomes the bean's city code, and column 0 of the first row names a province group.
		String[][][] areaCityList = CityList.getArea_city_list();
		
		// With three groups, indexes 0 and 2 add their cities as standalone entries, and index 1
		// is folded into one province entry.
		for(int i=0; i<areaCityList.length;i++)
		{
			String[][] subCityList = areaCityList[i];
			// Cities in the first and last groups get their own ProvinceOfflineNaviData wrapper,
			// which has no child cities.
			if(i == 0 || i == areaCityList.length - 1)
			{
				//首尾分组的城市各自单独作为一项
				for(int j=0;j<subCityList.length;j++)
				{
					// Rows whose ad code has no bean in the catalogue are skipped.
					OfflineNaviDataBean bean = allCityMap.get(subCityList[j][6]);
					if(bean != null)
					{
						// The city code must be set before the current-city check on the next
						// line, which compares against it.
						bean.setCityCode(subCityList[j][2]);
						// When several beans share the code, the last one visited becomes the
						// current city.
						if(mCurCityCode != null && mCurCityCode.equals(bean.getCityCode()))
							info.setCurrentOfflineNaviData(bean);
						
						if(bean.getHotCity())
							hotCityList.add(bean);
						else
							plist.add(new OfflineNaviMapInfo.ProvinceOfflineNaviData(bean));
						// Attaches this city's stored download records, or null if it has none.
						bean.setDownloadBeans(downloadBeansMap.get(bean.getAdCode()));
						// Sorting happens after the download records are attached, so the bean's
						// state is final when the lists are built.
						categoryBean(bean);
					}
				}
			}
			else
			{
				//其余分组按省归并城市
				OfflineNaviDataBean prov = new OfflineNaviDataBean();
				// The province bean is a new object with only a name, so it is not in allCityMap
				// and has no ad code.
				prov.setBeanName(subCityList[0][0]);
				OfflineNaviMapInfo.ProvinceOfflineNaviData pBean = new OfflineNaviMapInfo.ProvinceOfflineNaviData(prov);
				
				// Hot cities go only into the hot list, so a province holds just its non-hot
				// cities and may end up with an empty array.
				List<OfflineNaviDataBean> cityList = new ArrayList<OfflineNaviDataBean>();
				for(int j=0;j<subCityList.length;j++)
				{
					OfflineNaviDataBean bean = allCityMap.get(subCityList[j][6]);
					if(bean != null)
					{
						bean.setCityCode(subCityList[j][2]);
						if(mCurCityCode != null && mCurCityCode.equals(bean.getCityCode()))
							info.setCurrentOfflineNaviData(bean);
						
						if(bean.getHotCity())
							hotCityList.add(bean);
						else
							cityList.add(bean);
						bean.setDownloadBeans(downloadBeansMap.get(bean.getAdCode()));
						categoryBean(bean);
					}
				}
				pBean.setCityOfflineNaviDatas(cityList.toArray(new OfflineNaviDataBean[0]));
				plist.add(pBean);
			}
		}
		// Both arrays replace whatever the map info held before. A province group with no matching
		// beans still adds an empty province entry.
		info.setHotCityOfflineNaviData(hotCityList.toArray(new OfflineNaviDataBean[0]));
		info.setProvinceOfflineNaviData(plist.toArray(new OfflineNaviMapInfo.ProvinceOfflineNaviData[0]));
		
		// The file records have now been applied, so they are dropped and later categoryBean calls
		// use each bean's own state.
		mDownloadedMap.clear();
	}
	
	/**
	 * 将当前的数据归类到对应的队列，并比较版本号设置是否更新
	 * @param bean      当前OfflineNaviDataBean
	 */
	private void categoryBean(OfflineNaviDataBean bean)//将当前的数据归类到对应的队列，并比较版本号
	{
		// A file record overrides the bean's stored state. For example, a record in the downloaded
		// state puts the bean in mDownloadedList even if the database says otherwise.
		OfflineNaviDataBean dBean = mDownloadedMap.get(bean.getAdCode());
		if(dBean != null)
			bean.setState(dBean.getState());
		// Beans in the downloaded or update state count as downloaded, paused beans go to the
		// pause list, and all other states are left out of both lists.
		switch(bean.getState()){
		case downloaded:mDownloadedList.add(bean);break;
		case update:mDownloadedList.add(bean);break;
		case paused:mPauseList.add(bean);break;
		default:break;
		}
		
		// Versions are compared as strings, so a bean at version "2" against a file record at "1"
		// gives a positive result and is forced to update.
		if(dBean != null && bean.getVersion() != null && dBean.getVersion() != null && bean.getVersion().compareTo(dBean.getVersion()) > 0)
			bean.forceUpdate();
	}
	
	/**
	 * 增加监听（监听下载/成功/失败等动作的变化）
	 * 
	 * @see OfflineNaviDataObserver
	 * @see OfflineNaviDataManager#removeObserver(OfflineNaviDataObserver)
	 */
	public void addObserver(OfflineNaviDataObserver o)
	{
		// Observers are only invoked on the Handler looper, inside mObserverRunnable.
		mObserverList.add(o); 
	}
	
	/**
	 * 去除监听（监听下载/成功/失败等动作的变化）
	 * 
	 * @see OfflineNaviDataObserver
	 * @see OfflineNaviDataManager#addObserver(OfflineNaviDataObserver)
	 */
	public void removeObserver(OfflineNaviDataObserver o)
	{
		mObserverList.remove(o);
	}
	
	public void offlinenaviInfoCancel(){
	    // Only sets the flag. A merge already running still finishes and writes the database.
	    mCancelOffline = true;
	}
	/**
	 * 获取离线地图详细信息
	 * 
	 * @return               返回离线地图详细信息
	 */
	public OfflineNaviMapInfo getOfflineNaviMapInfo()
	{
		return mMapInfo;
	}
	
	/**
	 * 当离线配置发生变化时刷新离线地图配置文件<br>
	 * 当newOfflineNaviMapInfo为空时，该函数直接返回<br>
	 * 当mMapInfo为空时，直接以newOfflineNaviMapInfo替换，并重新初始化离线地图数据<br>
	 * 当mMapInfo不为空时，并且newOfflineNaviMapInfo的version不为空时，更新该离线城市的请求链接如果已经下载完成置为待更新状态<br>
	 * 当mMapInfo不为空时，并且newOfflineNaviMapInfo的version为空时，更新列表的更新时间<br>
	 * 
	 * @param newOfflineNaviMapInfo 变化后的离线地图数据
	 * @param listener              刷新更新监听结果后回调（可以为空）
	 * @param looper                listener的Looper（不是但前线程则必须设置）
	 */
	public synchronized void setNewOfflineNaviMapInfo(final OfflineNaviMapInfo newOfflineNaviMapInfo,final UpdateOfflineNaviMapInfoListener listener,Looper looper)
	{
		// The merge runs on the worker thread, which holds this manager's lock while it rebuilds
		// the lists, as the download calls and the organize thread do.
		if(newOfflineNaviMapInfo != null)
		{
			// With no looper given, the caller's thread is used. If that thread has none, the
			// handler is null and onFinished runs on the worker thread.
			if(looper == null)
				looper = Looper.myLooper();
			
			// Created on the calling thread, so the looper's callback target is fixed before the
			// worker starts.
			final Handler handler = looper != null?new Handler(looper):null;
			
		    // Reset before the worker starts, so a cancel from an earlier merge does not suppress
		    // this one.
		    mCancelOffline = false;
			
			// The merge runs off the caller's thread because it rebuilds lists and writes several
			// database tables.
			new Thread("UpdateOfflineNaviMapInfo")
			{
				public void run()
				{
					synchronized (OfflineNaviDataManager.this) {
					// A catalogue that has no province data yet is first built from its own
					// all-city map.
					if(newOfflineNaviMapInfo.getProvinceOfflineNaviData() == null)
					{
						//通过读取到的下载信息重新包装一下该离线地图详细信息
						makeOfflineNaviMapInfo(newOfflineNaviMapInfo, newOfflineNaviMapInfo.getAllOfflineNaviDataBeanMap());
					}
					
					// First catalogue ever: it is stored as is, and every hot city, province and
					// city bean is inserted into the database and sorted into the lists.
					if(mMapInfo == null){
						//第一次启动
						mDownloadedList.clear();
						mPauseList.clear();
						
						mMapInfo = newOfflineNaviMapInfo;
						mDbOfflineNaviMapInfo.addOfflineNaviMapInfo(mMapInfo);
						for(OfflineNaviDataBean bean: newOfflineNaviMapInfo.getHotCityOfflineNaviData())
						{
							mDbOfflineNaviDataBean.addOfflineNaviDataBean(bean);
							categoryBean(bean);
						}
						for(OfflineNaviMapInfo.ProvinceOfflineNaviData pBean:newOfflineNaviMapInfo.getProvinceOfflineNaviData())
						{
							OfflineNaviDataBean pOffline = pBean.getProvinceOfflineNaviData();
							mDbOfflineNaviDataBean.addOfflineNaviDataBean(pOffline);
							categoryBean(pOffline);
							
							if(pBean.getCityOfflineNaviDatas() != null)
							{
								for(OfflineNaviDataBean bean: pBean.getCityOfflineNaviDatas())
								{
									mDbOfflineNaviDataBean.addOfflineNaviDataBean(bean);
									categoryBean(bean);
								}
							}
						}
					}
					else if(newOfflineNaviMapInfo.getVersion() == null)
					{
						// A catalogue with no version only refreshes the request time of the
						// catalogue already loaded.
						mMapInfo.setRequestTime(newOfflineNaviMapInfo.getRequestTime());
						mDbOfflineNaviMapInfo.updateOfflineNaviMapInfo(mMapInfo);
					}
					else
					{
						//更新操作//老版本的配置信息和新版本的合并处理
						mDownloadedList.clear();
						mPauseList.clear();
						
						// The old catalogue row is deleted before the merged result is stored, so
						// one catalogue row is kept.
						mDbOfflineNaviMapInfo.deleteOfflineNaviMapInfo(mMapInfo);
						// updateOfflineNaviData may return either object: the new catalogue when
						// versions differ, or the old one otherwise.
						mMapInfo = updateOfflineNaviData(mMapInfo, newOfflineNaviMapInfo);
						mDbOfflineNaviMapInfo.addOfflineNaviMapInfo(mMapInfo);
					}
					
					// When cancelled, the callback, the clearing of the file records and the
					// observer notification are all skipped.
					if(!mCancelOffline){
						// With a handler, onFinished is posted to its looper, so it may run after
						// the notification below is queued.
						if(handler != null){
							handler.post(new Runnable(){
								public void run(){
									if(listener != null){
										listener.onFinished();
									}
								}
							});
						}else{
							if(listener != null)
								listener.onFinished();
						}
						// The file records were applied while sorting, so they are dropped before
						// observers are told.
						mDownloadedMap.clear();
						notifyDataStateChanged();
					}
					}
				}
			}.start();
		}
	}
	
	/**
	 * 接受新的地图配置文件，更新本地地图配置文件并更新相关数据库
	 * 
	 * @param origOfflineNaviMapInfo 老版本的地图配置文件
	 * @param newOfflineNaviMapInfo  新版本地图配置文件
	 * @return                       返回封装好的离线地图配置信息
	 */
	private OfflineNaviMapInfo updateOfflineNaviData(OfflineNaviMapInfo origOfflineNaviMapInfo, OfflineNaviMapInfo newOfflineNaviMapInfo)
	{
		// True only when the new version is present and differs from the old one. For example, old
		// "1" and new "2" gives true, and "2" with "2" gives false.
		boolean updateOffline = newOfflineNaviMapInfo.getVersion() == null?false:!newOfflineNaviMapInfo.getVersion().equals(origOfflineNaviMapInfo.getVersion());
		// Only a changed version with province data replaces the catalogue. Anything else keeps
		// the old catalogue and re-sorts its beans.
		if(updateOffline && newOfflineNaviMapInfo.getProvinceOfflineNaviData() != null)
		{
			//使用新版本，并根据老版本的状态更新各城市数据
			OfflineNaviDataBean cBean = newOfflineNaviMapInfo.getCurrentOfflineNaviData();
			// The current city is merged against the old current city, not looked up by ad code,
			// and is skipped in the loops below.
			if(cBean != null)
				upgradeOfflineNaviDataBean(origOfflineNaviMapInfo.getCurrentOfflineNaviData(), cBean, updateOffline);
			// Each hot city is matched to its old bean by ad code. A city not found gets null,
			// which inserts it as a new row.
			if(newOfflineNaviMapInfo.getHotCityOfflineNaviData() != null)
			{
				for(OfflineNaviDataBean bean: newOfflineNaviMapInfo.getHotCityOfflineNaviData())
					if(!bean.equals(cBean))
						upgradeOfflineNaviDataBean(findCityByAdCode(origOfflineNaviMapInfo, bean.getAdCode()), bean, updateOffline);
			}
			
			// Province and city beans are matched by ad code in the old catalogue's all-city map.
			for(OfflineNaviMapInfo.ProvinceOfflineNaviData pBean:newOfflineNaviMapInfo.getProvinceOfflineNaviData())
			{
				OfflineNaviDataBean pOffline = pBean.getProvinceOfflineNaviData();
				OfflineNaviDataBean origBean = findCityByAdCode(origOfflineNaviMapInfo, pOffline.getAdCode());
				// A province bean is upgraded only if it existed before. Cities other than the
				// current one, upgraded above, are always passed, and a missing old city is inserted as new.
				if(origBean != null && !pOffline.equals(cBean))
					upgradeOfflineNaviDataBean(origBean, pOffline, updateOffline);
				
				if(pBean.getCityOfflineNaviDatas() != null)
				{
					for(OfflineNaviDataBean bean: pBean.getCityOfflineNaviDatas())
					{
						// Unlike the province, a city with no old match is still passed on, which
						// adds it to the database as new.
						origBean = findCityByAdCode(origOfflineNaviMapInfo, bean.getAdCode());
						if(!bean.equals(cBean))
							upgradeOfflineNaviDataBean(origBean, bean, updateOffline);
					}
				}
			}
		}
		else
		{
			//沿用老版本
			newOfflineNaviMapInfo = origOfflineNaviMapInfo;
			// Keeping the old catalogue means rebuilding the lists that the caller cleared, so
			// every bean is sorted again.
			if(origOfflineNaviMapInfo.getHotCityOfflineNaviData() != null)
			{
				for(OfflineNaviDataBean bean: origOfflineNaviMapInfo.getHotCityOfflineNaviData())
					categoryBean(bean);
			}
			if(origOfflineNaviMapInfo.getProvinceOfflineNaviData() != null)
			{
				for(OfflineNaviMapInfo.ProvinceOfflineNaviData pBean:origOfflineNaviMapInfo.getProvinceOfflineNaviData())
				{
					categoryBean(pBean.getProvinceOfflineNaviData());
					if(pBean.getCityOfflineNaviDatas() != null)
					{
						for(OfflineNaviDataBean bean: pBean.getCityOfflineNaviDatas())
							categoryBean(bean);
					}
				}
			}
		}
		
		return newOfflineNaviMapInfo;
	}

	/**
	 * 升级已经存在的某个城市信息
	 * 
	 * @param origBean 老版本的地图配置文件中的该城市数据
	 * @param newBean  新版本的地图配置文件中的该城市数据
	 * @param update   是否需要更新
	 */
	private void upgradeOfflineNaviDataBean(OfflineNaviDataBean origBean, OfflineNaviDataBean newBean, boolean update)
	{
		// true takes the version-change path, false only refreshes the rows.
		if(update)
			updateOfflineNaviDataBean(origBean, newBean);
		else
			refreshOfflineNaviDataBean(origBean, newBean);
	}
	
	/**
	 * 用新版本的离线地图数据刷新数据库中的记录
	 * 
	 * @param origBean 老版本的该城市数据
	 * @param newBean  需要更新的离线地图数据
	 */
	private void refreshOfflineNaviDataBean(OfflineNaviDataBean origBean, OfflineNaviDataBean newBean)
	{
		// A city new to the catalogue gets a fresh row and is not sorted into any list.
		if(origBean == null)
			mDbOfflineNaviDataBean.addOfflineNaviDataBean(newBean);
		else
		{
			// The bean is sorted before its row is written, so the list and row match.
			categoryBean(newBean);
			mDbOfflineNaviDataBean.updateOfflineNaviDataBean(newBean);
		}
	}
	
	/**
	 * 更新已经存在的离线地图数据
	 * 
	 * @param origBean 老版本的该城市数据
	 * @param newBean  需要更新的离线地图数据
	 */
	private void updateOfflineNaviDataBean(OfflineNaviDataBean origBean, OfflineNaviDataBean newBean)
	{
		// A null old bean means the city did not exist before and is inserted as a new row.
		if(origBean != null)
		{
			// The old bean's state decides how the new bean is placed. Waiting or downloading old
			// beans only get their row updated here.
			OfflineNaviDataBeanState state = origBean.getState();
			// A city that was downloaded, or already due for update, becomes due for update under
			// the new version.
			if(state == OfflineNaviDataBeanState.downloaded || state == OfflineNaviDataBeanState.update)
			{
				//更新模式下，强制更新
				newBean.forceUpdate();
				mDownloadedList.add(newBean);
				
				// Removes the new bean's download records so the update starts from fresh download
				// tasks.
				newBean.removeDownloadBeans(mDbOfflineNaviDataDownloadBean);
			}
			else if(state == OfflineNaviDataBeanState.paused)
			{
				// A paused download under the old version is cancelled and its records dropped.
				// The new bean takes its place in the pause list.
				origBean.cancelDownload();
				mPauseList.add(newBean);
				
				origBean.removeDownloadBeans(mDbOfflineNaviDataDownloadBean);
			}
			
			mDbOfflineNaviDataBean.updateOfflineNaviDataBean(newBean);
			
			// Keeps the current-city pointer on the new bean when the old one was current.
			if(origBean.equals(mMapInfo.getCurrentOfflineNaviData()))
				mMapInfo.setCurrentOfflineNaviData(newBean);
		}
		else
			mDbOfflineNaviDataBean.addOfflineNaviDataBean(newBean);
	}
	
	/**
	 * 在离线地图详细信息中根据停城市编码查找城市信息
	 * 
	 * @param info    离线地图数据
	 * @param adcode  城市行政编码
	 * @return        返回在本地地图详细信息中的查询结果
	 */
	private OfflineNaviDataBean findCityByAdCode(OfflineNaviMapInfo info, String adcode)
	{
		// Returns null for a null ad code or an unknown one. Callers read null as a city new to
		// the catalogue.
		return adcode == null ? null:info.getAllOfflineNaviDataBeanMap().get(adcode);
	}
	
	/**
	 * One shared Runnable, so each notification walks the observer list once on the Handler
	 * looper.
	 */
	private final Runnable mObserverRunnable = new Runnable()
	{
		public void run()
		{
			for(OfflineNaviDataObserver o: mObserverList)
			{
				o.notifyDataStateChanged();
			}
		}};
		
	/**
	 * 调用注册该离线地图管理器监听的观察者的通知事件函数
	 */
	private void notifyDataStateChanged()
	{
		// Posting rather than calling lets worker threads trigger notifications while observers
		// still run on the looper thread.
		mHandler.post(mObserverRunnable);
	}
	
	/**
	 * 获得当前正在下载的对象
	 */
	public OfflineNaviDataBean getDownloadingBean(){
		return mDownloadingBean;
	}
	
	/**
	 * 判断该OfflineNaviDownloadBean是否正在下载
	 * @param ob
	 * @return 可以删除和不可以删除
	 */
	public synchronized Boolean canDeleteOfflineNaviData(OfflineNaviDownloadBean ob)
	{
		// Returns false as soon as one bean in the downloaded, paused or waiting list says the
		// record is still in use.
		for(OfflineNaviDataBean b:mDownloadedList)
		{
			if(!b.canDeleteOfflineNaviData(ob))
				return false;
		}
		
		for(OfflineNaviDataBean b:mPauseList)
		{
			if(!b.canDeleteOfflineNaviData(ob))
				return false;
		}
		
		for(OfflineNaviDataBean b:mWaittingList)
		{
			if(!b.canDeleteOfflineNaviData(ob))
				return false;
		}
		
		return true;
	}
	
	/**
	 * 获取下载完成的离线地图数据列表
	 * 
	 * @return   返回下载完成的离线地图数据列表
	 */
	public List<OfflineNaviDataBean> getDownloadedList()
	{
		return mDownloadedList;
	}
	
	/**
	 * 获取当前地图选中位置的OfflineNaviDataBean
	 * @return OfflineNaviDataBean对象
	 */
	public OfflineNaviDataBean getCurrentCityOfflineNaviDataBean(){
		if(mMapInfo == null){
			return null;
		}else{
			return mMapInfo.getCurrentOfflineNaviData();
		}
	}
	
	/**
	 * 获取等待中的离线地图数据列表
	 * 
	 * @return  返回等待下载的离线地图数据列表
	 */
	public List<OfflineNaviDataBean> getWaittingList()
	{
		return mWaittingList;
	}
	
	/**
	 * 获取暂停状态的离线地图数据列表
	 * 
	 * @return   返回暂停状态的离线地图数据列表
	 */
	public List<OfflineNaviDataBean> getPauseList()
	{
		return mPauseList;
	}
	
	
	/**
	 * 请求获取当前地图的位置
	 */
	public void requestCurrentCityInfo(Context context,Location location, Looper looper){
		// Aborts any request in flight, so only the latest location can set the current city.
		if (mRequester != null) {
			mRequester.abort();
			mRequester = null;
		}
		mRequester = new CityListRequester(context,location);
		mRequester.request(new HttpTaskHmp.HmpListener<CityListRequester.CityInfo[]>() {
			
			@Override
			public void onIOException(IOException e) {
			}
			
			@Override
			public void onFinished(int status, HttpResponseHmp.CommandCode type, CityListRequester.CityInfo[] data) {
				// Only HTTP status 200 with an ok command code is used. Every other reply goes to
				// onIOException, which does nothing.
				if(status == 200 && type == HttpResponseHmp.CommandCode.ok) {
					setCurrentCityDataBean(data);
				} else {
					onIOException(new IOException("code is wrong" + status + "," + type));	
				}
			}
		}, looper);
	}

	/**
	 * 
	 * 停止获取当前地图的位置
	 */
	public void canceCurrentCityInfo(){
		// Aborting and nulling also stops a late reply from changing the current city.
		if(mRequester!=null){
			mRequester.abort();
			mRequester = null;
		}
	}
	
	private void setCurrentCityDataBean(CityListRequester.CityInfo[] citys){
		// The code comes from the second entry, so a reply with fewer than two entries leaves the
		// current city unchanged.
		if (citys.length > 1) {
			mCurCityCode = citys[1].getmCode(); //获取城市code
		}else{
			return;
		}
		// The code is kept even when no catalogue is loaded yet, so a later build can match it.
		if(mMapInfo != null &&  citys != null){
			// Search order is hot cities first, then each province bean, then that province's
			// cities. The first city-code match becomes current.
			if(mMapInfo.getHotCityOfflineNaviData() != null){
				for(OfflineNaviDataBean bean : mMapInfo.getHotCityOfflineNaviData()){
					if(mCurCityCode.equals(bean.getCityCode())){
						mMapInfo.setCurrentOfflineNaviData(bean); 
						return;
					}
				}
			}
			// A province whose own city code matches is chosen before its child cities are
			// checked.
			if(mMapInfo.getProvinceOfflineNaviData() != null){
				for(OfflineNaviMapInfo.ProvinceOfflineNaviData data : mMapInfo.getProvinceOfflineNaviData()){
					if(mCurCityCode.equals(data.getProvinceOfflineNaviData().getCityCode())){
						mMapInfo.setCurrentOfflineNaviData(data.getProvinceOfflineNaviData()); 
						return;
					}else if(data.getCityOfflineNaviDatas() != null && data.getCityOfflineNaviDatas().length > 0){
						for (OfflineNaviDataBean bean : data.getCityOfflineNaviDatas()) {
							if(mCurCityCode.equals(bean.getCityCode())){
								mMapInfo.setCurrentOfflineNaviData(bean); 
								return;
							}
						}
					}
				}
			}
		}
	}
		
	/**
	 * 判断是否有更新的离线地图数据
	 * 
	 * @return    返回是否有更新的离线地图数据
	 */
	public synchronized boolean existUpdateItem()
	{
		// Only the downloaded list is checked, because that is where categoryBean and the merge
		// put beans in the update state.
		boolean result = false;
		for(OfflineNaviDataBean b: mDownloadedList)
		{
			if(b.getState() == OfflineNaviDataBeanState.update)
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	

	/**
	 * 更新OfflineNaviDataBean信息到数据库
	 */
	public void updateOfflineNaviDataBean(OfflineNaviDataBean bean){
		mDbOfflineNaviDataBean.updateOfflineNaviDataBean(bean);
	}
	
	/**
	 * 更新与OfflineNaviDataBean联合OfflineNaviDataDownloadBean信息到数据库
	 */
	public void updateOfflineNaviDownloadBean(OfflineNaviDownloadBean bean)
	{
		mDbOfflineNaviDataDownloadBean.updateOfflineNaviDownloadDataBean(bean);
	}

	/**
	 * 删除联合OfflineNaviDataDownloadBean对应HttpDownloadTask信息到数据库
	 */
	public void deleteOfflineNaviDataBeanDownloadTask(HttpDownloadTask task)
	{
		mDbOfflineNaviDataDownloadBean.deleteOfflineNaviDataDownloadBeanDownloadTask(task);
	}
	
	/**
	 * 自动下载等待中的离线地图数据
	 */
	public synchronized void autoDownload()
	{
		// An empty queue polls null, which clears the downloading slot and leaves the manager
		// idle.
		mDownloadingBean = mWaittingList.poll();
		if(mDownloadingBean != null)
			mDownloadingBean.startDownload(context); 
	}
	
	/**
	 * 将离线地图详细信息对象和下载对象列表增加到数据库
	 * 
	 * @param bean        离线地图详细信息对象bean
	 * @param downloads   该离线地图详细信息对象所对应的下载对象downloads
	 */
	public void addDownload(OfflineNaviDataBean bean, List<OfflineNaviDownloadBean> downloads)
	{
		// The download records are stored before queueing, so they already exist when
		// createDownload runs.
		bean.addDownloadBeans(mDbOfflineNaviDataDownloadBean, downloads);
		addDownload(bean);
	}
	
	/**
	 * 向下载队列加入离线地图详细信息对象,并设置为等待下载状态（如果正在下载其它则为等待中，有序列等待）
	 * 
	 * @param bean       离线地图详细信息对象
	 */
	public synchronized void addDownload(OfflineNaviDataBean bean)
	{
		// A bean already waiting is ignored, so adding it twice does not queue it twice.
		if(!mWaittingList.contains(bean))
		{
			// Removing it from the downloaded list lets an update or a re-download of a finished
			// city re-enter the queue.
			mDownloadedList.remove(bean);
			mWaittingList.add(bean);     //加入到下载等待任务队列
			// The task is created before autoDownload so that the bean can start at once if the
			// queue is idle.
			bean.createDownload(context);//创建下载任务对象
			
			// The bean is queued last, so it starts right away only when the waiting list had
			// nothing before it.
			if(mDownloadingBean == null)    //如果当前没有正在下载项，则自动调用下载
				autoDownload();
			
			notifyDataStateChanged();    //更新观察者对象
		}
	}
	
	/**
	 * 判断是否需要重新请求下载链接
	 * 
	 * @param bean           该离线地图数据对象
	 * @return Boolean       该离线地图数据对象是否需要重新请求下载链接
	 */
	public boolean needRequestUrl(OfflineNaviDataBean bean)
	{
		// A null bean always reports that the URL must be requested again.
		return bean != null?bean.needRequestUrl(mDbOfflineNaviDataDownloadBean):true;
	}
	
	/**
	 * 暂停离线地图详细信息的下载
	 * 
	 * @param bean      离线地图详细信息bean
	 */
	public synchronized void pauseDownload(OfflineNaviDataBean bean)
	{
		// Only waiting and downloading beans can be paused. Any other state is a no-op.
		switch(bean.getState()){
		case waitting:
			//开始为等待中修成暂停状态
			mWaittingList.remove(bean);
			// A waiting bean simply moves queues, and the current download is not touched.
			mPauseList.add(bean);
			bean.pauseDownload();
			break;
		case downloading:
			//开始为下载中，修成暂停状态，自动回调呼叫下一个下载
			bean.pauseDownload();
			mPauseList.add(bean);
			// Pausing the active bean frees the slot, and autoDownload hands it to the next
			// waiting bean or leaves it empty.
			autoDownload();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 开启失败，过一段时间再开启下载
	 * 
	 * @param bean     重新开启下载失败的某城市
	 */
	void onError(OfflineNaviDataBean bean)
	{
		// Message.obtain leaves what at 0, which restartDownload relies on to remove this retry.
		Message msg = Message.obtain();
		msg.obj = bean;
		// After 15000 ms the Handler restarts the bean only if it still holds the downloading
		// slot.
		mHandler.sendMessageDelayed(msg, delay_millions);
	}
	
	
	/**
	 * 重新开始下载离线地图详细信息对象
	 * 
	 * @param bean     离线地图详细信息对象
	 */
	public synchronized void restartDownload(OfflineNaviDataBean bean)
	{
		//重新开始下载
		if(mPauseList.remove(bean))
		{
			//加入到等待列表中
			mWaittingList.add(bean);
			// The bean goes to the back of the queue and starts at once only if nothing is
			// downloading.
			bean.setWaitting(true);
			if(mDownloadingBean == null)
				autoDownload();
		}
		else if(mDownloadingBean != null)
		{
			//删除错误处理
			mHandler.removeMessages(0, mDownloadingBean);
			// Whatever bean holds the downloading slot is restarted. Its pending onError retry,
			// which has what 0 and that bean as obj, was removed above so it cannot start a second
			// time.
			mDownloadingBean.startDownload(context);
		}
	}
	
	/**
	 * 取消下载离线地图详细信息对象的下载
	 * 
	 * @param bean   需要取消下载的离线地图详细信息对象
	 */
	public synchronized void cancelDownload(OfflineNaviDataBean bean)
	{
		// Cancelling the active bean frees the slot and starts the next waiting bean. Others are
		// only removed from the waiting and pause lists.
		if(bean.equals(mDownloadingBean))
		{
			mDownloadingBean.cancelDownload();
			autoDownload();
		}
		else
		{
			// The downloaded list is not touched, so a finished city stays listed after this call.
			mWaittingList.remove(bean);
			mPauseList.remove(bean);
			bean.cancelDownload();
		}
		
		notifyDataStateChanged();
	}
	
	/**
	 * 成功下载后加入到下载完毕队列，并通知观察者和监听者
	 * 
	 * @param bean    下载完成的城市
	 */
	public synchronized void successDownload(OfflineNaviDataBean bean)
	{
		// Only frees the slot, and nothing here starts the next waiting bean.
		mDownloadingBean = null;
		
		// addFirst keeps the newest finished city at the front, and the contains test blocks
		// duplicates.
		if(!mDownloadedList.contains(bean))
		    mDownloadedList.addFirst(bean);
		notifyDataStateChanged();
		
		// The message carries what 1. The Handler runs the listener's onFinished only for what 0.
		if(mListener != null){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = mListener;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 根据string是否模糊匹配
	 * 
	 * @param ob        需要判断的离线地图详细信息对象
	 * @param string    string
	 * @return          Boolean值，返回是否能匹配
	 */
	private boolean isMatchKey(OfflineNaviDataBean ob, String string)
	{
		// Plain substring test on name, city code and ad code. For example, the keyword "01"
		// matches a code "3010".
		return ob.getBeanName().contains(string)
						|| ob.getCityCode().contains(string) 
						|| ob.getAdCode().contains(string);
	}
	
	/**
	 * 在所有城市中搜索
	 * 
	 * @param keywoard     查询的关键字keywoard
	 * @return             返回查询到的结果列表
	 */
	public ArrayList<OfflineNaviDataBean> searchCityByKeyword(String keywoard) //查询城市
	{
		// Returns null when there is no catalogue or no province data, and an empty list when
		// nothing matches.
		if(mMapInfo == null)//no data
			return null;
		ArrayList<OfflineNaviDataBean> result = new ArrayList<OfflineNaviDataBean>();
		// Hot cities are not scanned separately, so a hot city not placed in a province is never
		// found.
		OfflineNaviMapInfo.ProvinceOfflineNaviData[] ps = mMapInfo.getProvinceOfflineNaviData();
		if(ps != null)
		{
			for(OfflineNaviMapInfo.ProvinceOfflineNaviData pBean:ps)//遍历所有的省
			{
				OfflineNaviDataBean[] cs = pBean.getCityOfflineNaviDatas();
				// Standalone entries, which have no child cities, are matched as themselves.
				// Otherwise only the child cities are tested and the province entry is not.
				if(cs == null || cs.length == 0)//没有下属城市时，直接匹配该项本身
				{
					OfflineNaviDataBean ob = pBean.getProvinceOfflineNaviData();//获取省的信息
					if(isMatchKey(ob, keywoard))
						result.add(ob);
				}
				else
				{
					for(OfflineNaviDataBean ob:cs)
					{
						if(isMatchKey(ob, keywoard))
							result.add(ob);
					}
				}
			}
			
			return result;
		}
		
		return null;
	}
	
	/**
	 * 判断某个城市是否已经下载
	 * 
	 * @param cityCode      城市编码
	 * @return              Boolean 是否已经下载
	 */
	public synchronized Boolean cityIsDownlaoded(String cityCode){//查询已下载城市中是否有该城市
		// Matches on city code, not ad code, and returns false before any catalogue has loaded.
		if(mMapInfo == null){
			return false;
		}
		if(mDownloadedList.size() == 0)//没有已下载城市
			return false;
		
		for(OfflineNaviDataBean bean:mDownloadedList){//遍历已下载城市
			if(bean.getCityCode().equals(cityCode))
				return true;
		}
		
		return false;
	}

	
	/**
	 * 判断某个城市是否已经在下载列表中，不存在则单独添加
	 * 
	 * @param bean     需要判断的城市
	 * @return         返回是否能加入下载列表
	 */
	public synchronized boolean canDownload(OfflineNaviDataBean bean)
	{
		// Only the three lists are checked. Any bean in none of them can be queued.
		return !(mDownloadedList.contains(bean)
				|| mWaittingList.contains(bean) 
				|| mPauseList.contains(bean));
	}
	
	/**
	 * 开始下载离线地图数据
	 * 
	 * @param bean        离线地图数据对象
	 */
	public void startMapDownload(final OfflineNaviDataBean bean)
	{
		// Runs on a new thread each call, so the config fetch and lookup never block the caller.
		new Thread(){
			public void run(){
				// The first call creates the kit and downloads the config for all cities, and the
				// city download starts in the config callback. Later calls reuse the kit directly.
				if(mMapDownloadKit == null)
				{
					mMapDownloadKit = new MapDownloadKit(context, new MapDownloadKit.OnMapDownloadConfigListener(){
						@Override
						public void onFinish(int code, JSONObject cfgJson) {
							// Codes 0 and 1 are the only ones that go on to the city lookup. Any
							// other code ends the request silently.
							if(code == 0 || code == 1)
							{
								// The city is found by its display name, which CityList derives
								// from the bean's city code. A name the kit does not know starts
								// nothing.
								downCity city = mMapDownloadKit.getDownCityByName(CityList.getCityName(context, bean.getCityCode()));
								if(city != null)//如果下载的城市存在，则开始下载城市
								{
									mMapDownloadKit.startDownload(city);
								}
							}
						}
					});
					//获取所有可下载城市的配置
					mMapDownloadKit.getDownAllCity();
				}
				else
				{
					//要下载的城市
					downCity city = mMapDownloadKit.getDownCityByName(CityList.getCityName(context, bean.getCityCode()));
					// Same lookup as the callback above, for calls made after the kit already
					// exists.
					if(city != null)//如果下载的城市存在，则开始下载城市
					{
						mMapDownloadKit.startDownload(city);
					}
				}
			}
		}.start();
		
	}
	
	/**
	 * 
	 * 获取已下载城市配置文件的目录
	 * 
	 * @return       已下载城市配置文件的目录路径
	 */
	private String getDIR(){
		// Folder of the .ond record files that readDownFile loads into mDownloadedMap.
		return NaviUtilTools.getResourcesPath()+"/data/offlinenavi";
	}
	
	/**
	 * 读取已下载城市的配置文件记录
	 */
	private void readDownFile(){//读取离线地图数据的历史配置文件
		try{
			File file;
			file  = new File(getDIR());
			// Creates the folder on first use, so the scan below finds an empty directory rather
			// than a missing one.
			if(!file.exists()){
				file.mkdir();
			}
			if(file.isDirectory()){
				// Every .ond file becomes a record keyed by ad code. A file that cannot be read is
				// skipped silently and the scan goes on.
				for(File f : file.listFiles()){
					if(!f.isDirectory()){
						if(f.getName().endsWith(".ond")){
							try{
							// Each file is read in one go into a buffer sized by available(), then
							// decoded as UTF-8 JSON text.
							FileInputStream input = new FileInputStream(f);
					        byte[] data = new byte[input.available()];
					        input.read(data);
					        String text = new String(data,"UTF-8");
						    input.close();
						    OfflineNaviDataBean bean = new OfflineNaviDataBean();
						    bean.readFileToJSONObject(text);
						    // Two files with the same ad code leave the one read last in the map.
						    mDownloadedMap.put(bean.getAdCode(), bean);
							}catch(Exception e){
							}
						}
					}
				}
			}
		}catch(Exception e){
		}
	}
	
	private void addDownFile(OfflineNaviDataBean bean){
	}
	
	/**
	 * Loads the stored catalogue in the background and reports back on the Handler looper.
	 */
	class OrganizeDataThread extends Thread{
		LoadDataListener mListener;
		public OrganizeDataThread (LoadDataListener listener){
			mListener = listener;
		}
		public void run()
		{
			// Holds the manager's lock for the whole load, so queue calls and a merge wait until
			// the lists are rebuilt.
			synchronized (OfflineNaviDataManager.this) {
			// mMapInfo is replaced by whatever the database returns, which may be null on first
			// launch.
			mMapInfo = mDbOfflineNaviMapInfo.getOfflineNaviMapInfo();
			// The file records must be read before makeOfflineNaviMapInfo, because categoryBean
			// reads them while sorting.
			readDownFile();//读取已下载城市的信息
			
			if(mMapInfo != null)
			{
				List<OfflineNaviDataBean> list = mDbOfflineNaviDataBean.getOfflineNaviDataBeanList();
				// With no stored city rows, the catalogue is kept without being rebuilt and the
				// lists are left as they were.
				if(list != null && list.size() > 0)
				{
					Map<String, OfflineNaviDataBean> allCityMap = generalAllCityMap(list);
					mMapInfo.setAllOfflineNaviDataBeanMap(allCityMap);
					makeOfflineNaviMapInfo(mMapInfo, allCityMap);
				}
			}
			
			// onFinished is posted whether or not a catalogue was found, unless stopThread has
			// cleared the listener.
			if(mListener != null)
			{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = mListener;
				mHandler.sendMessage(msg);
			}
			}
		}
		
		/**
		 * Only detaches the callback. The load keeps running and still sets mMapInfo.
		 */
		public void stopThread(){
			mListener = null;
		}
	}
}
