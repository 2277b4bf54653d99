/*
 * Declares offline map access by province and city: full lists, lookups by code, lists of items
 * downloading or downloaded, per-city download, pause, remove and update commands, and a destroy
 * call.
 */
package com.jalnovio.navi.offline;

import com.obnofen.api.navi.offline.OfflineCity;
import com.obnofen.api.navi.offline.OfflineProvince;

import java.util.List;

public interface OfflineManager2 {
	List<OfflineProvince> getProvinceList();
	
	OfflineProvince getProvince(String provinceCode);
	
	List<OfflineCity> getCityList();
	
	OfflineCity getCity(String cityCode);
	
	List<OfflineProvince> getDownloadingProvinceList();
	
	List<OfflineProvince> getDownloadedProvinceList();
	
	List<OfflineCity> getDownloadingCityList();
	
	List<OfflineCity> getDownloadedCityList();
	
	void download(String cityCode);
	
	void pause(String cityCode);
	
	void remove(String cityCode);
	
	void update(String cityCode);
	
	void destroy();

}
