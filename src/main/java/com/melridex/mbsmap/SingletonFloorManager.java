/*
 * Holds the floor list of the current mall in one process-wide instance, downloads it through an
 * asynchronous MBSConnection whose replies go to a FloorResponseHandler built around this object,
 * and caches lists per mall id. setCityCode must come first, since initData returns false while no
 * city is set. On a repeat call for a mall whose list is held, initData stores it in the per-mall
 * map, notifies every floor listener and returns true. loading is volatile because
 * sychGetFloorList polls it while other threads change it.
 */
package com.melridex.mbsmap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SingletonFloorManager {
	
	private String cityCode = null;
	private String mallId = null;
	ArrayList floorList = null;
	boolean withImg = true;
	HashMap floorsByMall ;
	
	ArrayList floorListeners = null;
	
	volatile boolean loading = false;
	
	private FloorResponseHandler responseHandler = new FloorResponseHandler(this);
	FloorParser floorConfig;
	
	public static SingletonFloorManager getInstance() 
	{
		return SingletonFloorManagerHolder.instance;
	}
	
	public boolean initData(String mallId) 
	{
		if (cityCode == null)  {
			return false;
		}
		
		// if mall id changed, then load from server via async xml parsing
		if (this.mallId == null) {
			this.mallId = mallId;
		} else if (this.mallId.equals(mallId) == true) {
			if (loading == true) {
				return false;
			}
			
			if (floorList != null && floorList.size() > 0) {
				if(floorsByMall == null){
					floorsByMall = new HashMap();
				}
				floorsByMall.put(this.mallId, floorList);
				if (floorListeners != null && floorListeners.size() > 0) {
					for (int i = 0; i < floorListeners.size(); ++i) {
						loading = false;
						FloorDataUpdatedCallback listener = 
								(FloorDataUpdatedCallback)floorListeners.get(i);	
						listener.onFloorDataUpdateSucess(this.mallId);
					}
				}
				return	 true;
			}
		}
		
		// Reached for a new mall, or the same mall with no list yet; the request is tagged with
		// the mall id and its page file name is city code, slash, mall id.
		loading = true;
		this.mallId = mallId;
		
		final MBSConnection connection = new MBSConnection(responseHandler);
		connection.setTag(this.mallId);
		connection.setCacheTimeOut(7 * 24 * 60 * 60);
		connection.setCheckServerTime(true);
	
		String cityCode = this.cityCode;
		String currentMallId = this.mallId;
		boolean withImg = this.withImg;
		String url  ;
		if (currentMallId == null) {
			url = null;
		} else {
			StringBuilder sbUrl = new StringBuilder();
			// Example: mall "A1" in city "010" gives the chosen prefix plus "?spid=A1&city=010"; a
			// null mall id gives a null url.
			sbUrl.append(StringDecoder.decode(withImg ? "c3BmbG9vcjI" : "c3BmbG9vcg"));
			sbUrl.append("?spid=").append(currentMallId);
			if (cityCode != null) {
				sbUrl.append("&city=").append(cityCode);
			}
			url = sbUrl.toString();
		}
        connection.setPageFileName(cityCode+"/"+this.mallId);
		connection.asyncGet(url);
		
		return false;
	}
	
	public void addToFloorDataListeners(
			FloorDataUpdatedCallback callback) {
		if (floorListeners == null) {
			floorListeners = new ArrayList();
		}
		
		floorListeners.add(callback);
		// Each registration also replaces floorsByMall with an empty map, dropping every cached
		// per-mall list; a callback added twice is notified twice.
		floorsByMall = new HashMap();
	}

	public void removeFromDataListeners(FloorDataUpdatedCallback callback) 
	{
		if (floorListeners == null) {
			return;
		}
		floorListeners.remove(callback);
	}
	
	public void resetWithMallId(String mallId) 
	{
		if (this.mallId == null || this.mallId.equals(mallId) == false) {
			this.mallId = mallId;
			// floorList may be the same object stored in floorsByMall, so clearing it also empties
			// that cached entry.
			if (floorList != null) {
				floorList.clear();
				floorList = null;
			}
		}
	}

	public ArrayList getFloorList()
	{
		return floorList;
	}
	
	public ArrayList getFloorListByMallId(String mallId)
	{
		if (floorsByMall != null && floorsByMall.containsKey(mallId)) {
			return (ArrayList) floorsByMall.get(mallId);
		}
		return null;
		
	}
	
    public void destroy()
    {
        if (floorList != null) {
            floorList.clear();
            floorList = null;
        }
        
        if (floorsByMall != null) {
			floorsByMall.clear();
			floorsByMall = null;
		}
    }
    
    public void setCityCode(String cityCode){
    	if (cityCode != null) {
    		this.cityCode = cityCode;
		}
    }
    
    public void setMallid(String mallId){
    	if (this.mallId == null || this.mallId.equals(mallId) == false) {
            if (floorList != null && this.mallId != mallId) {
                floorList.clear();
                floorList = null;
            }
            // Clearing loading also releases a caller waiting in sychGetFloorList.
            loading = false;
            this.mallId = mallId;
        }
    }
    
    public void setWithImg(boolean use){
    	withImg = use;
    }
    
    /**
     * Blocks the calling thread, checking every 200 ms until loading is false; interrupts are
     * swallowed and the wait goes on. May return null.
     */
    public ArrayList sychGetFloorList(){
    	while(loading == true){
    		 try {
                 Thread.sleep(200);
             } catch (InterruptedException ie) {
             }
    	}
    	return floorList;
    }
    public String getIconURLforPostion(int  pos){
    	if(floorConfig == null){
    		return null;
    	}
    	if(pos < 0){
    		return null;
    	}
    	ArrayList urls = floorConfig.imageUrls;
    	if(urls == null || (urls != null && pos >= urls.size()) ){
    		return null;
    	}
    	String url = (String)floorConfig.imageUrls.get(pos);
    	if(url == null || url.equals("")){
    		return null;
    	}
    	String  baseUrl = floorConfig.baseUrl;
    	StringBuilder sb = new StringBuilder();
    	// Example: base "img" and entry "f1.png" give "img/f1.png" where File.separator is a
    	// slash.
    	sb.append(baseUrl)
    	.append(File.separator)
    	.append(url);
    	return sb.toString();
    }
}
