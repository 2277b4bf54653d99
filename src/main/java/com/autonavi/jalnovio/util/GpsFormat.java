/*
 * Formats location fixes as text and records NMEA fixes into a per-process log that loadTBTLog can
 * replay. saveGpsLog appends one comma-separated line per call holding the milliseconds since its
 * previous call, plus position, speed, track and the fix's date and time. GPSInfor.decode parses
 * exactly that twelve-field line back. loadTBTLog feeds decoded lines to a listener on a new
 * thread, waiting between them to reproduce the recorded gaps. fileName and perGpsLogTime are
 * static state shared by all calls.
 */
package com.autonavi.jalnovio.util;

import android.location.Location;
import android.os.Environment;

import com.autonavi.navi.NmeaData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class GpsFormat {
	public static String getString(Location l) {
		// The date and time fields are the current clock in GMT+08:00, not the fix's own time.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Coordinates become integer millionths, so longitude 116.397128 gives 116397128; the
		// fields between the numbers are fixed literals.
		String res = String
				.format("%d,%d,%.6f,0.900000,E,N,10,1.000000,%.6f,A,%d-%d-%d,%d-%d-%d",
						(int) (l.getLongitude() * 1000000.0), // 经度
						(int) (l.getLatitude() * 1000000.0), // 纬度
						l.getBearing(), // 方向
						l.getSpeed(), // 速度
						year, month, day, hour, minute, second);
		return res;
	}

	/**
	 * Set on the first save and kept for the life of the process, so one run writes a single file
	 * named by that first date and the process id.
	 */
	private static String fileName = null;

	private static long perGpsLogTime = -1;

	// 保存GPS日志
	public static void saveGpsLog(NmeaData gps) {
		if (fileName == null) {
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			fileName = String.format(
					Environment.getExternalStorageDirectory().getPath()
							+ "/TBTGPS%d%02d%02d-%d.log", year, month, day,
					android.os.Process.myPid());
		}

		long sleep = 0;
		// The first save records a gap of 0; later saves record milliseconds since the previous
		// save.
		if (perGpsLogTime > 0) {
			sleep = System.currentTimeMillis() - perGpsLogTime;
		}

		perGpsLogTime = System.currentTimeMillis();

		File f = new File(fileName);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				return;
			}
		}
		int flag = 1;
		String tbt = String.format(Locale.US,
				"%d,%d,%f,%f,%f,%f,%d,%d,%d,%d,%d,%d\n", sleep, flag,
				gps.m_Longitude, gps.m_Latitude, gps.m_Speed, gps.m_Track,
				gps.m_BJYear, gps.m_BJMonth, gps.m_BJDay, gps.m_BJHour,
				gps.m_BJMinute, gps.m_BJSecond);
		FileOutputStream out = null;
		try {
			// The file is opened in append mode on every call and closed in finally; write errors
			// are swallowed.
			out = new FileOutputStream(f, true);
			out.write(tbt.getBytes());
		} catch (Throwable e) {
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Throwable e) {
			}
		}
	}
	
    public static class GPSInfor {
		public int iOffsetFlag;
		public double longitude;
		public double latitude;
		public double speed;
		public double direction;
		public int year;
		public int month;
		public int day;
		public int hour;
		public int minute;
		public int second;
		public int sleep;
		
		public static GPSInfor decode(String gpsLog){
			
			if(gpsLog==null){
				return null;
			}
			
			GPSInfor gps = null;
			String[] params = gpsLog.split(",");
			if(params==null){
				return null;
			}
			// Only lines with exactly twelve fields decode, and a parse failure in any field also
			// returns null.
			if(params.length!=12){
				return null;
			}
			try {
				gps = new GPSInfor();
				gps.sleep = Integer.parseInt(params[0]);
				gps.iOffsetFlag = Integer.parseInt(params[1]);
				gps.longitude = Double.parseDouble(params[2]);
				gps.latitude = Double.parseDouble(params[3]);
				gps.speed = Double.parseDouble(params[4]);
				gps.direction = Double.parseDouble(params[5]);
				gps.year = Integer.parseInt(params[6]);
				gps.month = Integer.parseInt(params[7]);
				gps.day = Integer.parseInt(params[8]);
				gps.hour = Integer.parseInt(params[9]);
				gps.minute = Integer.parseInt(params[10]);
				gps.second = Integer.parseInt(params[11]);
				return gps;
			} catch (Throwable e) {
				return null;
			}
		}
    }
    
    public interface GpsLogLoadListener {
	public void onGpsStart();

	public void onGpsChange(GPSInfor info);

	public void onGpsEnd();
    }
    
    public static void loadTBTLog(final String filePath, final GpsLogLoadListener listener) {
	if (listener == null) {
	    return;
	}
	final File f = new File(filePath);
	if (!f.exists()) {
	    return;
	}

	new Thread() {
	    @Override
	    public void run() {
		FileReader freader;
		try {
		    freader = new FileReader(f);
		} catch (FileNotFoundException e) {
		    return;
		}
		BufferedReader reader = new BufferedReader(freader);
		try {
		    listener.onGpsStart();
		    // Each wait is measured from when the previous line was delivered. A line with sleep
		    // 500 read 20 ms after openTime waits 480 ms, and a negative remainder means no wait.
		    long openTime = System.currentTimeMillis();
		    // Reading stops when the reader reports no more ready input; undecodable lines are
		    // skipped without a callback.
		    while (reader.ready()) {
			GPSInfor gps = GPSInfor.decode(reader.readLine());
			if (gps != null) {
			    long sleep = openTime + gps.sleep
				    - System.currentTimeMillis();
			    if (sleep > 0) {
				try {
				    sleep(sleep);
				} catch (InterruptedException e) {
				}
			    }
			    listener.onGpsChange(gps);
			    openTime = System.currentTimeMillis();
			}
		    }
		    reader.close();
		    listener.onGpsEnd();
		} catch (IOException e) {
		    return;
		}
	    }
	}.start();
    }
}
