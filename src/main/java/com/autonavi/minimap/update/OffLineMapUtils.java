/*
 * Builds the offline map cache path under external storage, creating the jalnovio/offlinemap
 * folder when storage is mounted. It returns the path with a trailing separator, or an empty
 * string otherwise.
 */
package com.autonavi.minimap.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {
	public static String getSdCacheDir(Context context) {
		String path = "";
        if( Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) {
            File sdDir = android.os.Environment.getExternalStorageDirectory();
            File	dir = new File(sdDir + File.separator
					+ "jalnovio" + File.separator + "offlinemap");
            if(!dir.exists()){
            	dir.mkdirs();
            }
            path = dir.toString() + File.separator;
        } else {
            path = "";
    	}
        return path;
	}
}
