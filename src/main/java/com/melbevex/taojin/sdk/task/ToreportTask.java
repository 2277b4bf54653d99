/*
 * Loads the pending reports for display on a worker thread, first pruning entries older than 48
 * hours. It reads report_db_table and rnd_db_table, and deleteBeyond deletes expired rows together
 * with their photo folders. It then queries both tables again and maps the surviving rows to
 * PreReportVo objects, POI rows first, then street rows tagged with type "3". The merged list is
 * sent to the Handler as msg.obj with arg1=1, or with arg1=2 and no object when nothing is left.
 */
package com.melbevex.taojin.sdk.task;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.data.ReportDatabase;
import com.melbevex.taojin.sdk.data.RoadIdNameDB;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ToreportTask extends Thread {
	private Handler mHandler;
	private Context mContext;
	public ToreportTask(Handler hander,Context context){
		mHandler=hander;
		mContext=context;
	}

	@Override
	public void run() {
		ArrayList<PreReportVo> listPoi=new ArrayList<PreReportVo>();
		ArrayList<PreReportVo> list=new ArrayList<PreReportVo>();
		ReportDatabase report = new ReportDatabase(mContext);
		SQLiteDatabase r = report.getReadableDatabase();
				
		RoadIdNameDB rnd = new RoadIdNameDB(mContext);
		SQLiteDatabase n = rnd.getReadableDatabase();
		// An exception anywhere in this block leaves list empty, because the two lists are merged
		// only near its end, so the handler then receives arg1=2.
		try {
			Cursor poi=getPoiReport(r);
			// Both calls take the non-"3" branch of deleteBeyond, which reads the POI id from
			// column 0 and the time from column 2. The second call walks the same cursor again
			// from its first row.
			deleteBeyond(poi,r,"2");
			deleteBeyond(poi,r,"4");
			poi.close();
			// The table is queried again so the list is built only from rows that survived
			// pruning.
			poi=getPoiReport(r);
			listPoi=getPoiPreReportVo(poi);
			
			Cursor street=getStreetReport(n);
			deleteBeyond(street,n,"3");
			street.close();
			street=getStreetReport(n);
			ArrayList<PreReportVo> listStreet=getStreetPreReportVo(street);
			
			list.addAll(listPoi);
			list.addAll(listStreet);
			
			if(poi!=null){
				poi.close();
			}
			if(street!=null){
				street.close();
			}
		} catch (Exception e) {
		}
				
		report.close();
		r.close();
		rnd.close();
		n.close();

		Message msg=mHandler.obtainMessage();
		// arg1 tells the receiver whether obj holds a list: 1 means a non-empty list is attached,
		// 2 means nothing is attached.
		if(list.size()!=0){
			msg.arg1=1;
			msg.obj=list;
		}else{
			msg.arg1=2;
		}
		mHandler.sendMessage(msg);
		super.run();
	}

	private Cursor getPoiReport(SQLiteDatabase reports){
		Cursor cursor = reports.query("report_db_table", new String[]{ "_poiid", "_poiname","_time", "_price",
			"_tele", "_address", "_x", "_y",
			"_roadid", "_bz",
			"_gpsx", "_gpsy",
			"_mapx", "_mapy",
			"_info", "_errorcode","_errordesc" }, null, null, null, null, null);
		return cursor;	
	}
	
	private Cursor getStreetReport(SQLiteDatabase reports){
		Cursor cursor = reports.query("rnd_db_table", new String[]{ "_from", "_to","_roadname", "_flow",
			"_roadid", "_tangle", "_tdirection", "_photosum",
			"_linestring", "_time" }, null, null, null, null, null);
		return cursor;
	}
	
	private ArrayList<PreReportVo> getStreetPreReportVo(Cursor cursor){
		ArrayList<PreReportVo> list=new ArrayList<PreReportVo>();
		while(cursor!=null&&cursor.moveToNext()){
			PreReportVo preport=new PreReportVo();
			// Column 3 is _flow, and the value "3" reverses the node order in the label. For
			// example, road "A" with from "X" and to "Y" gives "A(Y·X)", while any other flow
			// gives "A(X·Y)".
			if(cursor.getString(3).equalsIgnoreCase("3")){
				preport.setPoiName(cursor.getString(2)+"("+cursor.getString(1)+"·"+cursor.getString(0)+")");
				}else{
					preport.setPoiName(cursor.getString(2)+"("+cursor.getString(0)+"·"+cursor.getString(1)+")");
				}
			
			preport.setfNodeName(cursor.getString(0));
			preport.settNodeName(cursor.getString(1));
			preport.setRoadName(cursor.getString(2));
			preport.setBzType("3");
			preport.setFlow(cursor.getString(3));
			preport.setRoadId(cursor.getString(4));
			preport.setTangle(cursor.getString(5));
			preport.setTdirection(cursor.getString(6));
			// The price comes from _photosum: 0 gives "0.5", 1–4 give "1.5", 5–15 give "5", 16–30
			// give "10", and anything else, including negatives, gives "16". For example, 12
			// photos give "5".
			int i=cursor.getInt(7);
			if(i==0){
				preport.setPoiPrice("0.5");
			}else if(i>0&&i<5){
				preport.setPoiPrice("1.5");
			}else if(i>4&&i<16){
				preport.setPoiPrice("5");
			}else if(i>15&&i<31){
				preport.setPoiPrice("10");
			}else {
				preport.setPoiPrice("16");
			}
			preport.setLineString(cursor.getString(8));
			preport.setmTime(cursor.getString(9));
			
			list.add(preport);
		}
		return list;
	}
	
	/**
	 * Column indexes follow the projection order in getPoiReport, so a change to either one needs
	 * the same change in the other.
	 */
	private ArrayList<PreReportVo> getPoiPreReportVo(Cursor cursor) {
		ArrayList<PreReportVo> list =new ArrayList<PreReportVo>();
		while(cursor!=null&&cursor.moveToNext()){
			PreReportVo report = new PreReportVo();
			report.setPoiId(cursor.getString(0));
			report.setPoiName(cursor.getString(1));
			report.setmTime(cursor.getString(2));
			report.setPoiPrice(cursor.getString(3));
			report.setTel(cursor.getString(4));
			report.setAddress(cursor.getString(5));
			report.setPoiX(cursor.getString(6));
			report.setPoiY(cursor.getString(7));
			report.setRoadId(cursor.getString(8));
			report.setBzType(cursor.getString(9));
			report.setGpsX(cursor.getString(10));
			report.setGpsY(cursor.getString(11));
			report.setMapX(cursor.getString(12));
			report.setMapY(cursor.getString(13));
			report.setInfo(cursor.getString(14));
			report.setErrorCode(cursor.getString(15));
			report.setErrorDesc(cursor.getString(16));
			
			report.setIsCheck(false);
			list.add(report);
		}
		return list;
	}
	
	/**
	 * Walks every row of the cursor and deletes those whose time is more than 48 whole hours old,
	 * returning true if at least one row was deleted. Type "3" reads the street layout of
	 * getStreetReport (id in column 4, time in column 9); any other type reads the POI layout (id
	 * in column 0, time in column 2).
	 */
	private boolean deleteBeyond(Cursor cursor,SQLiteDatabase db,String type){
		cursor.moveToFirst();
		boolean isDelete=false;
		try {
			// The loop exits through the isLast break; an empty cursor never enters it.
			while(cursor!=null&&cursor.getCount()>0){
				String id,time;
				if(type.equalsIgnoreCase("3")){
					id = cursor.getString(4);
					time=cursor.getString(9);
					SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date now=new Date();
					Date date=format.parse(time);
					// Hours are truncated by integer division, so an age of 48h59m gives 48 and
					// the row is kept, while 49h gives 49 and the row is deleted.
					long rs=(now.getTime() - date.getTime()) / (60 * 60 * 1000);
					if(rs>48){
						db.delete("rnd_db_table", "_roadid=?",new String[] { id });
						deleStreetFile(id);
						isDelete=true;
					}
				}else{
					
					id = cursor.getString(0);
					time=cursor.getString(2);
					SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date now=new Date();
					Date date=format.parse(time);
					long rs=(now.getTime() - date.getTime()) / (60 * 60 * 1000);
					if(rs>48){
						db.delete("report_db_table", "_poiid=?",new String[] { id });
						delePoiFile(id);
						isDelete=true;
					}
				}
				
				if(cursor.isLast()){
					break;
				}
				cursor.moveToNext();
			}
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		return isDelete;
	}
	
	/**
	 * Removes the road's folder under jiebian/pjd, deleting its children first because only an
	 * empty directory can be deleted.
	 */
	private void deleStreetFile(String poiId){
		String path=Environment.getExternalStorageDirectory().toString()+"/jiebian/pjd/"+poiId;
	    File file =new File(path);
		if(file.exists()){
			File[] child=file.listFiles();
			for (File file2 : child) {
				file2.delete();
			}
			file.delete();
		}	
	}
	
	private void delePoiFile(String poiId){
		// The pic folder is only touched when external storage is mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String path=Environment.getExternalStorageDirectory().toString()+"/jiebian/pic/"+poiId;
		    File file =new File(path);
			if(file.exists()){
				File[] child=file.listFiles();
				for (File file2 : child) {
					file2.delete();
				}
				file.delete();
			}
	}
		
}
}
