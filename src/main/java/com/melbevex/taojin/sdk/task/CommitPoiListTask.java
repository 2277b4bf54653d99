/*
 * Submits one PreReportVo in the background and chooses the request by its bzType. "2" goes to
 * requestPOIShangbao, "4" goes to requestPOIJiucuo, and any other value uploads each image file
 * stored under the road's folder through reportPjd. doInBackground retries until the outcome is
 * normalised to "1" and stops at once with a negative code on an exception. onPostExecute reduces
 * everything to msg.what 1 for "1" and 0 otherwise.
 */
package com.melbevex.taojin.sdk.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.bean.StreetSdVo;
import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;

/**
 * 多个poi上报
 *
 */
public class CommitPoiListTask extends AsyncTask<PreReportVo, Integer, String> {
	private Handler mHandler;
	private Context mContext;
	private ArrayList<StreetSdVo> mList = null;

	public CommitPoiListTask(Context context, Handler hadler) {
		mHandler = hadler;
		mContext = context;
	}

	@Override
	protected String doInBackground(PreReportVo... params) {
		int attempt = 1;
		String result = "0";
		// attempt starts at 1 and is raised before each pass, so the test attempt < 4 allows
		// exactly three passes (attempt 2, 3 and 4 inside them).
		while (!result.equalsIgnoreCase("1") && attempt < 4) {
			attempt++;
			try {
				if (params[0].getBzType().equalsIgnoreCase("2")) {
					// poi上报
					result = RequestManager.requestPOIShangbao(params[0]);
					// Only a reply starting with "100;" becomes "1" and ends the loop; any other
					// reply is kept and triggers another pass.
					if (result.startsWith("100;")) {
						result = "1";
					}
				} else if (params[0].getBzType().equalsIgnoreCase("4")) {
					// poi纠错
					result = RequestManager.requestPOIJiucuo(params[0]);
					// 纠错返回 100;poi id
					if (result.startsWith("100")) {
						result = "1";
					}
				} else {
					// The list is rebuilt on every pass, so a retry re-uploads all files,
					// including those that already succeeded.
					mList = getStreetSdVo(params[0]);
					if (mList.size() > 0) {
						boolean success = true;
						for (int i = 0; i < mList.size(); i++) {
							StreetSdVo sd = mList.get(i);
							// 上报
							result = RequestManager.reportPjd(
									params[0].getRoadId(), sd, sd.getSum(),
									sd.getPic(), sd.getmName());
							// success is ANDed across replies, so one reply not starting with
							// "Success;" fails the whole batch; result then holds the last raw
							// reply, which is never "1", so the loop retries.
							success = result.startsWith("Success;") && success;
						}
						if (success) {
							result = "1";
						}
					} else {
						// No stored files counts as a completed upload.
						result = "1";
					}
				}
			} catch (ConnectException e2) {
				e2.printStackTrace();
				// Caught ahead of IOException, which it extends: a refused connection gives -1,
				// other I/O errors give -3 and anything else gives -4, each returning immediately
				// without further attempts.
				result = "-1";
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				result = "-3";
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				result = "-4";
				return result;
			}
		}
		params[0] = null;
		mList = null;
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = mHandler.obtainMessage();
		// Only the normalised "1" counts; raw replies and negative codes all become what 0.
		if (result.equalsIgnoreCase("1")) {
			msg.what = 1;
		} else {
			msg.what = 0;
		}
		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}

	private ArrayList<StreetSdVo> getStreetSdVo(PreReportVo param) {
		ArrayList<StreetSdVo> pingjiaList = new ArrayList<StreetSdVo>();
		// Images are read from external storage under jiebian/pjd/<roadId>; a missing folder
		// yields an empty list.
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/jiebian/pjd/" + param.getRoadId();
		File file = new File(path);
		if (file.exists()) {
			File[] files = file.listFiles();
			for (File f : files) {
				String name = param.getRoadName();
				String fNodeName = param.getfNodeName();
				String tNodeName = param.gettNodeName();
				String mName = "";
				// Flow "3" swaps the direction of the label, e.g. from-node A, to-node B on road R
				// gives "A->B(R)" normally and "B->A(R)" for flow "3".
				if (!param.getFlow().equalsIgnoreCase("3")) {
					mName = fNodeName + "->" + tNodeName + "(" + name + ")";
				} else {
					// 反向
					mName = tNodeName + "->" + fNodeName + "(" + name + ")";
				}

				String absolutePath = f.getAbsolutePath();
				Bitmap bit = BitmapFactory.decodeFile(absolutePath);
				// A file name holds five "="-separated fields: num, x, y, id and step. For
				// example, "3=120.1=30.2=77=2" gives num 3, x 120.1, y 30.2, id 77 and step 2. A
				// name with fewer parts throws, and doInBackground turns that into -4.
				String[] nameBuf = f.getName().split("=");
				StreetSdVo sd = new StreetSdVo();
				sd.setNum(nameBuf[0]);
				sd.setX(nameBuf[1]);
				sd.setY(nameBuf[2]);
				sd.setId(nameBuf[3]);
				sd.setStep(nameBuf[4]);
				// Every item carries the total file count of the folder as its sum.
				sd.setSum(String.valueOf(files.length));
				sd.setmName(mName);
				sd.setPic(bit);
				sd.setTemp(f);
				pingjiaList.add(sd);
			}
		}
		return pingjiaList;
	}

}
