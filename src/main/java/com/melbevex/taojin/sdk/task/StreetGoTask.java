/*
 * Uploads, one at a time, the images stored under jiebian/pjd/<roadId> on external storage, whose
 * file names are parsed into StreetSdVo items at construction. Each item is retried until it
 * succeeds or fails three times in a row. Progress messages (what 0) carry the item's 1-based
 * index, negated on failure, and the final reply arrives with what 1. Calling setRunning(false)
 * skips the items not yet started.
 */
package com.melbevex.taojin.sdk.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.StreetSdVo;
import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从后台对list中的上报失败ITEM分别进行上报
 *
 */
public class StreetGoTask extends AsyncTask<String, Integer, String> {

	private Handler mHandler;
	private List<StreetSdVo> mList;
	/**
	 * Counts consecutive failures of the current item and is reset to 0 when an item succeeds or
	 * after its progress is published.
	 */
	private int reportPjd = 0;
	private String mDir;
	/**
	 * volatile so that a false written by setRunning from another thread is seen by the loop; the
	 * item already in flight still finishes.
	 */
	private volatile boolean isRunning = true;
	private String roadInfo;

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public StreetGoTask(Handler handler, String roadId, String info) {
		mHandler = handler;
		mDir = roadId;
		// mDir must be assigned first because getpath builds the folder from it; the list is read
		// here, on the caller's thread.
		mList = getmPOIBitmapList();
		roadInfo = info;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		for (int i = 0; i < mList.size(); i++) {
			if (isRunning) {
				try {
					StreetSdVo sd = mList.get(i);
					String path = getpath(sd);
					new File(path);
					Bitmap b = BitmapFactory.decodeFile(path);
					result = RequestManager.reportPjd(mDir, sd,
							String.valueOf(mList.size()), b, roadInfo);
					// "103;" replies, replies starting with "-" and thrown exceptions each count
					// as a failure; a reply matching none of the three prefixes leaves the count
					// unchanged.
					if (result.startsWith("103;")) {
						++reportPjd;
					} else if (result.startsWith("-")) {
						++reportPjd;
					} else {
						if (result.startsWith("Success;")) {
							if (b != null) {
								b.recycle();
							}
							reportPjd = 0;
						}
					}
				} catch (Exception e) {
					reportPjd++;
					e.printStackTrace();
				}
				// The loop moves on when the count is 0 or has reached 3; otherwise --i repeats
				// the same item. For example, failures followed by a success take the count
				// through 1, 2 and then 0, and a positive index is published. An unknown reply on
				// a first try also moves on, and because it lacks "Success" it is reported as a
				// failure.
				if (reportPjd >= 3 || reportPjd <= 0) {
					if (result.contains("Success")) {
						publishProgress(i + 1);
					} else {
						// Failure is sent as the negated 1-based index (item 0 gives -1), so 0
						// never appears and the sign alone marks the outcome.
						publishProgress((i + 1) * (-1));
					}
					reportPjd = 0;
				} else {
					// i为要传的索引，因为后面要i++，所以要减一
					--i;
					continue;
				}
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		// arg2 repeats the sign of arg1: -1 for failure and 0 for success.
		if (values[0] < 0) {
			msg.arg1 = values[0];
			msg.arg2 = -1;
		} else {
			msg.arg1 = values[0];
			msg.arg2 = 0;
		}
		mHandler.sendMessage(msg);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = mHandler.obtainMessage();
		msg.obj = result;
		// Completion carries the last reply seen, or "" when there were no items or every item was
		// skipped.
		msg.what = 1;
		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}

	public List<StreetSdVo> getmPOIBitmapList() {
		List<StreetSdVo> pingjiaList = new ArrayList<StreetSdVo>();
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File file = new File(getpath());
			if (file.exists()) {
				File[] files = file.listFiles();
				for (File f : files) {
					// The name must have at least five "="-separated parts (num, x, y, id, step);
					// fewer throws from the constructor. With no mounted card or folder, the list
					// is empty and only the completion message is posted.
					String[] tmpStr = f.getName().split("=");
					String num = tmpStr[0];
					String x = tmpStr[1];
					String y = tmpStr[2];
					String id = tmpStr[3];
					String step = tmpStr[4];
					StreetSdVo sd = new StreetSdVo();
					sd.setNum(num);
					sd.setX(x);
					sd.setY(y);
					sd.setId(id);
					sd.setStep(step);
					pingjiaList.add(sd);
				}
			}
		}
		return pingjiaList;
	}

	private String getpath() {
		return Environment.getExternalStorageDirectory().toString()
				+ "/jiebian/pjd/" + mDir;
	}

	/**
	 * Rebuilds the file name from the parsed fields, so it matches the stored file only when the
	 * name had exactly five parts.
	 */
	private String getpath(StreetSdVo sd) {
		return Environment.getExternalStorageDirectory().toString()
				+ "/jiebian/pjd/" + mDir + "/" + sd.getNum() + "="
				+ sd.getX() + "=" + sd.getY() + "=" + sd.getId() + "="
				+ sd.getStep();
	}
}
