/*
 * Sends stored offline data on a worker thread: it passes the network setting given at
 * construction, plus true, to the OfflineDataHandle instance for the saved context, and any error
 * is only logged.
 */
package com.belratix.mandroid.thread;

import android.content.Context;

import com.belratix.mandroid.handle.OfflineDataHandle;
import com.belratix.mandroid.tools.TLog;

public class SendOfflineThread  implements Runnable{
	
	private Context ctx 					= null;
	private String	netAllowed				= "";
	
	public SendOfflineThread(Context context, String pNetAllowed)
	{
		try
		{
			this.ctx 					= context;
			this.netAllowed				= pNetAllowed;
		}
		catch (Throwable e)
		{
			TLog.log(e.toString());
		}
	}

    
	@Override
	public void run() {
		
		try
		{
			TLog.log("enter SendOfflineThread");
			
			OfflineDataHandle.getInstance(ctx).sendOfflineData(this.netAllowed, true);
			
		}
		catch(Throwable e)
		{
			TLog.logError("SendOfflineThread\u5f02\u5e38", e);
		}
	}
}
