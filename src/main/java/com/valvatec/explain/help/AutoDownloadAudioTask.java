/*
 * Background task that caches a scenic spot's main audio and then its points' audio under one
 * folder for each spot. doInBackground expects a Context in params[0] and a ScenicDetail in
 * params[1]. Once the main file exists, whether it was already there or has just been downloaded,
 * it starts PlayService with the detail. Then, if the current location is valid, it orders the
 * child points by distance and downloads each missing point file in turn. Every download goes to a
 * ".tmp" file that is renamed when the copy ends, so an interrupted copy never takes the final
 * name.
 */
package com.valvatec.explain.help;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.valvatec.explain.bean.MissionaryPoint;
import com.valvatec.explain.bean.ScenicDetail;
import com.valvatec.explain.service.PlayService;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class AutoDownloadAudioTask extends AsyncTask<Object, Integer, Object> {
	private Context mContext;
	private ScenicDetail detail;
	private static final String TAG = "AutoDownloadAudioTask";

	/**
	 * Checked only once, before any work, so setting it while a download is running does not stop
	 * that download.
	 */
	private boolean cancel = false;

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	/**
	 * Public and read at run time, so a caller can change the cache root before execute.
	 */
	public String playDirRootPath = PathConstants.ROOT_AMR_CACHE_PATH;

	@Override
	protected Object doInBackground(Object... params) {
		if (cancel) {
			return null;
		}
		mContext = (Context) params[0];
		detail = (ScenicDetail) params[1];
		// Details marked local skip all caching and playback here; the result is null on every
		// path.
		if (detail != null && !detail.isLocal) {
			// For example, scenicId 42 gives "<root>/42_zh-cn".
			String dirPath = playDirRootPath + File.separator
					+ detail.getScenicId() + "_" + "zh-cn";
			// The cached name is the last URL segment, so ".../audio/intro.amr" becomes
			// "intro.amr".
			String fileName = detail.getVoice().substring(
					detail.getVoice().lastIndexOf("/") + 1);
			File headerFile = new File(dirPath, fileName);
			if(headerFile.exists()) {
				Intent play = new Intent(mContext, PlayService.class);
				play.putExtra("data", detail);
				mContext.startService(play);
			} else {
				File tmp = new File(dirPath, fileName + ".tmp");
				InputStream in = null;
				FileOutputStream fos = null;
				try {
					if (!tmp.getParentFile().exists()) {
						tmp.getParentFile().mkdirs();
					}
					if (!tmp.exists()) {
						tmp.createNewFile();
					}
					in = HttpUtil.getInputStream(detail
							.getVoice());
					fos = new FileOutputStream(tmp);
					byte[] buf = new byte[1024];
					int len = 0;
					while ((len = in.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.flush();
					fos.close();
					in.close();
					tmp.renameTo(headerFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					closeQuietly(fos);
					closeQuietly(in);
				}
				// Playback starts only when the download left a non-empty file; a failed copy
				// starts nothing.
				if (headerFile.exists() && headerFile.length() > 0) {
					Intent play = new Intent(mContext, PlayService.class);
					play.putExtra("data", detail);
					mContext.startService(play);
				}
			}
					
			if (Util.isValidLocation(LocationHelp.getInstant().getLocation())) {

				LinkedList<MissionaryPoint> linkedItems = new LinkedList<MissionaryPoint>();
				// This is not a full sort. Each point is compared only with the current head: if
				// it is as near or nearer (distances truncated to int) it goes first, otherwise
				// last. With distances 5, 8, 6 the result is [5, 8, 6], so only the head is sure
				// to be the nearest.
				for (MissionaryPoint item : detail.getChildren()) {
					if (linkedItems.size() > 0) {
						double nDistance = Util.getDistance(linkedItems
								.getFirst().getVtg_baidu_latitude(), linkedItems
								.getFirst().getVtg_baidu_longitude(),
								LocationHelp.getInstant().getLocation()
										.getLatitude(), LocationHelp
										.getInstant().getLocation()
										.getLongitude());

						double mDistance = Util.getDistance(item
								.getVtg_baidu_latitude(), item
								.getVtg_baidu_longitude(), LocationHelp
								.getInstant().getLocation().getLatitude(),
								LocationHelp.getInstant().getLocation()
										.getLongitude());

						if (Double.valueOf(nDistance).intValue() >= Double
								.valueOf(mDistance).intValue()) {
							linkedItems.addFirst(item);
						} else {
							linkedItems.addLast(item);
						}
					} else {
						linkedItems.addFirst(item);
					}
				}

				// Points with no resource URL, or whose file is already cached, are skipped. The
				// rest download one at a time, nearest-first only as far as the ordering above
				// allows.
				for (int i = 0; i < linkedItems.size(); i++) {
					MissionaryPoint item = linkedItems.get(i);
					if (item != null
							&& !TextUtils.isEmpty(item.getVtg_resource_url())) {
						String fn = item.getVtg_resource_url().substring(
								item.getVtg_resource_url().lastIndexOf("/") + 1);
						File pointFile = new File(dirPath, fn);
						if (!pointFile.exists()) {
							Log.i(TAG, "Auto download point amr url : "
									+ item.getVtg_resource_url());
							File tmp = new File(dirPath, fileName + ".tmp");
							InputStream in = null;
							FileOutputStream fos = null;
							try {
								if (!tmp.getParentFile().exists()) {
									tmp.getParentFile().mkdirs();
								}
								if (!tmp.exists()) {
									tmp.createNewFile();
								}
								in = HttpUtil.getInputStream(item
										.getVtg_resource_url());
								fos = new FileOutputStream(
										tmp);
								byte[] buf = new byte[1024];
								int len = 0;
								while ((len = in.read(buf)) != -1) {
									fos.write(buf, 0, len);
								}
								fos.flush();
								fos.close();
								in.close();
								tmp.renameTo(pointFile);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								closeQuietly(fos);
								closeQuietly(in);
							}
						}
					}

				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Called in finally after the explicit closes, so the streams are also released when a copy
	 * throws before reaching them.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
