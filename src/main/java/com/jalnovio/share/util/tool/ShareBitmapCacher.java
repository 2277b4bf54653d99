/*
 * Holds Bitmaps in a process-wide singleton under increasing int ids, so only the id has to travel
 * in an Intent. The sender calls addBitmap, and the receiving side calls takeBitmap once, which
 * hands the Bitmap back and drops the entry.
 */
package com.jalnovio.share.util.tool;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * 将不能直接成为Intent参数的bitmap转为id，在需要的时候转换为bitmap对象
 */
public class ShareBitmapCacher {

	/**
	 * 单例
	 */
	private static ShareBitmapCacher instance = new ShareBitmapCacher() ;
	public static ShareBitmapCacher getInstance(){
		return instance ;
	}

	/**
	 *  唯一key，这只是简单产生id的方式
	 */
	private int counter = 0 ;
	
	/**
	 *  不能直接放在Intent中传输的bitmap对象，只能暂存在这个地方
	 */
	private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>() ;
	
	/**
	 * 暂存bitmap
	 * @param bitmap 要暂存的bitmap
	 * @return 该bitmap对应的id
	 */
	public int addBitmap(Bitmap bitmap) {
		// The first id handed out is 1; a null bitmap is stored as well and later comes back as
		// null.
		counter ++ ;
		bitmaps.put(counter , bitmap) ;
		return counter ;
	}
	/**
	 * 取出并移除暂存的bitmap
	 * @param id bitmap对应的id
	 * @return 暂存的bitmap，不存在时为null
	 */
	public Bitmap takeBitmap(int id){
		Bitmap bitmap = bitmaps.get(id) ;
		bitmaps.remove(id) ;
		
		return bitmap ;
	}
	
	private ShareBitmapCacher(){}
}
