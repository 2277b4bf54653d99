/*
 * Keeps one user's saved-POI list in a DBLite file and mirrors changes into that user's
 * DataSyncRecoder. Most writes go through addForce, which removes a record with the same md5 and
 * coordinates, inserts the new record at index 0 and saves to disk. Deletions are mostly soft:
 * they set mFlag instead of dropping the record. Reads turn records back into POI objects through
 * getItem, and getAllData hides entries flagged 1 or 3. The first getAllData or getSyncData call
 * made while the "is_new" SharedPreferences flag is unset also rewrites the whole store once.
 */
package com.autonavi.minimap.save.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.util.DBLite;
import com.autonavi.minimap.util.DBRecordItem;
import com.autonavi.minimap.util.UserDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏数据管理类
 */
public class PoiSaveFileCookie
{
  /**
   * Used for SharedPreferences, UserDataUtil and the sync recorder lookup. The constructors assign
   * it before calling initUserData, which needs it.
   */
  private Context  mContext   = null;
  public static   int mFocusRecordID=-1;
  private DBLite   dbLite     = null;
  /**
   * Store name used by the two-argument constructor. The three-argument constructor replaces it
   * before DBLite is built, so the SD-card file it merges carries the same name.
   */
  private String   fileName   = "saveCookie";
  protected static   final String PUBLIC_USER="public";
  public static   final  int MaxCount=0x7fff;
  /**
   * Filled by initUserData: user_id is "public" for a null or empty id, and user_path is the
   * directory UserDataUtil returns for that user.
   */
  protected  String  user_id;
  protected  String  user_path;

  /**
   * 构造方法
   */
  PoiSaveFileCookie(final Context context,String userID)
  {
    this.mContext = context;
    initUserData(userID);
    // The public user passes a null directory to DBLite; any other user passes their own
    // directory.
    if(user_id.equals(PUBLIC_USER))
      dbLite = new DBLite(this.mContext, null, this.fileName);
    else
      dbLite = new DBLite(this.mContext,user_path,this.fileName);

    // Records on disk are loaded first. Any SD-card file with the same name is then appended
    // through appendData and deleted, and a failed delete is ignored.
    dbLite.loadData();
    String status = Environment.getExternalStorageState();
    if(status.equals(android.os.Environment.MEDIA_MOUNTED) )
    {
      // 合并并删除旧版本保存在SD卡上的收藏文件
      File sd_path = Environment.getExternalStorageDirectory();
      File oldsavedb = new File(sd_path.toString()+"/jalnovio/favor/", fileName);
      if(oldsavedb!=null && oldsavedb.exists()){
        dbLite.appendData(oldsavedb);
        try{
          oldsavedb.delete();
        }catch(Exception e){};
      }
    }
  }

  /**
   * 构造方法
   *
   * @param context
   */
  public PoiSaveFileCookie(final Context context, final String userID,
                           final String fileName)
  {
    this.mContext = context;
    initUserData(userID);
    this.fileName = fileName;
    if(user_id.equals(PUBLIC_USER))
      dbLite = new DBLite(this.mContext, null, this.fileName);
    else
      dbLite = new DBLite(this.mContext,user_path,this.fileName);

    dbLite.loadData();
    String status = Environment.getExternalStorageState();
    if(status.equals(android.os.Environment.MEDIA_MOUNTED) )
    {
      File sd_path = Environment.getExternalStorageDirectory();
      File oldsavedb = new File(sd_path.toString()+"/jalnovio/favor/", this.fileName);
      if(oldsavedb!=null && oldsavedb.exists()){
        dbLite.appendData(oldsavedb);
        try{
          oldsavedb.delete();
        }catch(Exception e){};
      }
    }

  }

  /**
   * Maps null or empty ids to the shared "public" user, so both cases use one store.
   */
  static String getUserId(String strUserId)
  {
    if (strUserId == null || strUserId.length() == 0)
      return PUBLIC_USER;
    return strUserId;
  }

  protected void initUserData(String strUserId)
  {
    strUserId = getUserId(strUserId);
    UserDataUtil userDataUtil=new UserDataUtil(mContext);
    if (strUserId.equals(PUBLIC_USER))
    {
      user_id = PUBLIC_USER;
      user_path = userDataUtil.getPublicDir();
    }
    else
    {
      user_id = strUserId;
      user_path = userDataUtil.getUserDir(user_id);
    }
  }
 
  /**
   * 设置当前Activity的Context对象
   * @param context Context对象
   */
  public void setContext(final Context context)
  {
    this.mContext = context;
  } 
  
  void  addToSyncRecoder(ItemAction action,boolean isSaveSync)
  {
    if(action==null){
      return;
    }
    // Every call writes the recorder file at once, so each logged action costs one file write. A
    // null action or a missing recorder does nothing.
    DataSyncRecoder recoder=DataBaseCookiHelper.getSyncRecoderInstance(mContext,user_id);
    if(recoder!=null)
    {
      recoder.addItemAction(action);
      recoder.saveToFile();
    }
  }

  /**
   * 对一个POI点进行收藏,执行了addForce并且还做同步
   * @param item POI对象
   */
  public void save(final POI item)
  {
    // Flag 0 marks a fresh save, and the sync action carries code 1, the same as in add.
    item.MD5=item.getItemKeyId();
    if(dbLite!=null){
      item.mFlag=0;
      addForce(item);
      addToSyncRecoder(new ItemAction(item.getItemKeyId(),0,1),true);
    }
  }

  public void add(final POI item)
  {
    if(dbLite!=null){
      // Flag 4 is the value syncOk writes, so add stores the item as already synced while still
      // logging a code-1 action.
      item.mFlag=4;
      addForce(item);
      addToSyncRecoder(new ItemAction(item.getItemKeyId(),0,1),true);
    }
  }
 
  /**
   * 将一个POI点从收藏夹中删除,执行了addForce并且还做同步
   * @param item POI对象
   */
  public void delete(final POI item)
  {
    // Soft delete: the record is rewritten at the front with flag 1, which getAllData filters out,
    // and the sync action uses code 2.
    item.mFlag=1;
    //设置删除标志并且强制更新
    addForce(item);
    
    //构造md5
    String md5 = null;
    String name=item.getmName();
    int x=item.getX();
    int y=item.getY();
    String key="";
    key+=x+"+";
    key+=y+"+";
    key+=name;
    md5=ItemKey.createMD5(key);
    
    addToSyncRecoder(new ItemAction(item.getItemKeyId(),0,2),true);
  }

  /**
   * 给列表中的第一个POI点设置全部删除标志并且更新到文件,执行了addForce并且还做同步
   * @param arrList POI对象
   */
  public void deleteAll(final List<POI> arrList)
  {
    // Only the first element is marked, with flag 3, and the rest of the list is left alone. An
    // empty list makes get(0) throw IndexOutOfBoundsException.
    arrList.get(0).mFlag=3;
    
    //设置全部删除标志并且强制更新
    addForce(arrList.get(0));
    //构造md5
    String md5 = null;
    String name=arrList.get(0).getmName();
    int x=arrList.get(0).getX();
    int y=arrList.get(0).getY();
    String key="";
    key+=x+"+";
    key+=y+"+";
    key+=name;
    md5=ItemKey.createMD5(key);
    
    addToSyncRecoder(new ItemAction(arrList.get(0).getItemKeyId(),0,2),true);
  }
    
  
  /**
   * 真正从收藏夹删除掉某个POI点
   * @param item POI对象
   */
  public void deleteReal(final POI item)
  {
    // Hard delete: the record is removed rather than flagged. deleteForce matches on item.MD5, so
    // the item must already carry it, as items built by getItem or passed through addForce do.
    deleteForce(item);
    addToSyncRecoder(new ItemAction(item.getItemKeyId(),0,2),true);
  }
  
  /**
   * 修改一个POI点等于删除后重新插入,同时更新到文件
   * @param item POI点
   */
  public void update(final POI item)
  {
    
    // Flag 2 marks an edited item. The old record is replaced only if its x and y still equal the
    // item's, so an edit that moves the point leaves the old record in place.
    item.mFlag=2;
    addForce(item);
    //构造md5
    String md5 = null;
    String name=item.getmName();
    int x=item.getX();
    int y=item.getY();
    String key="";
    key+=x+"+";
    key+=y+"+";
    key+=name;
    md5=ItemKey.createMD5(key);
    addToSyncRecoder(new ItemAction(item.getItemKeyId(),0,2),true);
  }
  
  /**
   * 和服务器同步成功后更新文件
   * @param item
   */
  public void syncOk(final POI item)
  {
    
    // After a sync the item is stored again with flag 4, which getAllData still shows.
    item.mFlag=4;
    addForce(item);
    
    //构造md5
    String md5 = null;
    String name=item.getmName();
    int x=item.getX();
    int y=item.getY();
    String key="";
    key+=x+"+";
    key+=y+"+";
    key+=name;
    md5=ItemKey.createMD5(key);
    addToSyncRecoder(new ItemAction(item.getItemKeyId(),0,2),true);
  } 
  
  
 
  /**
   * 删除收藏夹中的POI点,不做过多的处理
   *
   * @return 是否删除成功
   */
  public boolean deleteForce(final POI item)
  {
    boolean result=false;
    item.getItemKeyId();
    String md5=item.MD5;
    String name=null;
    int x;
    int y;
    // Scans records in order and removes only the first one whose stored md5 equals item.MD5 and
    // whose x and y equal the item's, saving right after that removal. A record that throws while
    // being read counts as no match and the scan goes on. Returns false when nothing matched.
    int count=dbLite.getRecordSize();
    for(int i=0;i<count;i++){
      DBRecordItem recordItem=dbLite.getRecord(i);
      try{
        x=recordItem.getIntValue("x",-1);
        y=recordItem.getIntValue("y",-1);
        name=recordItem.getStringValue("name","");
        String key="";
        key+=x+"+";
        key+=y+"+";
        key+=name;
        String md5f=recordItem.getStringValue("md5","");
        ItemKey.createMD5(key);
        if(md5f.equals(md5) && recordItem.getIntValue("x",-1) == item.getX() && recordItem.getIntValue("y",-1) == item.getY())
        {
          dbLite.deleteRecord(i);
          dbLite.saveToDisk();
          result=true;
        }else{
          result=false;
        }       
      }catch(Exception e){
        result=false;
      }
      
      // Stops at the first hit, so any further duplicates stay in the store.
      if(result){
        break;
      }
    }
    return result;
  }
  
  /**
   * 将一个POI点添加到收藏夹中，不做重复检验
   * @param item POI点
   */
  public void addForce(final POI item){
    // MD5 is recomputed before the lookup, so deleteForce matches on the item's current key. The
    // new record then goes to index 0, which makes the list newest first. Example: saving A and
    // then B gives B, A; saving A again gives A, B.
    item.MD5=item.getItemKeyId();
    //覆盖插入,避免重复添加
    deleteForce(item);//先删除，再添加。如果不存在，则不影响
    //添加记录
    addPoiItem(item);
        
    // Save failures are swallowed here; the inserted record remains in memory.
    try{
      dbLite.saveToDisk();
    }catch(Exception e){
    }
  }
  /**
   * 强制删除
   * @param item
   */
  public void forceDelete(final POI item){
    // Same as deleteForce, but the result is dropped and no sync action is logged.
    deleteForce(item);
  }
  
  /**
   * 强制插入
   * @param item
   */
  public void forceAdd(final POI item){
    // addForce has already saved, so this is a second write. Unlike addForce, it prints any
    // exception from that save.
    addForce(item);
    try{
      if(dbLite!=null){
        dbLite.saveToDisk();
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  
  private void addPoiItem(final POI item)
  {
    // Inserts a new record without looking for duplicates; replacement is done by addForce. Text
    // fields pass through checkNul, so null or "null" are stored as "". imgpath and the view pot
    // fields are stored as returned.
    DBRecordItem recordItem=new DBRecordItem();
    recordItem.setStringValue("version", item.getmVersion());
    recordItem.setIntValue("x", item.getX());
    recordItem.setIntValue("y", item.getY());
    recordItem.setIntValue("poi_type", item.type);
    recordItem.setStringValue("name", checkNul(item.getmName()));
    recordItem.setStringValue("addr", checkNul(item.getmAddr()));
    recordItem.setStringValue("phone", checkNul(item.getmPhone()));
    
    // An empty custom name falls back to mName. This writes back into the caller's POI, so later
    // reads of item.custom_name see the copied name.
    if (item.custom_name == null || item.custom_name.equals("")) {
      item.custom_name = item.mName;
    }
    recordItem.setStringValue("custom_name", checkNul(item.custom_name));
    recordItem.setStringValue("custom_addr", checkNul(item.custom_addr));
    recordItem.setStringValue("custom_phone", checkNul(item.custom_phone));
    
    recordItem.setStringValue("cityCode", checkNul(item.getmCityCode()));
    recordItem.setStringValue("cityName", checkNul(item.getmCityName()));
    recordItem.setStringValue("note", checkNul(item.getmNote()));
    recordItem.setStringValue("mId", checkNul(item.getmId()));
    recordItem.setStringValue("md5", checkNul(item.MD5));
    recordItem.setIntValue("mFlag", item.getmFlag());
    recordItem.setStringValue("imgpath", item.mImgpaths);
    
    // Each view pot value is stored under its own key, and getItem reads them back under the same
    // keys.
    SoundViewsPot potitem=item.getViewPot();
    recordItem.setStringValue("potname", potitem.getPotName());
    recordItem.setStringValue("starttime", potitem.getOperationFormated());
    recordItem.setStringValue("level", potitem.getStarLevel());
    recordItem.setStringValue("feeinfo", potitem.getFeeInfo());
    recordItem.setStringValue("intro", potitem.getIntroduction());
    recordItem.setStringValue("imgurl", potitem.getImgUrl());
    recordItem.setStringValue("ctripsupport", potitem.getIsShangMeng());
    recordItem.setStringValue("lysupport", potitem.getIsBookSupport());
    recordItem.setStringValue("hasview", potitem.getIsHasView());
    recordItem.setStringValue("ctripid", potitem.getCtripID());
    recordItem.setStringValue("lyid", potitem.getLYID());
    recordItem.setStringValue("isguide", potitem.getSupportGuide());
    recordItem.setStringValue("is51guide", potitem.getIs51Guide());
    recordItem.setStringValue("guide51id", potitem.get51GuideID());
    recordItem.setStringValue("guide51price", potitem.get51GuidePrice());
    recordItem.setStringValue("istouchchina", potitem.getIsTouchChina());
    recordItem.setStringValue("touchchinaid", potitem.getTouchChinaID());
    recordItem.setStringValue("touchchinaprice", potitem.getTouchChinaPrice());
    recordItem.setStringValue("supporthotscenic", potitem.getSupportHotScenic());

    dbLite.insertRecord(recordItem, 0);   
}
  
  
  
  /**
   * 根据经纬度，名字判断是否添加，如果存在，则返回记录对象
   * @param name
   * @param x
   * @param y
   * @return
   */
  public POI getPoiItem(final String name,final int x,final int y)
  {
    
    POI item=null;
    // Returns the first record with exactly this name and these coordinates, or null. Flags are
    // not checked, so a soft-deleted entry is returned too.
    int count=dbLite.getRecordSize();
    for(int i=0;i<count;i++){
      DBRecordItem data=dbLite.getRecord(i);
      String rname=data.getStringValue("name","");
      int rx=data.getIntValue("x",-1);
      int ry=data.getIntValue("y",-1);
      if(rname.equals(name) && rx==x && ry==y){
        item=getItem(i);
        break;
      }
    }
    
    return item;
  }
  
  /**
   * 根据md5判断是否添加，如果存在，则返回记录对象
   * @param md5
   * @return
   */
  public POI getPoiItem(final String md5)
  {
    POI item=null;
    int count=dbLite.getRecordSize();
    for(int i=0;i<count;i++){
      DBRecordItem recordItem=dbLite.getRecord(i);
      String name="";
      int x;
      int y;
      x=recordItem.getIntValue("x",-1);
      y=recordItem.getIntValue("y",-1);
      // Rebuilds the key as x, "+", y, "+", name from each record and hashes it with
      // ItemKey.createMD5. For example, x=100, y=200 and name "Park" give the key "100+200+Park".
      // The stored "md5" field is not compared. Returns the first match, or null.
      String key="";
      key+=x+"+";
      key+=y+"+";
       
      name=recordItem.getStringValue("name","");
      key+=name;
      if(!ItemKey.createMD5(key).equals(md5)){
        continue;
      }else{
        item=getItem(i);
        break;
      }     
    }
    return item;
  }
  /**
   * 得到标记的内容
   * @param name POI名称
   * @param x POI的X坐标
   * @param y POI的Y坐标
   * @return String, 标记的内容
   */
  public String getContent(final String name,final int x,final int y)
  {
    // Returns null when no record matches but "" when a matching record has no note, so callers
    // can tell the two cases apart.
    String result = null;
    int count=dbLite.getRecordSize();
    for(int i=0;i<count;i++){
      DBRecordItem recordItem=dbLite.getRecord(i);
      if(recordItem==null){
        continue;
      }
      String rname=recordItem.getStringValue("name","");
      int rx=recordItem.getIntValue("x",-1);
      int ry=recordItem.getIntValue("y",-1);

      if(rname.equals(name) && rx==x && ry==y){
        result =  recordItem.getStringValue("note", "");
        break;
      }
    }
    return result;
  }

  private boolean isNewVersion() {
    // Reads "is_new" from the private "poi_version" preferences. Without a context it reports
    // false, which sends getItem down the older-format path.
    if (mContext != null) {
      SharedPreferences preferences = mContext.getSharedPreferences("poi_version", 0);
      return preferences.getBoolean("is_new", false);
    }else{
      return false;
    }
  }

  private void updateVersion() {
    SharedPreferences preferences = mContext.getSharedPreferences("poi_version", 0);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean("is_new", true);
    // commit writes synchronously, so the flag is stored before updateNewData returns.
    editor.commit();
  }

  /**
   * 由 DBRecordItem 格式转化为 POI类 ， index 是对方数据库中的 位置下标。
   * @param index
   * @return
   */
  public POI getItem(final int index){

    // Returns null when no record exists at index. curId is set to that position, which shifts
    // whenever a record is inserted at the front.
    DBRecordItem item=dbLite.getRecord(index);
    if(item==null){
      return null;
    }
    POI  poi=new POI();
    poi.setCurId(index);
    poi.setPoint(item.getIntValue("x", -1),item.getIntValue("y", -1));
    poi.type=item.getIntValue("poi_type", 0);
    poi.MD5=item.getStringValue("md5","");
    // Before "is_new" is set, name, address and phone are passed with true and the custom fields
    // are not read. After it is set, they are passed with false and the custom fields are loaded.
    if(isNewVersion()) {
      poi.setmName(item.getStringValue("name", "") ,false);
      poi.setmAddr(item.getStringValue("addr", ""),false);
      poi.setmPhone(item.getStringValue("phone", "") ,false);

      poi.custom_name=item.getStringValue("custom_name", "");
      poi.custom_addr=item.getStringValue("custom_addr", "");
      poi.custom_phone=item.getStringValue("custom_phone", "");
    } else {
      poi.setmName(item.getStringValue("name", "") ,true);
      poi.setmAddr(item.getStringValue("addr", ""),true);
      poi.setmPhone(item.getStringValue("phone", "") ,true);
    }

    poi.setmCityCode(item.getStringValue("cityCode", ""));
    poi.setmCityName(item.getStringValue("cityName", ""));
    poi.setmNote(item.getStringValue("note", ""));
    poi.setimgPaths( item.getStringValue("imgpath", ""));
    poi.setmId(item.getStringValue("mId",""));
    // mFlag is stored as an int and narrowed to a byte here.
    poi.setmFlag((byte)item.getIntValue("mFlag",0));    
    poi.setimgPaths(item.getStringValue("imgpath", ""));
    
    SoundViewsPot potitem=poi.getViewPot();
    
    // Each view pot field defaults to the value the fresh POI already holds, so a missing key
    // keeps that value; lysupport is the exception and defaults to "".
    potitem.setPotName(item.getStringValue("potname", potitem.getPotName()));
    potitem.setOperation(item.getStringValue("starttime", potitem.getOperation()));
    potitem.setStarLevel(item.getStringValue("level", potitem.getStarLevel()));
    potitem.setFeeInfo(item.getStringValue("feeinfo", potitem.getFeeInfo()));
    potitem.setIntroduction(item.getStringValue("intro", potitem.getIntroduction()));
    potitem.setImgUrl(item.getStringValue("imgurl", potitem.getImgUrl()));
    potitem.setIsShangMeng(item.getStringValue("ctripsupport", potitem.getIsShangMeng()));
    potitem.setBookSupport(item.getStringValue("lysupport", ""));
    potitem.setHasView(item.getStringValue("hasview", potitem.getIsHasView()));
    potitem.setCtripID(item.getStringValue("ctripid", potitem.getCtripID()));
    potitem.setLYID(item.getStringValue("lyid", potitem.getLYID()));
    potitem.setSupportGuide(item.getStringValue("isguide", potitem.getSupportGuide()));
    potitem.setIs51Guide(item.getStringValue("is51guide", potitem.getIs51Guide()));
    potitem.set51GuideID(item.getStringValue("guide51id", potitem.get51GuideID()));
    potitem.set51GuidePrice(item.getStringValue("guide51price", potitem.get51GuidePrice()));
    potitem.setIsTouchChina(item.getStringValue("istouchchina", potitem.getIsTouchChina()));
    potitem.setTouchChinaID(item.getStringValue("touchchinaid", potitem.getTouchChinaID()));
    potitem.setTouchChinaPrice(item.getStringValue("touchchinaprice", potitem.getTouchChinaPrice()));
    potitem.setSupportHotScenic(item.getStringValue("supporthotscenic", potitem.getSupportHotScenic()));
    return poi;
  }
  

	/**
	 * 得到所有未删除的数据放在一个ArrayList中
	 */
	public List<POI> getAllData() {
		
		// Skips records flagged 1 or 3 and returns those with flags 0, 2 and 4, in store order.
		List<POI> poiList = new ArrayList<POI>();

		if (null != dbLite) {

			int count = dbLite.getRecordSize();
			if (count == 0) {
				// An empty store still reaches updateNewData, so the "is_new" flag is set on first
				// use.
				updateNewData(poiList);
				return poiList;
			}

			for (int i = 0; i < count; i++) {

				POI poi = getItem(i);
				if (poi != null) {
					// 去掉已经被删除的数据
					if (poi.mFlag != 3
							&& poi.mFlag != 1) {
						poiList.add(poi);
					}
				}
			}
		}
		
		// On the first call while "is_new" is unset, the store is rewritten from this filtered
		// list, so records flagged 1 or 3 are dropped from disk at that point.
		updateNewData(poiList);
    
		return poiList;
	}
	
   public List<POI> getSyncData() {
	
	   // Unlike getAllData, this keeps every record, including those flagged 1 or 3. When it
	   // triggers the one-time rewrite, those records survive it.
	   List<POI> poiList = new ArrayList<POI>();

		if (null != dbLite) {

			int count = dbLite.getRecordSize();
			if (count == 0) {
				updateNewData(poiList);
				return poiList;
			}

			for (int i = 0; i < count; i++) {

				POI poi = getItem(i);
				if (poi != null) {
					poiList.add(poi);
				}
			}

		}
		updateNewData(poiList);
		
		return poiList;
	}

  /**
   * Runs only while the "is_new" flag is unset. It clears the store and reinserts the list through
   * addPoiItem, which inserts at index 0. The list is walked from its end, so A,B,C stays A,B,C. If the final
   * save throws, the flag stays unset and this runs again on the next read.
   */
  private void updateNewData(List<POI> list) {
    if (!isNewVersion()) {//如果是最新版数据，不再进入
      dbLite.clear();
      try {
        dbLite.saveToDisk();
      } catch (Exception e) {

      }

      for (int i = list.size() - 1; i >= 0; i--) {
        POI poi=list.get(i);
        if(poi!=null ){
          addPoiItem(poi);
        }
      }
      try {
        dbLite.saveToDisk();
        updateVersion();
      } catch (Exception e) {        
      }
    }
  }

	/**
	 * 查询当前POI点是否已经保存过
	 *
	 * @return
	 */
	public boolean isHaveSave(POI poi) {
		if(poi==null){
			return false;
		}
		// The name "我的位置" is matched by address alone against visible entries; every other POI
		// goes through the coordinate-and-name check.
		if("我的位置".equals(poi.getmName())){
			 List<POI> poimemList = getAllData();
			int size = poimemList.size();
			if (poimemList != null) {
				for (int i = 0; i < size; i++) {
					POI pointx = poimemList.get(i);
					if(pointx.mAddr!=null && pointx.mAddr.equals(poi.mAddr)){
						return true;
					}
				}
			}
			return false;
		}else{
			return isHaveSave(poi.getPoint().x,poi.getPoint().y,poi.getmName());
		}
	}
	
	/**
	 * 查询带有POI点信息的POI点是否已经保存过
	 *
	 * @return
	 */
	public boolean isHaveSave(int x, int y, String key) {
		// Each call runs getAllData, which builds a POI for every record, so this is a full scan;
		// soft-deleted entries never match.
		List<POI> poimemList = getAllData();
		int size = poimemList.size();
		if (poimemList != null) {
			for (int i = 0; i < size; i++) {
				POI pointx = poimemList.get(i);
				if (y == pointx.getY() && x == pointx.getX()
						&& pointx.getmName().equals(key)) {
					return true;
				}
			}
		}

		return false;

	}
	
  /**
   * 是否存在重名
   * @param name
   * @return
   */
	public boolean hasSameName(String name) {
		// Only custom_name is compared, and entries with an empty custom name are skipped, so an
		// empty name never matches. Soft-deleted entries are excluded by getAllData.
		List<POI> poimemList = getAllData();
		int size = poimemList.size();
		if (poimemList != null) {
			for (int i = 0; i < size; i++) {
				POI pointx = poimemList.get(i);
				if (pointx.custom_name !=null && !pointx.custom_name.equals("")) {
					if(pointx.custom_name.equals(name)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 删除所有收藏
	 */
	public void delSaveCookie()
	{
	  String md5 = null;
    // Removes records from the front until the store is empty, including soft-deleted ones, and
    // logs a code-3 action for each record before removing it. That action's key is the md5 of
    // x+y+name rebuilt from the record, for example "100+200+Park", whereas other methods pass
    // getItemKeyId.
    int count=dbLite.getRecordSize();
    while(count>0){
      DBRecordItem item=dbLite.getRecord(0);
      md5="";
      md5+=item.getIntValue("x",-1)+"+";
      md5+=item.getIntValue("y",-1)+"+";
      md5+=item.getStringValue("name","");
      md5=ItemKey.createMD5(md5);
      // addToSyncRecoder writes the recorder file once per record, so n records mean n writes, and
      // the saveToFile below adds one more.
      addToSyncRecoder(new ItemAction(md5,0,3),false);
      //删除
      try{
      dbLite.deleteRecord(0);
      }catch(Exception e){
    
      }
      count=dbLite.getRecordSize();
    }
    try{
      dbLite.saveToDisk();
    }catch(Exception e){
      
    }
    DataSyncRecoder  recoder=DataBaseCookiHelper.getSyncRecoderInstance(mContext,user_id);
    if(recoder!=null){
      recoder.saveToFile();
    }
	}
  public void clearData()
  {
    // Empties the store without logging any sync action, unlike delSaveCookie.
    if(dbLite!=null){
      dbLite.clear();
      try{
        dbLite.saveToDisk();
      }catch(Exception e){
        
      }
    }
  }
	/**
	 * 查询列表所有POI标注的名称
	 *
	 * @return
	 */
	public String[] getSaveName() {
      // Lists custom_name for every record in store order, soft-deleted ones included. Returns
      // null for an empty store rather than an empty array.
      String[] result=null;
      int count=dbLite.getRecordSize();
      if(dbLite==null || count==0){
        return null;
      }
      result=new String[count];
      for(int i=0;i<count;i++){
        String name=dbLite.getRecord(i).getStringValue("custom_name", "");
        result[i]=name;
      } 
      return result;
	}
	/**
	 * 检查空并转换
	 *
	 * @return String
	 */
	public String checkNul(final String str) {
		// null and the text "null", even with surrounding spaces, both become "". Any other value
		// is returned untrimmed: " null " gives "", while " Park " stays " Park ".
		String result = "";
		if (str != null) {
			if (str.trim().equals("null")) {
				result = "";
			} else {
				result = str;
			}
		}
	  return result;
	}
  /**
   * 获取全部记录数
   * @return
   */
  public int getRecordCount(){
    // Counts visible entries only, so the result can be lower than the raw record count. The call
    // also builds every POI and may trigger the one-time rewrite.
    int result=0;
    List<POI> arrayList=getAllData();
    if(arrayList!=null){
      result=arrayList.size();
    }else{
      result=0;
    }
    
    return result;
  }
  
  /**
   * 设置标注更新中我的位置
   * @param poi
   */
  public void saveMyHomeCompany(POI poi){
    // Inserts at the front without removing an existing match and without a sync action, so two
    // calls leave two records. The POI's MD5 and mFlag are stored as they are.
    if(poi!=null){
      addPoiItem(poi);
      try {
        dbLite.saveToDisk();
      } catch (Exception e) {
      
      }
      
    }
  }
}
