/*
 * Keeps the mall list of one city and starts its download through an asynchronous MBSConnection
 * whose replies go to a MallListResponseHandler built around this manager. initCityMallList
 * returns true only when the same city is asked for again and a non-empty list is already held;
 * otherwise it returns false, either because a request for that city is running or after starting
 * a new one. Listeners are held by SoftReference, so reclaimed callbacks are dropped when another
 * is added.
 */
package com.melridex.mbsmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MallListManager {
	
	ArrayList mallList = null;
	String cityCode = null;
	ArrayList typeList = null;
	ArrayList listeners = null;
	boolean loading = false;
	private MallListResponseHandler responseHandler = new MallListResponseHandler(this);
	MallXmlParser mallParser = null;
	
	public MallListManager() {
		mallList = null;
	}
	
	public boolean initCityMallList(String cityCode, int cacheDay) 
	{
		if (cityCode == null)  {
			return false;
		}
		
		// if city code changed, then load from server via async xml parsing
		if (this.cityCode == null) {
			this.cityCode = cityCode;
		} else if (this.cityCode.equals(cityCode) == true) {
			if (loading == true) {
				return false;
			}
			if (mallList != null && mallList.size() > 0) {
				return true;
			}
		}
		
		// Reached for a new city, or the same city with no list yet; the city code becomes the
		// connection tag and page file name, and cacheDay its cache timeout.
		loading = true;
		this.cityCode = cityCode;
		
		final MBSConnection connection = new MBSConnection(responseHandler);
		String url = MapUtils2.buildUrl(this.cityCode, "801", null);
		connection.setTag(this.cityCode);
		connection.setPageFileName(this.cityCode);
		connection.setCheckServerTime(true);
		connection.setCacheTimeOut(cacheDay);
		connection.asyncGet(url);
		
		return false;
	}
	
	public void addToMallListeners(
			MallListDataUpdatedCallback callback, boolean removeDuplicatedClass) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		
		// drop collected references and, by class tag, callbacks of the same class;
		// a callback that is already registered is not added again
		for (int i = listeners.size() - 1; i >= 0; --i) {
			// Walking backwards keeps indexes valid while entries are removed. With
			// removeDuplicatedClass any entry of the same class tag (compared with !=) is removed,
			// so the new callback replaces it; without it an equal callback ends the call early.
			SoftReference ref = (SoftReference)listeners.get(i);
			if (ref == null) {
				continue;
			}
			
			MallListDataUpdatedCallback listener = (MallListDataUpdatedCallback) ref.get();
			if (listener != null) {
				if (removeDuplicatedClass) {
					if (listener.getClassTag() != callback.getClassTag()) {
						continue;
					}
				} else if (listener.equals(callback) == false) {
					continue;
				} else {
					return;
				}
			}
			listeners.remove(ref);
		}
		
		SoftReference ref = new SoftReference(callback);
		listeners.add(ref);
	}

	public void removeFromMallListeners(MallListDataUpdatedCallback callback) 
	{
		if (listeners == null) {
			return;
		}
		
		// Removes at most one entry, the first whose referent is gone or is this very callback;
		// breaking right after the removal keeps the for-each iterator from running on a changed
		// list.
		for (Object obj : listeners) {
			if (obj == null) {
				continue;
			}
			
			SoftReference ref = (SoftReference)obj;
			MallListDataUpdatedCallback listener = (MallListDataUpdatedCallback)ref.get();
			if (listener == null || listener == callback) {
				listeners.remove(ref);
				break;
			}
		}
	}
	
	public void resetShopList() 
	{
		if (mallList != null) {
			mallList.clear();
			mallList = null;
		}
	}

	public ArrayList getMallListClone()
	{
		if (mallList == null) {
			return null;
		}
		
		// Shallow copy: callers get their own list but share the item objects.
		return (ArrayList)mallList.clone();
	}
	
	
	public ArrayList getTypeList()
	{
		if (typeList == null) {
			return null;
		}
		
		// Sorts the held typeList itself in ascending integer order before copying, so its order
		// changes for every holder.
		TypeListComparator comp = new TypeListComparator();
		Collections.sort(typeList, comp);
		
		return (ArrayList)typeList.clone();
	}
	
	@SuppressWarnings("rawtypes")
	private class TypeListComparator implements Comparator {

		@SuppressWarnings("unchecked")
		@Override
		public int compare(Object lhs, Object rhs) {
			Integer mt = (Integer)lhs;
			Integer mt2 = (Integer)rhs;
			return mt.intValue() - mt2.intValue();
		}
	}
	
    public void destroy()
    {
        if (mallList != null) {
            mallList.clear();
            mallList = null;
        }
    }
}
