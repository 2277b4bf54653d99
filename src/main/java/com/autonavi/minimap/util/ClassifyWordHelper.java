/*
 * Resolves POI category names against the two-level tables from PoiCategories, whose group list
 * and child list are parallel arrays indexed by group.
 */
package com.autonavi.minimap.util;

import android.content.Context;

import com.autonavi.minimap.data.PoiCategories;

public class ClassifyWordHelper {

	//从第二级别（或第一级别本身）得到对应的第一级别的分类,找不到返回null
	public static String getTopTypeClass(Context context , String type){
		String[] mainType = null;
		String topType = null;
		if(type != null){
			String[][] childTypes = PoiCategories.getCategoryChildList(context);
			mainType = PoiCategories.getCategoryGroupList(context);
			for(int i =0 ; i < mainType.length ;i ++){
				if(type.equals(mainType[i])){
					topType = type;
					break;
				}
				// For example, a child found at childTypes[2][j] resolves to mainType[2].
				for(int j = 0 ;j < childTypes[i].length ; j ++){
					if(type.equals(childTypes[i][j])){
						topType = mainType[i];
						break;
					}
				}
				if(topType != null)
					break;
			}
		}
		return topType;
	}
	
	//从第一级别分类找到第二级别,找不到返回null
	public static String[] getSecondTypeClass(Context context , String type){
		// Returns the child array of the matching group, which may be empty, or null when the name
		// is not a group.
		String[] childTypes = null;
		if(type != null){
			String[][] allChildTypes = PoiCategories.getCategoryChildList(context);
			String[] mainType = PoiCategories.getCategoryGroupList(context);
			for(int i = 0 ; i < mainType.length;i ++){
				if(type.equals(mainType[i])){
					childTypes = allChildTypes[i];
					break;
				}
			}
		}
		return childTypes;
	}
	
	/*判断一个分类是否是最上层的分类*/
	public static boolean isTopType(Context context , String type){
		// True for any name getTopTypeClass resolves, so a child category name also returns true;
		// a null context returns false.
		if(context != null){
			return ( ClassifyWordHelper.getTopTypeClass(context, type) != null );
		}else{
			return false;
		}
	}
	
}
