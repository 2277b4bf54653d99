/*
 * String constants for the user-point request type and its add, delete, search and update
 * functions, plus a result key.
 */
package com.autonavi.jalnovio.net.ap.dataentry.favorit;

public class FavoriteDataEntry {
	
	/***用户点**/
	public static final String AP_FAVORITE_TYPE = "user_share";

	/***新增点**/
	public static final String AP_FAVORITE_ADDFUNCTION = "clear_add_navi_point";
	
	/***删除点**/
	public static final String AP_FAVORITE_DELFUNCTION = "del_navi_point";
	
	/***查询点**/
	public static final String AP_FAVORITE_QUERYNCTION = "search_navi_point";

	/***修改点**/
	public static final String AP_FAVORITE_UPDRYNCTION = "update_navi_point";
	
	
	/**
	 * Names the result field and is separate from the function names above.
	 */
	public static final String AP_RESULT_OBJ = "result";

}
