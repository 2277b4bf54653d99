/*
 * Chooses and remembers a writable root directory for cached files and builds file paths under it.
 * A single lazily created instance holds the root; getRootDir selects it on first use from a name
 * saved in shared preferences, and the static path builders call it to place temp and logo files,
 * creating parent directories first. setRootDir saves a new name and selects again.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class StorageHelper {
	private String rootDir = null;
	
	private static StorageHelper instance = null; 
	
	public static StorageHelper getInstance(){
		if(null == instance){
			instance = new StorageHelper();
		}
		return instance;
	}
		
	/**
	 * Temp files are named StringDecoder.encode(url) under "<root>/tmp/"; ensureParentDir also
	 * creates any directories inside the encoded part.
	 */
	public static String getTmpPath(String url){
		if(null == url || url.length()<=0) return null;			
        String cacheRoot = getInstance().getRootDir()+File.separator+"tmp/";
		File f=new File(cacheRoot);
		if(!f.exists())
		     f.mkdirs();
		String tmpFileName = cacheRoot+StringDecoder.encode(url);
		ensureParentDir(tmpFileName);
		return tmpFileName;
	}
	
	private static void ensureParentDir(String inPath){
		if(null == inPath) return;
		int dirPosi = inPath.lastIndexOf('/');
	    if(dirPosi <= 0) return;
	    String dirPart = inPath.substring(0, dirPosi);
	    File pdir = new File(dirPart);
		if(!pdir.exists()) pdir.mkdirs();
	}
	
	
	
	/**
	 * Tries candidates in order until trySetRoot succeeds: mounted external storage, /mnt/sdcard
	 * (or /sdcard), the app files directory, then the data directory.
	 */
	private boolean selectRootDir(Context context){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		    File sdcard = Environment.getExternalStorageDirectory();
		    if(trySetRoot(sdcard)) return true;
		}
		
		File file = new File(File.separator+"mnt"+File.separator+"sdcard");		
		if(!file.exists()){
			file = new File(File.separator+"sdcard");
		}	
		if(file.exists()){
			if(file.canWrite()){ 
				if(trySetRoot(file)) return true;
			}
		}
		
		file = context.getFilesDir();
		if(file.exists()){
			if(file.canWrite()){
				if(trySetRoot(context.getFilesDir())) return true;
			}
		}
		
		file = Environment.getDataDirectory();
		if(file.exists()){
			if(file.canWrite()){
				if(trySetRoot(Environment.getDataDirectory()))
					return true;
			}
		}
		if(null == rootDir || rootDir.length()==0){
			return false;
		}
		return true;
	}
	
	private boolean trySetRoot(File file){
		if(!file.canWrite()) return false;
		rootDir = file.getAbsolutePath()+File.separator+MapViewTags.rootDirName;
		File subFile = new File(rootDir);
		if(!subFile.exists())
			subFile.mkdirs();
		if(subFile.exists())
			return true;
		return false;
	}
	
	public static String getLogoPath(String url){
		if(null == url || url.length()<=0) return null;
		int posi = url.indexOf("logo");
		String rootPath = getInstance().getRootDir();
		String cacheRoot = null;
		if(posi < 0){
			cacheRoot = rootPath+File.separator
			                +MapUtils2.hashKey(url);
		}else{
		   cacheRoot = rootPath+File.separator+url.substring(posi);
		   if(!isInsideDir(String.valueOf(rootPath), cacheRoot)) return null;
		}
		ensureParentDir(cacheRoot);
		return cacheRoot;
	}
	
	/**
	 * The trailing separator keeps "/data/root2/x" from counting as inside "/data/root".
	 */
	private static boolean isInsideDir(String baseDir, String path){
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base+File.separator);
		} catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Returns null when the cookie store has no Context; later calls recreate the directory if it
	 * was deleted.
	 */
	public final String getRootDir(){
		if(null == rootDir){
			Context context = AppSupport.cookieStore.getContext();
			if(null == context) return null;
			SharedPreferences pref = context.getSharedPreferences("singleton_values", 0x0000);
			String val = pref.getString("root_dir", MapViewTags.rootDirName);
			MapViewTags.rootDirName = val;
			selectRootDir(context);
		}
		if(null != rootDir){
			File file = new File(rootDir);
			if(!file.exists()){
				file.mkdirs();
			}
		}
		return rootDir;
	}
	
	public final boolean setRootDir(Context context, String dir){
		if(null != dir){
			MapViewTags.rootDirName = dir;						
			SharedPreferences pref = context.getSharedPreferences("singleton_values", 0x0000);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("root_dir", dir);
			editor.commit();
		}
		return selectRootDir(context);
	}
	
}
