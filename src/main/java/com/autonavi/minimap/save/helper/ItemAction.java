/*
 * A single journal entry: an item key, its kind (POI or route) and the change made to it, plus the
 * JSON tag names under which DataSyncRecoder stores these three fields.
 */
package com.autonavi.minimap.save.helper;

public class ItemAction {
	public final static int ADD_ACTION = 1;//添加动作
	public final static int UPDATE_ACTON = 2;//更新动作
	public final static int DELETE_ACTION = 3;//删除动作
	
	public final static int ITEM_POI = 0;//POI类型
	public final static int ITEM_ROUTE = 1;//path类型
	
	public int action_type = ADD_ACTION;
	public String item_key_id = "";
	public int item_type = -1;
	
	public final static String ACTION_TYPE_TAG = "action_type";
	public final static String ITEM_KEY_MD5_TAG = "item_key_id";
	public final static String ITEM_TYPE_TAG = "item_type";
	public ItemAction (String md5_key, int it_type, int action){
		this.action_type = action;
		this.item_key_id = md5_key;
		this.item_type = it_type;
	}
	/**
	 * Keeps the defaults of add, an empty key and type -1 until the fields are set directly.
	 */
	public ItemAction(){
		;
	}
}
