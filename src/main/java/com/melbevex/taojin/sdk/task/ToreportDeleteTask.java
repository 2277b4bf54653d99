/*
 * Deletes a list of pending reports in the background, removing both the database row and the
 * photo folder on external storage for each entry. Entries with type "3" are matched by road id in
 * rnd_db_table and the jiebian/pjd folder; all others are matched by poi id in report_db_table and
 * the jiebian/pic folder. After each entry, the caller's Handler gets a what=0 message carrying
 * the count done so far, and it gets a what=1 message once the loop has finished.
 */
package com.melbevex.taojin.sdk.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.data.ReportDatabase;
import com.melbevex.taojin.sdk.data.RoadIdNameDB;

import java.io.File;
import java.util.List;

public class ToreportDeleteTask extends AsyncTask<Void, Integer, Void> {

private  List<PreReportVo> mList;	
	private  Handler mHandler;
	private Context mContext;
	
	/**
	 * The list is read later on the background thread, so it should stay unchanged while the task
	 * runs.
	 */
	public ToreportDeleteTask(List<PreReportVo> list,Handler hander,Context context){
		mList=list;
		mHandler=hander;
		mContext=context;
	}

	
	@Override
	protected Void doInBackground(Void... arg0) {
		ReportDatabase report = new ReportDatabase(mContext);
		SQLiteDatabase r = report.getWritableDatabase();
		RoadIdNameDB rnd = new RoadIdNameDB(mContext);
		SQLiteDatabase n = rnd.getWritableDatabase();
		
		// Each entry is handled in its own try, so a failure skips only that entry and the loop
		// goes on to the next.
		for(int i=0;i<mList.size();i++){
			try {
				if(mList.get(i).getBzType().equalsIgnoreCase("3")){
					String roadId = mList.get(i).getRoadId();
					String fileDir = Environment.getExternalStorageDirectory().toString() + "/jiebian/pjd/"
							+ roadId;
					File dir = new File(fileDir);
					if (dir.exists()) {
						File[] child = dir.listFiles();
						// Children are deleted first because File.delete only removes an empty
						// directory.
						for (File file : child) {
							file.delete();
						}
						dir.delete();
					}
					n.delete("rnd_db_table","_roadid=?", new String[] { roadId });
				}else{
					String poiId = mList.get(i).getPoiId();
					r.delete("report_db_table",  "_poiid=?",  new String[] { poiId });
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						String fileDir = Environment.getExternalStorageDirectory().toString() + "/jiebian/pic/"
								+ poiId;
						File dir = new File(fileDir);
						if (dir.exists()) {
							File[] child = dir.listFiles();
							for (File file : child) {
								file.delete();
							}
							dir.delete();
						}
					}
				}
			} catch (Exception e) {
				
			}finally{
				// This sits in finally so the count reaches the list size even when entries fail;
				// for example, 5 entries send arg1 values 1 through 5.
				publishProgress(i+1);
			}
		}
		report.close();
		r.close();
		n.close();
		rnd.close();
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread and forwards the count as arg1 of a what=0 message.
		Message msg=mHandler.obtainMessage();
		msg.what=0;
		msg.arg1=values[0];
		mHandler.sendMessage(msg);
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		mHandler.obtainMessage();
		// The what=1 message follows the last progress message and signals that the whole list has
		// been processed.
		mHandler.sendEmptyMessage(1);
		super.onPostExecute(result);
	}
	

}
