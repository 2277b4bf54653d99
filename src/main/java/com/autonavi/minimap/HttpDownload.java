/*
 * Downloads a URL to a local file on a background thread and reports each status back through a
 * Handler bound to the thread that built the object. SendUrl checks its arguments and the current
 * status, stores the request in fields, creates the target directory and starts a thread that runs
 * DownloadFileGET, which then posts a final END status. The copy loop writes 10240-byte chunks and
 * posts StartDownload progress, then OpenFile when the stream ends; exceptions post an error
 * status instead. Every status is wrapped in an HttpRunnable that, on the handler thread, updates
 * or cancels the progress notification, opens finished audio, image or APK files, and forwards the
 * status to the optional observer. Static helpers split paths, read extensions, create directories
 * and append bytes to files.
 */
package com.autonavi.minimap;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HttpDownload
{
	//成员变量
	
	//notification成员变量------start//
	
	private Notification iNotification = null;//notification类
	/**
	 * One id is used for every notify and cancel, so progress updates replace the same
	 * notification and stopNotification removes it.
	 */
	private int notification_id = 19172439;//notification的id
	//notification成员变量
	private NotificationManager iNotificationManager = null;
	
	//网络成员变量------start//
	
	private String sendUrl = "";//存放发送的url
	private boolean isWap = false;////是否是走wap方式
	private String saveFileName = "";////存放最后的文件名字
	private HttpObserver httpObse = null;//观察者
	private String postData = "";//是否需要传递的参数，后台接受时是用request.getParameter("username");
	/**
	 * Volatile because stopCurrentDownload sets it on one thread while the download thread reads
	 * it once per chunk in the copy loop.
	 */
	private volatile boolean isStop = false;//是否想停止
	/**
	 * Written on the download thread by SendBackhttptatus and read by SendUrl to refuse a new
	 * request while one is still running.
	 */
	private int iaStatusType;//获取状态
	private Activity iActivity = null;//接口变量
	private long iCurrentLong;//当前接收数据的长度或者，发送数据的总长度
	private long iMaxLong;//当前接收数据的总长度或者，发送数据的最大长度
	//网络成员变量------end//
	
	//按钮成员变量
	private Button download_cation;//取消按钮
	public HttpDownload(Activity ac)
	{
		iActivity = ac;		
		// Starting at Http_None lets the first SendUrl pass its status check.
		iaStatusType = HttpObserver.Http_None;		
	}
	/**
	 * The copy loop returns at its next chunk, after which the thread still posts END, so the
	 * status check accepts a new request again.
	 */
	public void stopCurrentDownload()
	{
		isStop = true;		
		stopNotification();
	}
	
	/**
	 * 函数说明：
	 * 在允许的状态下启动下载线程
	 * 参数说明：
	 * strUrl：要下载的Url
	 * iObservers:观察者，用于及时获取状态
	 * sFilePath:保存的文件全路径
	 * sPostName:要传递的参数
	 * */
	public boolean SendUrl(String strUrl,HttpObserver iObservers, String sFilePath,String sPostName)
	{
		boolean bRt = false;
		if(sFilePath.length() > 0 && strUrl.length() > 7)
		{
			// Requests are refused during StartDownload or OpenFile, so a second call during a
			// running download returns false and changes nothing.
			if( (iaStatusType == HttpObserver.Http_END) || (iaStatusType == HttpObserver.Http_None) || (iaStatusType == HttpObserver.Http_ConnectionError) || (iaStatusType == HttpObserver.Http_Error)
					)//只有在无发送或者已经成功，或者不是成功的情况下才能发送数据
			{							
				sendUrl = strUrl;
				saveFileName = sFilePath;
				httpObse = iObservers;
				postData = sPostName;
				// Cleared here so a stop from an earlier download does not end this one at its
				// first chunk.
				isStop = false;
				// For "/sdcard/a/b.apk" this yields "/sdcard/a", which is created before the
				// thread writes the file.
				String sDir = getFileNameOrDir(sFilePath, true);
				mkDir(sDir);
				NetworkOperation();
				bRt = true;
			}
		}
		return bRt;
	}
	
	/**
	 * 函数说明：
	 * 用于文件下载
	 * 参数说明：
	 * strUrl要知道的文件Url
	 * iObservers:观察者，用于及时获取状态
	 * sFilePath:去重这个参数是否带有后缀名比如“ddd.png,ppp.doc”没有则自己给后缀名
	 * */
	public void SendUrl(String strUrl,HttpObserver iObservers, String sFilePath)
	{
		// The notification is created only when the request was accepted; the four-argument
		// overload creates none, and progress is then drawn only if iNotification was set earlier.
		if(SendUrl(strUrl,iObservers,sFilePath,""))
		{
			newNotification();
		}
	}
	
	/**
	 * 函数说明：
	 * 用于文件下载
	 * 参数说明：
	 * strUrl要知道的文件Url
	 * sFilePath:去重这个参数是否带有后缀名比如“ddd.png,ppp.doc”没有则自己给后缀名
	 * */
	public void SendUrl(String strUrl, String sFilePath)
	{
		if(SendUrl(strUrl,null,sFilePath,""))
		{
			newNotification();
		}
	}
	
	/**
	 * 函数说明：
	 * 用于告诉显示下载状态
	 * 参数说明：
	 * @status->获取状态
	 * @lCurrentLong->当前长度,@lMaxLong->最大长度
	 * */
	private void SendBackhttptatus(int status,long lCurrentLong,long lMaxLong)
	{
		// Fields are updated on the calling thread, and a snapshot of this call's values is
		// posted, so each HttpRunnable reports the numbers of its own call.
		iaStatusType = status;
		iCurrentLong = lCurrentLong;
		iMaxLong = lMaxLong;
	    backHttpTypeAndData.post(new HttpRunnable( iaStatusType,iCurrentLong,iMaxLong,saveFileName));
	}
	
	/**
	 * 函数说明：
	 * 网络操作
	 * */
	protected void NetworkOperation() 
	{
		// END is posted after DownloadFileGET returns whether it finished, was stopped or failed,
		// so an observer sees an error status followed by END.
		Thread downLoadThread = 
			new Thread() {
				public void run() 
				{
					
					DownloadFileGET();
					SendBackhttptatus( HttpObserver.Http_END, 0, 0);		
				}
		};  
		
		downLoadThread.start();  	
	}
	
	/**
	 * 函数说明：
	 * 获取文件SD卡路径
	 * */
	public static String getSDPath() 
	{ 
		File sdDir = null; 
		// Compares the external storage state with "mounted"; in any other state the method
		// returns null.
		boolean  sdCardExist = Environment.getExternalStorageState().equals("mounted");
		if (sdCardExist) 
		{   
			sdDir = Environment.getExternalStorageDirectory();
		} 
		
		if(sdDir != null)
		{
			return sdDir.toString();
		}
		return null; 
	}
	
	/**
	 * 函数说明：
	 * 根据字符串创建文件夹
	 * 参数说明：
	 * sParam文件夹名，带有后面的"/golden/tttt/z"这类,如果存在就不会生成
	 * */
	
	public static void mkDir(String sParam)
	{
		File file = new File(sParam); 
		if (!file.exists()) 
		file.mkdirs();
	}
	
	/**
	 * 函数说明：
	 * 根据文件名获取后缀名
	 * */
	public static String getFileExtensionName(String sFullFileName)
	{
		String strReutrn = "";		
		int len = sFullFileName.length();
		// Scans back to the last '.', stopping before index 0: "a.tar.gz" gives "gz", and a name
		// with no dot gives "".
		for(int i = len-1;i>0;i--)
		{
			if(sFullFileName.charAt(i) == '.') 
			{
				strReutrn = sFullFileName.substring(i+1);
				break;
			}		
		}
		return strReutrn;
	}
	/**
	 * 函数说明：
	 * 根据文件全路径获取文件名
	 * 参数说明：
	 * 形如c:/dddd/wwww/mmm.docx获得mmm.docx	
	 * */
	public static String getFileName(String sFullPathName)
	{
		return getFileNameOrDir( sFullPathName, false );
	}	
	
	/**
	 * 函数说明：
	 *获取文件名或者获取文件路径
	 * 如果isDir = true则返回文件夹
	 * false则返回文件名
	 * */
	public static String getFileNameOrDir(String sFullPathName,boolean isDir)
	{
		String strFauktName = "";
		String strRerurnName = "";		
		
		// A query string is cut off only when '?' appears after the first character.
		int iStart = sFullPathName.indexOf("?");
		if(iStart > 0)
		sFullPathName = sFullPathName.substring(0, iStart);
		
		char chReg;		
		int len = sFullPathName.length();
		int iLenCount = len - 1;
		// Splits at the last '/' or '\\': "c:/d/m.docx" gives name "m.docx" and directory "c:/d";
		// with no separator after index 0 both results are "".
		for(int i = iLenCount;i>0;i--){
		      chReg = sFullPathName.charAt(i);
		      if(chReg == '/' || chReg == '\\') {
		           strFauktName = sFullPathName.substring(i + 1);
		           strRerurnName = sFullPathName.substring(0, i);
		           break;
		       }  
		}  
		if(!isDir)
		return strFauktName;
		else
		return strRerurnName;
	}
	
	/**
	 * 函数说明：
	 * 字节流保存到文本中
	 * sVoiceBytes ->数组形式
	 * sFullPathName->文件全路径名
	 * iLen->保存长度
	 * */
	public static long inByteToFile(String sFullPathName,byte[]sVoiceBytes,int iLen)
	{
		// Appends iLen bytes to the file, creating it if needed, and returns the file length after
		// the write, or -1 on an IOException.
		long lReturn;
		FileOutputStream fout = null;
		try 
		{
			File f = new File(sFullPathName);
			f.createNewFile();
			fout = new FileOutputStream(f,true); 
			fout.write(sVoiceBytes, 0, iLen);			
			lReturn =  f.length();
			fout.close();			
		} catch (IOException e) {
			lReturn = -1;
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
				}
			}
		}
		
		return lReturn;
	}
	
	//把文件流保存到指定目录
	private void inputstreamtofile(InputStream ins, String sFileName,
			long iSleep) {
		FileOutputStream fout = null;
		try {
			File file = new File(sFileName);
			file.createNewFile();		
			// A non-appending stream truncates any existing file before the copy starts.
			fout = new FileOutputStream(file);

			int bytesRead = 0;
			byte[] buffer = new byte[10240];
			long mNowSum = 0;// 当前写入的数据大小
			// The progress threshold rises by 10240 each time it is passed: with 4096-byte reads,
			// the third read brings the sum to 12288, which reports, moves the threshold to 20480
			// and sleeps 100 ms.
			long mCounNum = 10240;// 10K返回数据一次
			SendBackhttptatus(HttpObserver.Http_StartDownload, 0, iSleep);
			ConnectivityManager cm = (ConnectivityManager) iActivity
					.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取当前网络
			NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
			
			boolean isWifi = false;			
			if (activeNetworkInfo != null
					&& activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) 
			{
				isWifi = true;
			}

			// iSleep carries the expected total length and is reported as the maximum in every
			// progress status.
			while ((bytesRead = ins.read(buffer, 0, 10240)) != -1)// 当前数据读取完成
			{
				// Returns without posting OpenFile; the finally block still closes the output
				// file.
				if (isStop) {
					return;
				}
				fout.write(buffer, 0, bytesRead);
				mNowSum += bytesRead;
				if (mNowSum >= mCounNum)// 10k返回一次
				{
					mCounNum += 10240;
					SendBackhttptatus(HttpObserver.Http_StartDownload, mNowSum, iSleep);
					Thread.sleep(100);
				} else {
					// Below the threshold every chunk is reported when the active network is not
					// Wi-Fi, or when no network info is available.
					if (!isWifi) {
						SendBackhttptatus(HttpObserver.Http_StartDownload, mNowSum, iSleep);
					}
				}
			}
			// Posted once the input ends; HttpRunnable reacts by opening the file and cancelling
			// the notification.
			SendBackhttptatus(HttpObserver.Http_OpenFile, mNowSum, iSleep);
			fout.close();
			ins.close();
		} catch (Exception e) {
			// Any failure here, including an interrupted sleep, is reported as Http_Error with
			// zero lengths.
			SendBackhttptatus(HttpObserver.Http_Error, 0, 0);
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	//配置相应的附件软件
	public static void openFile(String filePath,Activity ac)
	{
		// Matches by substring in the lowercased file name, so "x.mp3.txt" counts as audio; names
		// matching none of the types start nothing.
		String sFileName = getFileName(filePath);
		sFileName = sFileName.toLowerCase();
		if(sFileName.indexOf(".mp3") >= 0||sFileName.indexOf(".wav") >= 0)
		{
			Intent iWap = new Intent(Intent.ACTION_VIEW ) ;
			Uri uri = Uri.parse("file://"+filePath);
			iWap.setDataAndType(uri,"audio/mp3"); 
			ac.startActivity(iWap);			
		}
		else if(sFileName.indexOf(".png") >= 0||sFileName.indexOf(".jpg") >= 0
				||sFileName.indexOf(".gif") >= 0 ||sFileName.indexOf(".bmp") >= 0)
		{
			Intent iWap = new Intent(Intent.ACTION_VIEW ) ;
			Uri uriFile =Uri.parse("file://"+filePath);		
			// The image MIME type comes from the extension, e.g. "photo.JPG" gives "image/jpg".
			iWap.setDataAndType(uriFile, "image/"+getFileExtensionName(sFileName)); 
			ac.startActivity(iWap);			
		}
		else if(sFileName.indexOf(".apk") >= 0)
		{
			Uri  uri = Uri.parse("file://"+filePath);  
			Intent    intent = new Intent(Intent.ACTION_VIEW);  
			intent.setDataAndType(uri, "application/vnd.android.package-archive");  
			ac.startActivity(intent);			
		}
	}
	
	//下载进度//
    public void setNotification(long currentSize, long max)
    {  
    	// Example: 5120 of 20480 bytes gives 25; the value is capped at 100, and a max of 0 (no
    	// Content-Length) leaves it at 0.
    	int precent = 0;
    	if(max > 0)
    	{
    		precent = (int) (currentSize * 100 / max);
    		if(precent > 100)
        	{
        		precent = 100;
        	}	
    	}    	
    	iNotification.contentView.setProgressBar(R.id.download_progress_bar, 100, precent, false);    	 
    	// Clearing defaults keeps each update from replaying the sound set in newNotification.
    	iNotification.defaults = 0;
    	iNotification.contentView.setTextViewText(R.id.down_txt, precent + "％");
    	iNotificationManager.notify(notification_id, iNotification);
    }
    
    //创建下载进度条//
    public void newNotification()
    {
    	if(iNotification != null)
    	{
    		iNotification = null;
    	}    	
	    iNotification = new Notification(R.anim.stat_icon0,"正在下载更新", System.currentTimeMillis());    
	    iNotification.contentView = new RemoteViews(iActivity.getPackageName(),R.layout.notification);    
	    iNotification.contentView.setProgressBar(R.id.download_progress_bar, 100,0, false);  
	    iNotification.defaults = Notification.DEFAULT_SOUND;

	    //flag：通知不能被清除//
	    iNotification.flags = Notification.FLAG_NO_CLEAR;

	    Intent intent = new Intent();	    
	    PendingIntent contentIntent = PendingIntent.getActivity(iActivity, 0,intent, 0); 
	    iNotification.contentIntent = contentIntent;  

	    iNotificationManager = (NotificationManager)iActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	    iNotificationManager.notify(notification_id, iNotification);  
    }

    public void stopNotification()
    {
    	// The manager is fetched again, so cancelling works even if newNotification was never
    	// called.
    	iNotificationManager = (NotificationManager)iActivity.getSystemService(Context.NOTIFICATION_SERVICE);
	    iNotificationManager.cancel(notification_id);
    }
    
    /**
	 * 函数说明：
	 * 文件下载
	 * */
    
    
    public void DownloadFileGET() {
		InputStream in = null;
		IHttpTask handler = null;
		try {
			IHttpResponse response = null;
			handler = HttpTaskFactoryOM.instance().createHttpTask(iActivity,
					sendUrl);

			// Both the connection and socket timeouts are 20 seconds.
			handler.setConnectionTimeOut(1000 * 20);
			handler.setSocketTimeOut(1000 * 20);
			if (handler != null) {
				response = handler.request();
				int statusCode = response.getStatusCode();
				// Only 200 and 206 start a copy; for any other code nothing is posted until the
				// thread's END.
				if (statusCode == 200 || statusCode == 206) {
					String sLength = response.getHeader().get("Content-Length");
					// With no Content-Length header the total is 0, which keeps the notification
					// percentage at 0.
					long size = sLength != null ? Integer.parseInt(sLength) : 0;// 文件总长度
					SendBackhttptatus(HttpObserver.Http_StartDownload, 0, 0);
					in = response.getInputStream();
					File file = new File(saveFileName);
					// Deletes any older file at the target path before copying.
					file.delete();
					inputstreamtofile(in, saveFileName, size);
					in.close();
				}
			}
		} catch (Exception e) {
			// Request or header failures are reported as Http_ConnectionError.
			SendBackhttptatus(HttpObserver.Http_ConnectionError, 0, 0);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}	
			}
		}
	}

	/**
	 * Carries one status snapshot from the download thread to the handler thread.
	 */
	class HttpRunnable implements Runnable
	{
		public int iStatusTypeRunnable;//状态类型
		public long iCurrentLongRunnable;//当前收到的数据
		public long iMaxLongRunnable;//总的数据
		public String iFullNameRunnable;//文件名全路径
		public HttpRunnable(int iStatusRunnable,long iCurrentRunnable,long iMaxRunnable,String iFullNameRun)
		{
			iStatusTypeRunnable = iStatusRunnable;
			iCurrentLongRunnable = iCurrentRunnable;
			iMaxLongRunnable = iMaxRunnable;
			iFullNameRunnable = iFullNameRun;
		}
		
		public void run()
		{
			try
			{
				// Only OpenFile opens the file; progress is drawn only while a notification
				// exists; both error statuses cancel it. If openFile throws, the catch also skips
				// the observer call for that status.
				if(HttpObserver.Http_OpenFile == iStatusTypeRunnable)
				{
					openFile(iFullNameRunnable,iActivity);
					stopNotification();
				}
				else if(HttpObserver.Http_StartDownload == iStatusTypeRunnable && iNotification != null)
				{
					setNotification( iCurrentLongRunnable,iMaxLongRunnable);		
				}
				else if(HttpObserver.Http_ConnectionError == iStatusTypeRunnable||HttpObserver.Http_Error == iStatusTypeRunnable)
				{
					stopNotification();
				}
				if(httpObse != null)
				{
					httpObse.httpObserverType(iStatusTypeRunnable, iCurrentLongRunnable, iMaxLongRunnable, iFullNameRunnable);
				}			
			}
			catch(Exception ex)
			{}		
		}
	}
	
	//线程传递消息//
	private final Handler backHttpTypeAndData = new Handler();
	//线程传递消息//
	
	private View.OnClickListener download_cation_listener = new View.OnClickListener()
	{
		// Clicking stops the current download and cancels its notification.
		public void onClick(View v)
        { 
			stopCurrentDownload();
        }
	};
}
