/*
 * Stores an interval value in one file on external storage together with the time it was written,
 * and reads it back only while that write is under a minute old. Both public methods are static
 * synchronized on the class, so a write and a read in the same process do not interleave. Without
 * mounted external storage, writes are skipped and reads return 0. The Context parameters are not
 * used by either method.
 */
package com.cmcc.phonealert.dialreport.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {
	/**
	 * Returns null when external storage is not mounted, and both callers treat that as having no
	 * file.
	 */
	private static String getConfigFilePath() {
		String sdcardDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdcardDir = Environment.getExternalStorageDirectory().toString()
					+ File.separator + "udt.pro";
			return sdcardDir;
		}
		return null;
	}

	/**
	 * 写入时间间隔值到文件中
	 * 
	 * @param context
	 * @param timeInter
	 */
	public synchronized static void writeTimedValue(Context context, int timeInter) {
		String configFile = getConfigFilePath();
		if (TextUtils.isEmpty(configFile))
			return;
		FileWriter filewriter = null;
		try {
			filewriter = new FileWriter(configFile);
			// The file holds a single line of the form millis-interval, for example "...-30". Each
			// write replaces the previous content, and write errors are ignored silently.
			filewriter.write("" + System.currentTimeMillis());
			filewriter.write("-" + timeInter);
		} catch (Exception e) {
		} finally {
			if (filewriter != null) {
				try {
					filewriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 从文件中读取时间间隔值
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static int readTimedValue(Context context) {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String configFile = getConfigFilePath();
		if (TextUtils.isEmpty(configFile))
			return 0;
		try {
			fis = new FileInputStream(configFile);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			// Only the first line is parsed, and it must split on '-' into exactly two parts. A
			// negative interval writes "millis--5", which splits into three parts, so the read
			// returns 0.
			String strResult = br.readLine();
			if (!TextUtils.isEmpty(strResult)) {
				String[] array = strResult.split("-");
				if (array != null && array.length == 2) {
					long timestamp = Long.parseLong(array[0]);
					long system = System.currentTimeMillis();
					// A value written 60 000 ms or more ago is stale and the method falls through
					// to 0. A stored time ahead of the clock gives a negative difference and still
					// counts as fresh. A missing file or bad numbers also end in 0.
					if (system - timestamp < 60 * 1000) { // 系统时间减去这个时间如果在一分钟以内
						return Integer.parseInt(array[1]);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
