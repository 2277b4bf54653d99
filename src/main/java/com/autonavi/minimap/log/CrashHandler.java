/*
 * Records uncaught exceptions and uploads them later. After init installs it as the default
 * uncaught exception handler, each crash's trace is logged and its time is stored as lastErrorTime
 * in SharedPreferences. The trace is then appended under a timestamp header to a file in the app's
 * files directory, with user and device fields, and to a log folder on external storage, without
 * them, before the previous handler is called. upDataErrorTxt later sends the internal file
 * through CrashLogUploadRequester when a crash is newer than the last upload and a network is
 * connected. On a "success" reply it deletes the file and stamps lastUploadErrorLog.
 */
package com.autonavi.minimap.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.requester.crash_log.CrashLogUploadRequester;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	private static final String LOG_TAG = "AppCrash";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Both locations use this name and both writers append, so the files grow across crashes until
	 * a successful upload deletes the internal copy.
	 */
	private static final String errorFileName = "autonavi_error_log.txt";
	
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * The upload in flight, if any. A new upload aborts it first, and the listener clears it on
	 * success or error.
	 */
	private CrashLogUploadRequester mRequester;
	/**
	 * Created eagerly, so getInstance never returns null, but mContext stays null until init runs.
	 */
	private static CrashHandler instance = new CrashHandler();
	
	private CrashHandler(){
	}
	
	public static CrashHandler getInstance(){
		return instance;
	}
	
	public void init(Context context){
		mContext = context;
		// Keeps the previously installed handler so crashes still reach it after the log is saved.
		// init should run once, because a second call would store this instance here.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	public void uncaughtException(Thread thread, Throwable ex) {
		logger.debug(ex.getMessage(), ex);
		// handleException returns false for any non-null throwable, so the previous handler, when
		// one exists, runs after the log is saved.
		if(!handleException(ex) && mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * <br>功能简述:捕获异常,处理异常信息存到sd卡上
	 * <br>@param ex
	 * <br>@return
	 */
	private boolean handleException(Throwable ex){
		if(ex == null)
			return true;
		// Writing happens on the crashing thread before control passes on. Returning false tells
		// the caller to chain to the default handler.
		saveCrashInfo(ex);
		return false;
	}
	/**
	 * 查看是否有未上传的errorTxt文件，如果有，且网络可用。则上传
	 */
	public void upDataErrorTxt(){

		SharedPreferences pref = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// Both keys default to 0, so with no recorded crash the test 0 < 0 fails and nothing is
		// uploaded. lastErrorTime 2000 with lastUpTime 1000 continues.
		long lastUpTime = pref.getLong("lastUploadErrorLog", 0); 
		long lastErrorTime = pref.getLong("lastErrorTime", 0); 
		if(!(lastUpTime < lastErrorTime) || !isNetworkAvailable(mContext))
			return;
		String rootPath = mContext.getFilesDir().getAbsolutePath();
		File errorF = new File(rootPath+"/"+errorFileName);
		
		// A missing or empty file also stops the upload, even when lastErrorTime is newer.
		if(!errorF.exists() || errorF.length() == 0){
			return;
		}
		//存在文件，且网络可用。
		if(mRequester != null){
			// mRequester is shared with the listener callbacks, so an older request is aborted and
			// dropped before a new one is stored.
			mRequester.abort();
			mRequester = null;
		}
		mRequester= new CrashLogUploadRequester(mContext, errorF);
		// Callbacks are delivered on the main looper.
		mRequester.request(new HttpTaskAp.ApListener<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onFinished(HttpResponseAp<String> apResponse) {
				// A null response changes nothing, and mRequester stays set until the next call
				// aborts it.
				if (apResponse != null) {
					// Only the exact body "success" counts. Any other reply goes to onError with
					// code 1, and the file is kept for the next attempt.
					if(apResponse.getInput() != null &&  apResponse.getInput().equals("success")){
						errorF.delete();
						//更改状态
			        	SharedPreferences.Editor editor = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit();
						// Once this upload time is stored, lastUpTime exceeds lastErrorTime, so
						// later calls skip until a new crash is recorded.
						editor.putLong("lastUploadErrorLog", System.currentTimeMillis());
						editor.commit();
						mRequester = null;
					} else {
						onError(new IOException("upload error"), 1);
					}
				}
			}

			@Override
			public void onEnd() {
			}

			@Override
			public void onError(Exception e, int errorCode) {
				logger.debug(e.getMessage());
				// Clearing the reference lets the next upDataErrorTxt start without aborting this
				// finished request.
				mRequester = null;
			}
		}, Looper.getMainLooper());
	}
	/**
	 * <br>功能简述:向SD卡和应用文件目录存文件,以txt文件来保存错误信息
	 * <br>@param ex
	 */
	private String saveCrashInfo(Throwable ex){
		
		Long constTime = System.currentTimeMillis();
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWrite = new PrintWriter(stringWriter);
		// printStackTrace already prints the Caused by chain, so the loop below adds each cause
		// again as its own full trace.
		ex.printStackTrace(printWrite);
		Throwable throwable = ex.getCause();
		while(throwable != null){
			throwable.printStackTrace(printWrite);
			throwable = throwable.getCause();
		}
		String result = stringWriter.toString();
		printWrite.close();
		
		// An empty trace is logged and returned without touching preferences or files.
		if(result == null || result.trim().length() == 0){
			logger.debug("error log is null");
			return result;
		}
		logger.debug(result);
		//更改状态
    	SharedPreferences.Editor editor = mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE).edit();
		editor.putLong("lastErrorTime", constTime);
		// commit writes synchronously, which matters because the previous handler is called next
		// and the process may end.
		editor.commit();
		
		// The header carries the same instant twice: formatted in the default locale and as raw
		// milliseconds.
		String temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.getDefault()).format(new Date(constTime));
		String header = temp + " -----timestamp : " +constTime +"\r\n";
		String trace = result;
		result = header +getUserInfoToStringBuilder() +"\r\n" + trace;
		// The internal file gets header, user fields and trace; the external copy gets only header
		// and trace. Each writer catches its own failure, so one failing does not stop the other.
		LotToFileDir(result);
		LotToSDCard(header + trace);
		return result;
	}
	
	private StringBuilder getUserInfoToStringBuilder(){
		UserInfo info =UserInfoManager.instance().getUserInfo();
		StringBuilder sb = new StringBuilder();
		// Fields are appended in a fixed order as Name:value; pairs with no separator between
		// them.
		sb.append("Imsi:").append(info.getImsi()).append(";");
		sb.append("Imei:").append(info.getImei()).append(";");
		sb.append("ProtocolVersion:").append(info.getProtocolVersion()).append(";");
		sb.append("ChannelMark:").append(info.getChannelMark()).append(";");
		sb.append("ProductMark:").append(info.getProductMark()).append(";");
		sb.append("SoftVersion:").append(info.getSoftVersion()).append(";");
		sb.append("BuildVersion:").append(info.getBuildVersion()).append(";");
		sb.append("PhoneModel:").append(info.getPhoneModel()).append(";");
		return sb;
	}
	
	/**
	 * <br>功能简述:将错误信息保存到SD卡中
	 * @param result
	 */
	private void LotToSDCard(String result)	{
		String sdCardPath = null;
		sdCardPath = GetSDCardPath();
		if(sdCardPath != null){
			// The directory is created if missing. If the write still fails, the exception is only
			// logged.
			File f = new File(sdCardPath+"/jalnovio/log");
			if(!f.exists())
				f.mkdirs();
			try {
				String filePathname = f.getAbsolutePath()+"/"+errorFileName;
				// true opens the file in append mode, so each crash adds a block that ends with a
				// dashed separator line.
				FileWriter fwr = new FileWriter(filePathname,true);
				try {
					fwr.write(result);
					fwr.write("\r\n-------------------\r\n");
				} finally {
					fwr.close();
				}
			}catch (Exception e) {
				logger.debug(e.getMessage());
			}
		}
	}
	
	/**
	 * <br>功能简述:把错误信息添加到文件目录
	 */
	private void LotToFileDir(String result)	{
		try {
			String rootPath = mContext.getFilesDir().getAbsolutePath();
			File file = new File(rootPath+"/"+errorFileName);
			// Appends to the same file that upDataErrorTxt later uploads and deletes.
			FileWriter fwr = new FileWriter(file,true);
			try {
				fwr.write(result);
				fwr.write("\r\n-------------------\r\n");
			} finally {
				fwr.close();
			}
		} catch (Exception e) {
			logger.debug(e.getMessage());
		} 
	}
	
	/**
	 * <br>功能简述:获取SD卡路径
	 * <br>@return
	 */
	private String GetSDCardPath(){
		File sdDir = null;
		// Returns null unless external storage is MEDIA_MOUNTED, and LotToSDCard then writes
		// nothing.
		boolean sdCardExist = Environment.getExternalStorageState()   
			.equals(android.os.Environment.MEDIA_MOUNTED);   
		if(sdCardExist){   
			sdDir = Environment.getExternalStorageDirectory();
		}
		if(sdDir != null)
			return sdDir.toString();
		else
			return null;
	}
	
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	private boolean isNetworkAvailable(Context context) {    
	    ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    if (connectivity == null){  
	        return false;  
	    }else{  
	        // Any connected network counts, whether Wi-Fi or mobile. A null service or a null info
	        // array gives false.
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();   
	        if (info != null) {   
	            for (NetworkInfo ni : info) {   
	                if (ni.isConnected()) {   
	                    return true;   
	                }   
	            }   
	        }
	    }
	    return false;   
	}

}
