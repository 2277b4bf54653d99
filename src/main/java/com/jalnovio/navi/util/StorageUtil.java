/*
 * Resolves a storage folder and reads bundled settings. getStoragePath prefers an obnofen_navi
 * folder on mounted external storage, which ensureWritableDir creates and opens up. If that fails
 * it falls back to the internal files directory. loadAssetProperty looks up one key in a
 * properties file shipped in the assets.
 */
package com.jalnovio.navi.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class StorageUtil {
    public static String getStoragePath(Context context) {
    	String root = getExternalStorageRoot(context);
		if (root != null && root.length() > 2) {
			String path = root + File.separator + "obnofen_navi"
					+ File.separator;
			if (ensureWritableDir(path)) {
				return path;
			}
		}
        // Both remaining branches return the internal path with a trailing separator, whether or
        // not it is a directory.
        String IRoot = context.getFilesDir().toString() + File.separator;
        if (IRoot != null && IRoot.length() > 2 && new File(IRoot).isDirectory()) {
        	return IRoot;
    	}
        return IRoot;
    }
    
    public static boolean ensureWritableDir(String file) {
		File pathFile = new File(file);
		// Returns true when the folder already existed or mkdirs created it, and false only when
		// creation fails.
		if (!pathFile.isDirectory()) {
			if (pathFile.mkdirs()) {
				try {
					// Passing false as ownerOnly grants each permission to all users; a
					// NoSuchMethodError from these calls is caught and only printed.
					pathFile.setExecutable(true, false);
					pathFile.setWritable(true, false);
					pathFile.setReadable(true, false);
				} catch (NoSuchMethodError ex) {
					ex.printStackTrace();
				}
				return true;
			} else {
				return false;
			}
		} else {
			try {
				pathFile.setExecutable(true, false);
				pathFile.setWritable(true, false);
				pathFile.setReadable(true, false);
			} catch (NoSuchMethodError ex) {
				ex.printStackTrace();
			}
			return true;
		}
	}

    public static String getExternalStorageRoot(Context context) {
		boolean hasStorageMounted = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (hasStorageMounted) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return null;
		}
	}
    
    public static String loadAssetProperty(Context context, String value) {
		Properties properties = new Properties();
		String url = "";
		InputStream in = null;
		try {
			in = context.getAssets().open("obnofen_navi/property.properties");
			properties.load(in);
			// Yields null when the key is absent, and the empty string when the asset can't be
			// opened or parsed; the stream is closed in either case.
			url = properties.getProperty(value);
			Log.e("devuser", " url = " + url);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return url;
	}
    
}
