/*
 * Downloads a raw resource from exactly the URL the requestor returns, with no base address or
 * device parameters added. It can report percentage progress to a ScheduleInterface. The whole
 * body goes to the response's parseData before onNetDataReceived, and onNetDataFinished follows
 * from the finally block.
 */
package com.autonavi.minimap.protocol;

import android.content.Context;

import com.autonavi.baselib.net.IOExceptionEx;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class MNImageDataProvider extends MNBaseDataProvider  {

	public MNImageDataProvider(Context context) {
		super(context);
	}

	@Override
	public void setResponseor(Responsor rs) {
		response = rs;
		
	}

	@Override
	public void setRequestor(Requestor req) {
		requestor = req;
		
	}
	@Override
	public void process() {
		IHttpTask task = null;
		IHttpResponse iHttpResponse = null;
		InputStream in = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();		
		byte[] data;
		try {

			String url = requestor.getURL();
			task = HttpTaskFactoryOM.instance().createHttpTask(mContext, url);
			task.setConnectionTimeOut(20 * 1000);
			task.setSocketTimeOut(20 * 1000);

			isRunning = true;
			
			if (task != null) {
				iHttpResponse = task.request();
				// Non-200 statuses go straight to NotifyError; for example, 503 becomes
				// ERROR_SERVER_NET.
				if (HttpURLConnection.HTTP_OK != iHttpResponse.getStatusCode()) {
					isRunning = false;
					NotifyError(iHttpResponse.getStatusCode());
				} else {
					in = iHttpResponse.getInputStream();
					// Content-length is only used for progress; when it is missing, not numeric
					// or 0, the body is still read but no progress is reported.
					int totalcount = -1;
					try {
						totalcount = Integer.parseInt(iHttpResponse.getHeader().get("Content-length"));
					} catch (NumberFormatException nfe) {
						totalcount = -1;
					}
					int rc = -1;
					byte[] buffer = new byte[1024];
					int hasDownload = 0;	// 总的有多少
					int lastSchedule = 0;	// 上一次回调时传递给调用者的百分比
					do {
						rc = in.read(buffer);

						if (rc > -1) {
							if (!mCanceled) {	// 如果取消任务，就中断
								bos.write(buffer, 0, rc);
								// 当有回调的时候才计算
								if( mscheduleNotice != null && totalcount > 0) {
									hasDownload += rc;
									int change = hasDownload * 100 / totalcount;
									// 当变化大与5%时才回调
									if ( (change-lastSchedule)>=5 ) {
										mscheduleNotice.onNotify(url, change);
										lastSchedule = change;
									}
								}
							} else {
								isRunning = false;
								break;
							}
						} else {
							break;
						}
					} while (true);
					isRunning = false;

					if (!mCanceled) { // 如果任务没有被取消，调用回调
						data = bos.toByteArray();
						// The response gets the full array at offset 0 with no header parsing, and
						// its resultCode is not checked before success is reported.
						response.parseData(data, 0, data.length);
						netDataCallBack.onNetDataReceived(requestor, this.response);
					}
				}
			}
		} catch (IOException e) {
			// After a cancel, errors are dropped and only onNetDataFinished still fires.
			if (!mCanceled) {
				if (e instanceof IOExceptionEx) {
					IOExceptionEx ex = (IOExceptionEx) e;
					NotifyError(ex.getErrno());
				} else {
					NotifyError(0);
				}
			}
		} catch (Exception e) {
			if (!mCanceled) {
				response.setError(Responsor.ERROR_INVALIDFLAG, null);
				netDataCallBack.onNetDataError(requestor, response);
			}
		}
		finally{
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e) {
				}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			isRunning = false;
			netDataCallBack.onNetDataFinished(requestor);
		}
		
	}

	/**
	 * 
	 * 定义接口来通知用户进度
	 *
	 */
	public interface ScheduleInterface {
		/**
		 * 进度改变时回调
		 * @param url		requestor的url
		 * @param dNumber	进度(0-100)
		 */
		public void onNotify(String url, int dNumber);
	}
	/**
	 * Optional; when it is null, no progress is computed.
	 */
	ScheduleInterface mscheduleNotice;
	
	/**
	 * Set this before startNetRequestor so the read loop sees it; null turns progress off.
	 */
	public void setScheduleCallBack(ScheduleInterface schnotice) {
		this.mscheduleNotice = schnotice;
	}
}
