/*
 * Keeps dish-live post drafts in a local database through DishLiveDraftDataService, using an
 * integer state in which 1 marks a draft waiting to be sent. Drafts are added in that state and
 * looked up by state alone or by state and POI id. They can be moved to another state by bean or
 * by id, and deleted by id or by bean. Each call opens its own data service instance instead of
 * holding one.
 */
package com.autonavi.cmccmap.dish_live.cache;

import com.autonavi.dataset.dao.dishlive.DishLiveDraftBean;
import com.autonavi.dataset.dao.dishlive.DishLiveDraftBeanDao;

import java.util.List;

import org.greenrobot.greendao.Property;

public class DishLiveDraft{
	/**
	 * Created eagerly when the class loads. The class holds no other state.
	 */
	private static DishLiveDraft _self = new DishLiveDraft();
	
	public static DishLiveDraft getInstance() {
		return _self;
	}
	
	/**
	 * 添加草稿，状态为等待发送（1）
	 * @param poi_id
	 * @param title
	 * @param content
	 * @param address
	 * @param latitude
	 * @param longitude
	 * @param picIds
	 */
	public long addDraft(String poi_id,String title, String content,String address,String latitude,String longitude,String picIds)
	{
		// State 1 is passed here, so every added draft starts as waiting to send.
		DishLiveDraftBean dlBean = new DishLiveDraftBean(null,null, Integer.valueOf(1), poi_id, title, content, address,latitude,longitude);
		return DishLiveDraftDataService.newInstance().insert(dlBean);
	}
	
	/**
	 * 获取等待发送的草稿
	 * @param poi_id
	 * @return
	 */
	public List<DishLiveDraftBean> getWattingSendDraft(String poi_id){
		DishLiveDraftDataService db = DishLiveDraftDataService.newInstance();
		Property[] nameProperties = {
				DishLiveDraftBeanDao.Properties.State,
				DishLiveDraftBeanDao.Properties.Poiid
				};
		// Properties and values pair by position, so State = 1 and Poiid = poi_id must both match.
		return db.get(nameProperties, new Object[]{Integer.valueOf(1),poi_id});
	}
	/**
	 * 获取等待发送的草稿
	 * @return
	 */
	public List<DishLiveDraftBean> getWattingSendDraft(){
		DishLiveDraftDataService db = DishLiveDraftDataService.newInstance();
		return db.get(DishLiveDraftBeanDao.Properties.State, Integer.valueOf(1));
	}

	/**
	 * 改变草稿的状态
	 * @param dldb
	 * @param newstate
	 */
	public void changeState(DishLiveDraftBean dldb, int newstate){
		if(dldb != null){
			dldb.setState(newstate);
			DishLiveDraftDataService.newInstance().update(dldb);
		}
	}
	/**
	 * 改变草稿的状态
	 * @param draftid
	 * @param newstate
	 */
	public void changeState(long draftid,int newstate){
		DishLiveDraftDataService db = DishLiveDraftDataService.newInstance();
		// An unknown id gives null, and the call then does nothing.
		DishLiveDraftBean dldb = db.getUnique(DishLiveDraftBeanDao.Properties.Id, Long.valueOf(draftid));
		if(dldb != null){
			dldb.setState(newstate);
			db.update(dldb);
		}
	}

	/**
	 * 从草稿箱删除
	 * @param draftid
	 */
	public void removeFromDraft(long draftid){
		DishLiveDraftDataService db = DishLiveDraftDataService.newInstance();
		// Deletes every row whose Id equals draftid.
		db.deleteAll(DishLiveDraftBeanDao.Properties.Id, Long.valueOf(draftid));
	}
	/**
	 * 从草稿箱删除
	 * @param dldb
	 */
	public void removeFromDraft(DishLiveDraftBean dldb){
		DishLiveDraftDataService.newInstance().delete(dldb);
	}

}
