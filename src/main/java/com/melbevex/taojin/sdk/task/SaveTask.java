/*
 * Runs CommonUtil.saveReport in the background for the PreReportVo given at construction and
 * passes its integer return value to the Handler as arg1.
 */
package com.melbevex.taojin.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.utils.CommonUtil;

//保存当前活动路段发送的所有poi信息，上报/纠错
public class SaveTask extends AsyncTask<PreReportVo, Void, Integer> {
	private Context mContext;
	private Handler mHandler;
	private PreReportVo mPreReport;

	public SaveTask(Context context, Handler hadler, PreReportVo preReport) {
		mContext = context;
		mHandler = hadler;
		mPreReport = preReport;
	}

	@Override
	protected Integer doInBackground(PreReportVo... params) {
		// The report saved is the one from the constructor, not anything passed to execute.
		return CommonUtil.saveReport(mPreReport, mContext);
	}

	@Override
	protected void onPostExecute(Integer result) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = result;
		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}

}
