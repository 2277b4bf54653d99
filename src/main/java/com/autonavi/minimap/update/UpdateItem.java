/*
 * Tracks one downloadable city package: its name, code, download URL, sizes, progress, state and
 * version. It stores these as JSON in a ".dt" file next to the package's ".zip.tmp" download file.
 * The constructors build the item and may create an empty temp file, and readFileToJSONObject
 * restores fields from the layout that writeFile produces. Each save either deletes the item's
 * files, when it is marked for deletion and not updating, or rewrites the JSON on a new thread or
 * on the caller's thread. The version checks compare as integers when both strings parse, and
 * otherwise treat any string difference as newer.
 */
package com.autonavi.minimap.update;

import android.content.Context;

import com.autonavi.cmccmap.login.GetOrRequestKeySync;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.minimap.util.ZipEncrypt;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateItem {
	/**
	 * Values 0 to 4 are for mState, 1001 and 1002 for mPauseState, and 1003 and 1004 for
	 * mUpdateState.
	 */
	public static final int STATE_LOADING = 0;
	public static final int STATE_UNZIP = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_PAUSE = 3;
	public static final int STATE_COMPLETE = 4;
	public static final int STATE_AUTOPAUSE = 1001;
	public static final int STATE_HANDPAUSE = 1002;
	public static final int STATE_UPDATING = 1003;
	public static final int STATE_NORMAL = 1004;
	private static final String TAG = "[UpdateItem]";
	private String title = null;
	private String url = null;
	/**
	 * Serves as the stem of the temp file name and as the citycode query value in getUrl.
	 */
	private String code = null;
	private String pinyin = null;
	private String fileName = null;
	public String jianpin = null;
	public String version = "";
	private String oldversion = "";
	public String newVersion = "";
	long lLocalLength = 0;
	long lRemoteLength = 0;
	public long Schedule = 0;
	/**
	 * A new item starts paused with mPauseState at STATE_HANDPAUSE, so isAutoPause returns false
	 * until setAutoState(true).
	 */
	public int mState = STATE_PAUSE;
	public boolean isDel = false;
	/**
	 * When set and the item is not updating, saveToFile and saveJSONObjectToFile delete the files
	 * instead of writing them.
	 */
	private boolean mdelfile = false;
	private int mPauseState = STATE_HANDPAUSE;
	private int mUpdateState = STATE_NORMAL;
	private int index;

	public boolean isUpdating() {
		return mUpdateState == STATE_UPDATING;
	}

	public void setUpdating(boolean flag) {
		if (flag) {
			mUpdateState = STATE_UPDATING;
		} else {
			mUpdateState = STATE_NORMAL;
		}
	}

	public String getOldversion() {
		return oldversion;
	}

	public void setOldversion(String oldversion) {
		this.oldversion = oldversion;
	}

	public void setIndex(int ix) {
		index = ix;

	}

	public int getIndex() {
		return index;
	}

	public UpdateItem() {

	}

	public String getTitle() {
		return title;
	}

	public String getVersion() {
		return version;
	}

	public String getFileName() {
		return fileName;
	}

	public void SetFileName(String fn) {
		fileName = fn;

	}

	public String getPinyin() {
		return pinyin;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The key request runs on the calling thread. An IOException leaves ri null and the bare url
	 * is returned. With code "110000" and bind key "k", it appends "&citycode=110000&mark=k"; a
	 * null or empty key adds nothing.
	 */
	public String getUrl(Context context) {
		GetOrRequestKeySync tt = new GetOrRequestKeySync();
		RequestInfo ri = null;
		try {
			ri = tt.getOrRequest(false);
		} catch (IOException e) {
		}
		String ccurl = url;
		if (ri != null) {
			String str = ri.getBindKey();
			if (str != null && !str.equals("")) {
				ccurl += "&citycode=" + code + "&mark=" + str;
			}
		}
		return ccurl;
	}

	public long getSize() {
		return lRemoteLength;
	}

	public void setSize(long s) {
		lRemoteLength = s;
	}

	public long getDownloadedSize() {
		return lLocalLength;
	}

	public void setDownloadedSize(long s) {
		lLocalLength = s;
	}

	/**
	 * The state argument is stored as code. The empty temp file dir+code+".zip.tmp" is created
	 * only when neither dir+code nor that temp file exists. A failed create is ignored, so
	 * fileName may point to a missing file.
	 */
	public UpdateItem(String title, String state, String pinyin,
			String jianpin, String url, long size, String version) {
		this.jianpin = jianpin;
		this.pinyin = pinyin;
		this.title = title;
		this.code = state;
		this.url = url;
		this.lRemoteLength = size;
		String dir = MapDownloadManager.GetDIR();
		fileName = dir + this.code + ".zip.tmp";
		try {
			if (!(new File(dir + state).exists())) {
				if (!(new File(dir + state + ".zip.tmp").exists())) {
					(new File(dir + state + ".zip.tmp")).createNewFile();
				}
			}
		} catch (IOException e) {

		}
		this.version = version;
	}

	/**
	 * Same file setup as the other constructor, with fields taken from the downCity.
	 */
	public UpdateItem(downCity city) {
		pinyin = city.getPinyin();
		jianpin = city.jianpin;
		title = city.getCity();
		code = city.getCode();
		url = city.durl;
		lRemoteLength = city.size;
		String dir = MapDownloadManager.GetDIR();
		fileName = dir + this.code + ".zip.tmp";
		try {
			if (!(new File(dir + code).exists())) {
				if (!(new File(dir + code + ".zip.tmp").exists())) {
					(new File(fileName)).createNewFile();
				}
			}
		} catch (IOException e) {

		}
		version = city.version;
	}

	/**
	 * Needs an outer object with a "file" key. Malformed JSON or a missing "file" is caught and
	 * leaves every field unchanged. Each key is read in its own try, so a missing or mistyped key
	 * keeps that field's current value while the rest still load. The key names must match
	 * writeFile: "autopausestate" fills mPauseState and "update" fills mUpdateState.
	 */
	public void readFileToJSONObject(String strjson) {
		JSONObject JSONJson;
		try {
			JSONJson = new JSONObject(strjson).getJSONObject("file");
			if (JSONJson != null) {
				try {
					title = JSONJson.getString("title");
				} catch (Exception e) {

				}
				try {
					code = JSONJson.getString("code");
				} catch (Exception e) {

				}
				try {
					url = JSONJson.getString("url");
				} catch (Exception e) {

				}
				try {
					pinyin = JSONJson.getString("pinyin");
				} catch (Exception e) {

				}
				try {
					jianpin = JSONJson.getString("jianpin");
				} catch (Exception e) {

				}
				try {
					fileName = JSONJson.getString("fileName");
				} catch (Exception e) {

				}
				try {
					lLocalLength = JSONJson.getLong("lLocalLength");
				} catch (Exception e) {

				}
				try {
					lRemoteLength = JSONJson.getLong("lRemoteLength");
				} catch (Exception e) {

				}
				try {
					mState = JSONJson.getInt("mState");
				} catch (Exception e) {

				}
				try {
					Schedule = JSONJson.getLong("Schedule");
				} catch (Exception e) {

				}
				try {
					version = JSONJson.getString("version");
				} catch (Exception e) {

				}
				try {
					mPauseState = JSONJson.getInt("autopausestate");
				} catch (Exception e) {

				}
				try {
					mUpdateState = JSONJson.getInt("update");
				} catch (Exception e) {

				}
			}
		} catch (JSONException e) {

		}

	}

	/**
	 * Writes even when the item is marked for deletion. It starts a new thread on every call, so
	 * the file may not be written yet when this returns.
	 */
	public void saveUpdateFile() {

		Thread dt = new Thread() {

			@Override
			public void run() {
				writeFile();
			}
		};
		dt.start();
	}

	/**
	 * The delete branch runs on the caller's thread; only the write goes to a background thread.
	 */
	public void saveJSONObjectToFile() {

		if (isDeletefiles() && !isUpdating()) {
			delFiles();
		} else {
			Thread dt = new Thread() {
				@Override
				public void run() {
					writeFile();
				}
			};
			dt.start();
		}
	}

	/**
	 * Writes on the caller's thread. synchronized orders it with the background writes of the
	 * same item.
	 */
	public synchronized void saveToFile() {
		if (isDeletefiles() && !isUpdating()) {
			delFiles();
		} else {
			writeFile();
		}
	}

	/**
	 * Writes the item's fields as JSON to its .dt file. synchronized orders the writes of the same
	 * item, on the caller's thread or in the background.
	 */
	private synchronized void writeFile() {
		JSONObject json = new JSONObject();
		try {
			JSONObject file = new JSONObject();
			file.put("title", title);
			file.put("code", code);
			file.put("url", url);
			file.put("pinyin", pinyin);
			file.put("jianpin", jianpin);
			file.put("fileName", fileName);
			file.put("lLocalLength", lLocalLength);
			file.put("lRemoteLength", lRemoteLength);
			file.put("mState", mState);
			file.put("Schedule", Schedule);
			file.put("version", version);
			file.put("autopausestate", mPauseState);
			file.put("update", mUpdateState);
			json.put("file", file);
			// The old file is deleted before it is opened for append, so the file ends up holding
			// only this JSON. Write failures are swallowed.
			File clearFile = new File(fileName + ".dt");
			clearFile.delete();
			try {
				FileWriter fw = new FileWriter(clearFile, true);
				try {
					fw.write(json.toString());
				} finally {
					fw.close();
				}
			} catch (Exception e) {

			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Uses the same keys as writeFile but without the outer "file" wrapper, so its output is not
	 * in the form readFileToJSONObject expects.
	 */
	public JSONObject GetJSON() {
		JSONObject json = null;
		try {
			json = new JSONObject();

			json.put("title", title);
			json.put("code", code);
			json.put("url", url);
			json.put("pinyin", pinyin);
			json.put("jianpin", jianpin);
			json.put("fileName", fileName);
			json.put("lLocalLength", lLocalLength);
			json.put("lRemoteLength", lRemoteLength);
			json.put("mState", mState);
			json.put("Schedule", Schedule);
			json.put("version", version);
			json.put("autopausestate", mPauseState);
			json.put("update", mUpdateState);
		} catch (JSONException e) {
			return null;
		}

		return json;
	}

	/**
	 * Compares against the stored version. "12" against "9" gives 12 > 9, so true, while "9"
	 * against "12" is false. If either fails to parse, as with "1.2" against "1.1", any string
	 * difference counts as newer. An empty version with a non-empty newVersion is always newer.
	 */
	public boolean IsNewVersion() {

		if (newVersion == null || newVersion.length() <= 0)
			return false;
		if (version == null || version.length() <= 0)
			return true;
		int newVersionver;
		int oldVersionver;
		try {

			newVersionver = Integer.valueOf(newVersion);
			oldVersionver = Integer.valueOf(version);
			if (newVersionver > oldVersionver)
				return true;
		} catch (Exception e) {
			if (!newVersion.equals(version)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks the item as updating before saving, so the save writes rather than deletes even if the
	 * delete flag is set. It resets progress but leaves version and newVersion as they are.
	 */
	public void setNewVersion(downCity city) {
		this.url = city.durl;
		this.Schedule = 0;
		setUpdating(true);
		saveJSONObjectToFile();
	}

	/**
	 * Same rules as IsNewVersion(), but checks the argument instead of the newVersion field.
	 */
	public boolean IsNewVersion(String newversion) {
		if (newversion == null || newversion.length() <= 0)
			return false;
		if (version == null || version.length() <= 0)
			return true;
		int newVersionver;
		int oldVersionver;
		try {

			newVersionver = Integer.valueOf(newversion);
			oldVersionver = Integer.valueOf(version);
			if (newVersionver > oldVersionver)
				return true;

		} catch (Exception e) {
			if (!newversion.equals(version)) {
				return true;
			}
		}
		return false;
	}

	public long getSchedule() {
		return Schedule;
	}

	public void setSchedule(long schedule) {
		Schedule = schedule;
	}

	public void setAutoState(boolean is) {
		if (is) {
			mPauseState = STATE_AUTOPAUSE;
		} else {
			mPauseState = STATE_HANDPAUSE;
		}
	}

	public int getPauseState() {
		return mPauseState;
	}

	/**
	 * Removes the temp download file and its ".dt" sidecar. Each removal sits in its own try, so a
	 * failure on the first still lets the second run.
	 */
	public void delFiles() {
		final String fn = fileName;
		final String dn = fn + ".dt";
		if (fn != null && fn.length() > 0) {
			try {
				File tf = new File(fn);
				if (tf.exists()) {
					tf.delete();
				}
			} catch (Exception e) {

			}
		}
		if (dn != null && dn.length() > 0) {
			try {
				File tf = new File(dn);
				if (tf.exists()) {
					tf.delete();
				}
				// retry without the "/mnt" prefix if the file is still there
				if (tf.exists() && dn.startsWith("/mnt")) {
					final String sdpath = dn.substring("/mnt".length(), dn
							.length());
					File ttf = new File(sdpath);
					if (ttf.exists()) {
						ttf.delete();
					}
				}
			} catch (Exception e) {

			}
		}
	}

	public void setDelelteFiles(boolean df) {
		mdelfile = df;
	}

	public boolean isDeletefiles() {
		return mdelfile;
	}

	/**
	 * Looks for dir+code+".zip", not the ".tmp" file, and does nothing if it is absent. Extraction
	 * to path and the zip's deletion happen on a new thread, so the method returns before
	 * extraction ends.
	 */
	public void unzip(final String path) {
		final String cpath = MapDownloadManager.GetDIR() + code + ".zip";
		final File zipfile = new File(cpath);
		if (zipfile.exists()) {
			Thread tt = new Thread() {
				@Override
				public void run() {
					ZipEncrypt.unZip(path, cpath);
					zipfile.delete();
				}
			};
			tt.start();

		}
	}

	/**
	 * True only when the item is paused and the pause was recorded as automatic through
	 * setAutoState(true).
	 */
	public boolean isAutoPause() {
		if (mState == STATE_PAUSE && mPauseState == STATE_AUTOPAUSE)
			return true;
		return false;
	}

}
