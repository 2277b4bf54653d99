/*
 * Coordinates image downloads per URL. Callers register callbacks against a URL, and a loader
 * posts HANDLER_* messages carrying a NetBitmapGetterMessage to the handler from getHandler.
 * Progress goes to every callback of that URL. Success caches the bitmap, notifies and drops the
 * URL entry, while error and cancel notify through onNetGetterError and drop the entry too. An
 * entry exists only while its request is pending, which is what exits reports.
 */
package com.autonavi.minimap.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.autonavi.minimap.net.ImageGetterCallBack;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 图片请求哈希表 
 */
class NettingImageHs {
	/* 
	 * 正在请求中的图片列表
	 * */
	private Hashtable<String, ArrayList<ImageGetterCallBack>> nettingImageHs = new Hashtable<String, ArrayList<ImageGetterCallBack>>();
	private Hashtable<String, Bitmap> cache = new Hashtable<String, Bitmap>();//内存缓存
	
	/**
	 * 从内存缓存中删除某个URL对应的bitmap
	 */
	public void deleteCache(String url){
		
		cache.remove(url);
	}
	/**
	 * 返回一个默认的Handler，主要用于回调
	 */
	public Handler getHandler(){
		return mHandler;
	}
	
	/**
	 * 返回某个URL对应的Item的回调列表
	 * @param url
	 * @return
	 */
	public ArrayList<ImageGetterCallBack> getList(String url){
		return nettingImageHs.get(url);
	}
	
	/**
	 * 查看URL是否存在了
	 * @return
	 */
	public boolean exits(String url){
		return (nettingImageHs.get(url)!=null);
	}

	public void removeURL(){
		
	}
	
	/**
	 * 根据URL从内存中得到bitmap
	 * @param url
	 * @return
	 */
	public Bitmap getFromMemCache(String url){
		
		
		Bitmap bitmap = cache.get(url);
		if(bitmap!=null){//如果不为空则复制一份
			// The copy is drawn into a new ARGB_4444 bitmap, so a caller may recycle it without
			// touching the cached one, at reduced colour depth.
			Bitmap temBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
			new Canvas(temBitmap).drawBitmap(bitmap, 0, 0, null);	
			bitmap = temBitmap;
	
		}
		return bitmap;
		
	}
		
	/**
	 * 将来自网络的数据直接添加到内存中
	 */
	public void addItem(String url, ImageGetterCallBack callBack){

		ArrayList<ImageGetterCallBack> tList;
		if(exits(url)){
			tList = nettingImageHs.get(url);
		}else{
			tList = (ArrayList<ImageGetterCallBack>)new ArrayList();
			nettingImageHs.put(url, tList);
		}
		
		//避免同一对象多次加载URL
		for (int i=0;i<tList.size();i++){
			// Compares by identity, so the same callback object is registered at most once per
			// URL, while equal but distinct objects are both kept.
			if (callBack==tList.get(i)){
				return;
			}
		}
		
		tList.add(callBack);
	}
		
	/**
	 * 由于解析的图像大小可能比较大，因此控制好大小，超过CACHE_BITMAPSIZE的不写入内存
	 * @param url
	 * @param bitmap
	 */
	public void putBitmapMem(String url, Bitmap bitmap){
		int i = bitmap.getWidth()*bitmap.getHeight();
		// Area times two is compared with 10: a 2x2 bitmap gives 8 and is cached, while a 3x2 one
		// gives 12 and is skipped.
		if((i*2)>(CACHE_BITMAPSIZE)){
			return;
		}
		
		//缓存数量超过MAX_CACHESIZE则删除一个
		if(cache.size()>MAX_CACHESIZE){
		
			// Eviction runs only when more than 20 entries exist, so the cache peaks at 21. The
			// removed entry is whichever key the Hashtable enumerates first, not the oldest, and
			// it is recycled.
			Bitmap bm = cache.remove(cache.keys().nextElement());
			if(bm!=null) bm.recycle();
		}
		
		cache.put(url, bitmap);
	}
	
	/*消息机制*/
	public static final int HANDLER_NETERROR = 1000;
	public static final int HANDLER_NETCANCEL = 1001;
	public static final int HANDLER_NETSUCCEED = 1002;
	public static final int HANDLER_SHOWSCHEDULE = 1003;
	
	//可写入内存的bitmap大小上限
	private static final int CACHE_BITMAPSIZE = 10;
	//cache的大小
	private static final int MAX_CACHESIZE = 20;
	
	/**
	 * Built with the no-argument constructor, so messages and all callbacks run on the Looper of
	 * the thread that created this object.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			NetBitmapGetterMessage data = (NetBitmapGetterMessage)(msg.obj);
			
			switch (msg.what) {
				case HANDLER_SHOWSCHEDULE://显示进度
					// Progress leaves the URL entry in place, so later results still find their
					// callbacks.
					ArrayList<ImageGetterCallBack> target_list = getList(data.url);
					if (target_list != null) {
						for (int k = 0; k < target_list.size(); ++k) {
							ImageGetterCallBack cb = target_list.get(k);
	
							cb.onNetSchedule(data.nSchedule);
						}
					}
					break;
	
				// The bitmap is offered to the cache before any callback runs, subject to the size
				// limit in putBitmapMem.
				case HANDLER_NETSUCCEED://网络请求成功
						
					//先加入到内存里面，方便下次直接使用
					putBitmapMem(data.url,data.bitmap);
					ArrayList<ImageGetterCallBack> succeed_list = getList(data.url);
					if (succeed_list != null) {
						for (int k = 0; k < succeed_list.size(); ++k) {
							// Every registered callback receives the image.
							ImageGetterCallBack cb = succeed_list.get(k);  
							if(null==cb){
								return;
							}
							cb.onNetRecivedImage(data.url, data.bitmap);
						}
						// Removing the entry ends the request, so a later addItem for this URL
						// starts a fresh callback list.
						succeed_list.clear();
						nettingImageHs.remove(data.url);
					}
	
					break;
				case HANDLER_NETERROR://网络请求错误
					ArrayList<ImageGetterCallBack> list2 = getList(data.url);
	
					if (list2 != null) {
						for (int k = 0; k < list2.size(); ++k) {
							ImageGetterCallBack cb = list2.get(k);  
							if(null!=cb){
								cb.onNetGetterError();
							}else{
								return;
							}
						}
						list2.clear();
						nettingImageHs.remove(data.url);
					}
					break;
				case HANDLER_NETCANCEL://网络请求取消	
					ArrayList<ImageGetterCallBack> list3 = getList(data.url);
	
					if (list3 != null) {
						for (int k = 0; k < list3.size(); ++k) {
							ImageGetterCallBack cb = list3.get(k);  
							// Cancellation is reported through onNetGetterError, the same call
							// used for a network error.
							cb.onNetGetterError();
						}
						list3.clear();
						nettingImageHs.remove(data.url);
					}
					
					break;
			}
		}
	};
	
	private static NettingImageHs instance=null;
	
	public NettingImageHs() {
		
	}
}
