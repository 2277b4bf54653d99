/*
 * Thin layer over FavoriteSaveService for favourite POIs. Each POI-based call first converts the
 * POI to a FavoriteBean with FavoriteBeanGenerator and then delegates, and getBeanToPoi converts
 * in the other direction. Counting and name checks load the full list each time.
 */
package com.autonavi.minimap.save.helper;

import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.favorite.FavoriteBeanGenerator;
import com.autonavi.minimap.favorite.FavoriteSaveService;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDataBaseHelper {
    public final static int MaxCount = 32767;

    /**
     * Each helper gets its own service instance from newInstance.
     */
    private FavoriteSaveService mFavoriteSaveService = FavoriteSaveService.newInstance();
    public static FavoriteDataBaseHelper newInstance(){
        return new FavoriteDataBaseHelper();
    }
    private FavoriteDataBaseHelper(){};
    public List<FavoriteBean> getAllData() {
        return mFavoriteSaveService.loadAll();
    }

    /**
     * 当前收藏记录数
     * @return
     */
    public int getRecordCount() {
        // Loads every record just to count them; a null list counts as 0.
        List<FavoriteBean> totalList = getAllData();
        return totalList!=null ? totalList.size() : 0;
    }

    /**保存收藏条目
     * 
     * @param bean
     */
    public void save(FavoriteBean bean){
        mFavoriteSaveService.save(bean);
    }
    
    /**
     * 是否已经存在
     * @param mPoiItem
     * @return
     */
    public boolean isHaveSave(POI mPoiItem){
        return mFavoriteSaveService.isExit(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(mPoiItem));
    }
    /**保存POI
     * 
     * @param mPoiItem
     */
    public void saveFavoriteBean(POI mPoiItem){
      FavoriteBean bean = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(mPoiItem);
      save(bean);
    }

    /**保存POI列表
     * 
     * @param poiList
     */
    public void savePois(List<POI> poiList){
        // Null entries are skipped, and each POI is saved on its own.
        for (POI poi : poiList) {
            if (poi!=null) {
                this.saveFavoriteBean(poi);
            }
        }
    }

    /**
     * 根据POI删除收藏
     * 
     * @param poi
     */
    public void deleteFavoriteBean(POI poi) {
        // Removes through the service's key-based delete, whereas deletePoi uses its plain delete;
        // both start from a freshly generated bean.
        mFavoriteSaveService.deleteByKey(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
    }

    /**
     * 已收藏的POI将收藏数据的bean转换为POI
     * 
     * @return
     */
    public List<POI> getBeanToPoi() {
        // Returns an empty list rather than null when nothing is stored.
        List<POI> poiList = new ArrayList<POI>();
        List<FavoriteBean> beanList = mFavoriteSaveService.loadAll();
        if (null != beanList && beanList.size() > 0) {
            for (FavoriteBean bean : beanList) {
                POI poi = FavoriteBeanGenerator.generatePOIFromFavoriteBean(bean);
                poiList.add(poi);
            }
        }

        return poiList;
    }

    /**
     * 删除收藏夹条目
     * 
     * @param bean
     */
    public void delete(FavoriteBean bean) {
        mFavoriteSaveService.delete(bean);
    }

    /**
     * 
     * @param poi
     */
    public void deletePoi(POI poi) {
        mFavoriteSaveService.delete(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
    }

    /**
     * 如果收藏了,更新数据
     * 
     * @param poi
     * @param name
     * @return 是否更新了
     */
    public boolean update(POI poi, String name) {
        // Looks the POI up through queryName on a generated bean. When a match is found, the
        // stored bean is deleted, the caller's POI object is renamed in place and then saved
        // again, so a rename is a delete plus an insert. Returns false and changes nothing when
        // there is no match.
        boolean isUpdate = true;
        FavoriteBean curbean = FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi);
        FavoriteBean bean1 = mFavoriteSaveService.queryName(curbean);
        if (bean1 != null) {
            delete(bean1);
            poi.setmName(name, true);
            saveFavoriteBean(poi);
        } else isUpdate = false;
        return isUpdate;
    }

    public boolean hasSameName(String name) {
        List<FavoriteBean> data = getAllData();
        boolean isSameName = false;
        if (data != null) {
            int len = data.size();
            for (int i = 0; i < len; i++) {
                FavoriteBean tmp = data.get(i);
                // Null and empty stored names never match, so an empty name always gives false;
                // the loop stops at the first match.
                if (tmp.getOname() != null && !tmp.getOname().equals("") && tmp.getOname().equals(name)) {
                    isSameName = true;
                    break;
                }
            }
        }
        return isSameName;
    }
}
