/*
 * Buffers behaviour records in one mydata.bin file and later sends them to the server, either as
 * one gzipped POST or as one mapp.php URL per record. External storage is used when it is mounted
 * and has a root path, otherwise the app's internal files directory. Availability flags and root
 * paths are static state set by refreshStorageRoots. Saved lines are encoded with Enc and decoded
 * on read, except lines starting with uuid. Reads for sending empty the file, and URLs handed back
 * through onResult are saved again. Image bytes are also cached in a subfolder of dataDir, with
 * old files pruned.
 */
package com.belratix.mandroid.handle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.pojo.CallbackResult;
import com.belratix.mandroid.thread.BehSendThread;
import com.belratix.mandroid.thread.CommonHttpTouchThread;
import com.belratix.mandroid.thread.HttpPostGzipThread;
import com.belratix.mandroid.thread.WifiHttpTouchThread;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.Enc;
import com.belratix.mandroid.tools.TLog;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 离线相关数据操作类
 * 
 */
public class OfflineDataHandle implements ThreadCallbackIterface {
	/**
	 * Used for network-type checks and as a guard before using phone storage.
	 */
	private Context context = null;
	/**
	 * Created by the first getInstance call and reused after that.
	 */
	protected static OfflineDataHandle instance = null;
	private ConfigHandle configHandle = null;
	/**
	 * External-storage folder: sdRootDir plus the configured OFFLINE_SDCARD_DIR, always ending in
	 * a separator; holds mydata.bin and the image subfolder.
	 */
	private String dataDir = ""; // 存放数据的目录

	/** 最大容许的存放离线数据的长度(byte) */
	private long maxBytes = 0;	// 1024K = 1MB
	/**
	 * Static flags and roots are shared by all instances and set only by refreshStorageRoots; a
	 * non-empty root always ends with a separator.
	 */
	protected static boolean sdCardReady; // sd卡数据是否可用
	protected static boolean phoneStorageReady; // 手机存储空间数据是否可用
	protected static String sdRootDir = "", phoneRootDir = "";
	
	/**
	 * imgDirName is the subfolder of dataDir that holds cached images.
	 */
	protected static String recomDirName = "myrecom", imgDirName = "rimg";
	
	protected static byte[] cachedBytes = null;
	/**
	 * Holds the last text read by readPhoneFile.
	 */
	protected static String fileContent = null;
	/**
	 * Set true after every save attempt and by onResult for a non-empty list; set false after a
	 * gzip send is started, when there is nothing to send, or when onResult gets an empty list.
	 */
	protected static boolean sending = false;
	public static synchronized void setSending(boolean sending) {
		OfflineDataHandle.sending = sending;
	}
	
	public static boolean isSending() {
		return OfflineDataHandle.sending;
	}

	/**
	 * A Context passed on later calls is ignored, because the first instance is kept.
	 */
	public static OfflineDataHandle getInstance(Context context) {
		if (instance == null) {
			instance = new OfflineDataHandle(context);
		}
		return instance;
	}

	public OfflineDataHandle(Context context) {
		this.context = context;
		configHandle = ConfigHandle.getInstance(context);
		// appContext must be set before refreshStorageRoots, because getPhoneRootPath reads it.
		OfflineDataHandle.appContext = context;
		
		refreshStorageRoots();
		
		// A trailing separator is added so file names can be appended directly, e.g. "off" becomes
		// "off/".
		String dataDirNameral = configHandle.getConfig("OFFLINE_SDCARD_DIR");
		if (!dataDirNameral.endsWith(File.separator)) {
			dataDirNameral = dataDirNameral + File.separator;
		}
		this.dataDir = sdRootDir + dataDirNameral;
		
		// The value is in megabytes: "1.5" gives 1.5*1024*1024 = 1572864 bytes. Any parse failure,
		// including a null value, falls back to 5*1024*1024 = 5242880 bytes.
		String maxKB = configHandle.getConfig("OFFLINE_MAX_MB");
		try {
			double maxLen = Double.parseDouble(maxKB);
			maxBytes = (long)(maxLen * 1024 * 1024);
		} catch (Throwable e) {
			TLog.logError("max offline len parse error, set default 5MB", e);
			maxBytes = 1024 * 1024 * 5;	// 默认5m
		}
	}
	
	// 发送完毕后的回调方法
	@Override
	public void onResult(CallbackResult callbackResult) {
		// 如果结果有返回值
		if (callbackResult.getFinished() == 1) {
			// Only results with finished == 1 are handled. Each URL in the list is stored again as
			// the text after its first "?"; a URL ending in mapp.php?a=1&b=2 is saved as
			// "a=1&b=2". URLs without a "?" after position 0 are dropped.
			Object tmp = callbackResult.getResult();
			if (tmp != null && tmp instanceof List) {
				try {
					@SuppressWarnings("unchecked")
					List<String> tmpList = (ArrayList<String>) tmp;
					if (tmpList.size() != 0) {
						for (String url : tmpList) {
							if (url.indexOf("?") > 0) {
								url = url.substring(url.indexOf("?") + 1);
								this.saveLine(url);
								TLog.log("save offline beh:" + url);
							}
						}
						setSending(true);
					} else {
						setSending(false);
					}
				} catch (Throwable e) {
					TLog.log(e.toString());
				}
			}
		}
		TLog.log("发送完成回调,result:" + callbackResult.getStatus() + ",msg:" + callbackResult.getMessage());
	}
	
	/**
	 * With no network, nothing is read, so the stored file stays as it is.
	 */
	private void sendZip(String netAllowed) {
		TLog.log("-----------------netAllowed checking");
		String curType = AndroidUtils.getNetworkType(context);
		if (curType.equals("NULL")) {
			TLog.log("-----------------NET_NULL,return.");
			return;
		}
		// ALL, 2G, 3G, PER_TIME and PER_COUNT pass on any connection. WIFI needs a current WIFI
		// connection. 4G passes on 2G, 3G, 4G or WIFI. For example, WIFI while on 3G sends nothing
		// and keeps the file.
		if ((netAllowed.equals("ALL"))
				|| (netAllowed.equals("WIFI") && curType.equals("WIFI"))
				|| (netAllowed.equals("2G"))
				|| (netAllowed.equals("3G"))
				|| (netAllowed.equals("4G") && (curType.equals("2G")
						|| curType.equals("3G") || curType.equals("4G") || curType
							.equals("WIFI")))
				|| netAllowed.equals("PER_TIME")
				|| netAllowed.equals("PER_COUNT")) {
			TLog.log("-----------------netAllowed!");
			// readBehLines empties the storage file, so from here the records exist only in
			// memory.
			String[] lines = this.readBehLines();
			if (lines != null && !lines.equals("null") && lines.length >= 1) {
				// 拼接离线
				TLog.log("send preparing");
				StringBuilder buf = new StringBuilder();
				for (int i = 0; i < lines.length; i++) {
					String line = lines[i].trim();
					// Trimmed lines of five characters or fewer are skipped.
					if (line.length() <= 5) {
						continue;
					}
					buf.append(line + "\n");
				}
				// Records are joined with newlines and posted gzipped to gzbeh.php on a new
				// thread. No callback is passed, so the sending flag is cleared as soon as the
				// thread starts.
				String url = Track.getServerUrl() + "gzbeh.php";
				String msg = buf.toString().trim();
				TLog.log("URL::::::" + url);
				TLog.log("MESSAGE::::::" + msg);
				new Thread(new HttpPostGzipThread(url, msg, "UTF-8")).start();
				setSending(false);
				TLog.log("_sendOfflineDataZip, 满足发送条件,发送...");
			} else {
				// 如果没有数据要发送，直接置状态,等待下一时间
				setSending(false);
				TLog.log("send nothing");
			}
		} else {
			TLog.log("_sendOfflineDataZip, 不满足发送条件");
		}
	}
	
	/**
	 * Reads and empties storage, then builds one mapp.php?<line> URL for each record longer than
	 * one character.
	 */
	private void sendNormal(String netAllowed) {
		String[] lines = this.readBehLines();
		
		List<String> arrList = new ArrayList<String>();
		if (lines != null && lines.length >= 1) {
			for (String line : lines) {
				if (line != null && line.length() > 1) {
					String url = Track.getServerUrl() + "mapp.php?" + line;
					TLog.log("URL::::::" + url);
					arrList.add(url);
				} else {
					TLog.log("OfflineDataHandle.sendOfflineData invalid beh found");
					continue;
				}
			}
			
			// 发送
			if (arrList.size() > 0) {
				String[] url_array = new String[arrList.size()];
				arrList.toArray(url_array);
				CommonHttpTouchThread r = null;
				// Both sender threads get this object as their callback, so URLs they return come
				// back through onResult and are saved again.
				if (netAllowed.equals("ALL")) {
					r = new CommonHttpTouchThread(context, url_array, this);
				} else if(netAllowed.equals("WIFI") || netAllowed.equals("PER_TIME")
						|| netAllowed.equals("PER_COUNT")) {
					r = new WifiHttpTouchThread(context, url_array, this);
				}
				if (r != null) {
					new Thread(r).start();
				} else {
					// No sender for this network type: keep the lines for a later send.
					for (String line : lines) {
						if (line != null && line.length() > 1) {
							this.saveLine(line);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 发送离线数据<br />
	 * 1、不满足发送条件，不做操作 <br />
	 * 2、如果没有数据要发送，直接置状态,等待下一时间<br />
	 * 
	 * @param netAllowed 允许发送的网络类型
	 * @param enableSendZip 是否以压缩包发送
	 */
	public void sendOfflineData(String netAllowed, boolean enableSendZip) {
		TLog.log("needZip=" + enableSendZip);
		// Both paths read and empty the storage file when they go on to send. The gzip path first
		// checks the network.
		if (enableSendZip) {
			TLog.log("------------------------_sendOfflineDataZip");
			sendZip(netAllowed);
		} else {
			TLog.log("------------------------_sendOfflineDataNormal");
			sendNormal(netAllowed);
		}
	}
	
	/**
	 * 将数据按行放入list中，处理在sd卡不可用或也没有没有root的异常情况
	 */
	private synchronized String[] readBehLines() {
		String line = "";
		// External storage is used only when sdCardReady is set and sdRootDir is non-empty and not
		// "null". Otherwise phone storage is read if it is ready and a context exists, and
		// otherwise nothing is read.
		if (!sdCardReady || sdRootDir == null || sdRootDir.length() <= 0 || sdRootDir.equalsIgnoreCase("null")) {
			if (phoneStorageReady && context != null) {
				line = readPhoneStorage(true);
			} else {
				line = "";
			}
		} else {
			line = this.readSdCard(true);
		}
		
		TLog.log("offline.read:" + line + ",issdok:" + sdCardReady + ",isphoneroot:" + phoneStorageReady + ",sdroot:" + sdRootDir);
		if (line != null && line.length() > 0) {
			String[] lineArray = line.split("\n");
			List<String> list = new ArrayList<String>();
			for (String l : lineArray) {
				// Example: "uuid=1\nXYZ" gives ["uuid=1", Enc.decode("XYZ")]. Trailing empty
				// segments are dropped by split.
				if (l.startsWith("uuid")) {
					list.add(l);
				} else {
					l = Enc.decode(l);
					list.add(l);
				}
			}
			if (list.size() < 1) {
				return null;
			}
			String[] array = new String[list.size()];
			list.toArray(array);
			return array;
		} else {
			return null;
		}
	}
	
	/**
	 * 如果sd卡可用，则优先存入sd卡，否则存入手机存储中
	 */
	public synchronized boolean saveLine(String line) {
		// Returns false when neither storage can be used. Phone storage also needs a non-empty
		// phoneRootDir.
		TLog.log("offline.save:" + line + ",issdok:" + sdCardReady + ",isphoneroot:" + phoneStorageReady + ",sdroot:" + sdRootDir + ",phoneRoot:" + phoneRootDir);
		Log.i("offline.save:" + line + ",issdok:" + sdCardReady + ",isphoneroot:" + phoneStorageReady + ",sdroot:" + sdRootDir + ",phoneRoot:" + phoneRootDir,
				"");
		
		// Same storage choice as readBehLines, so saved lines are read back from the same file.
		if (!sdCardReady || sdRootDir == null || sdRootDir.length() <= 0 || sdRootDir.equalsIgnoreCase("null")) {
			if (this.phoneStorageReady && context != null && phoneRootDir.length() > 0) {
				TLog.log("write phone storage");
				return saveToPhoneStorage(line);
			}
			return false;
		} else {
			TLog.log("write sdcard");
			return saveToSdCard(line);
		}
	}
	
	private boolean saveToSdCard(String line) {
		BufferedWriter out = null;
		try {
			// Missing folders are created on each write.
			File f_dir = new File(dataDir);
			if (!f_dir.exists()) {
				f_dir.mkdirs();
			}
			File f_file = new File(dataDir + "mydata.bin");
			List<String> list = new ArrayList<String>();
			float f = AndroidUtils.getSdCardFreeSpace();
			if (f_file.exists() && (f_file.length() > maxBytes || f <= 500)) {
				String nativeType = AndroidUtils.getNetworkType(context);
				if (context != null && Track.isEventEnabled() && nativeType != null && !nativeType.equalsIgnoreCase("null")) {
					sendOfflineData("ALL", true);
				} else {
					TLog.log("_saveLine2SDCardStorage文件大小超标，需要减半");
					String line2 = readSdCard(true);
					if (line2 != null && line2.length() > 0) {
						String[] lineArray = line2.split("\n");
						for (int i = lineArray.length / 2; i < lineArray.length; i++) {
							String l = lineArray[i];
							if (l == null) {
								continue;
							}
							l = l.trim();
							if (l.length() <= 0) {
								continue;
							}
							list.add(l);
						}
					}
				}
			}
			// The file is opened in append mode. Kept lines are still in their stored (encoded)
			// form, so they are written back unchanged.
			out = new BufferedWriter(new FileWriter(f_file, true));
			if (list.size() > 0) {
				for (String l : list) {
					out.write(l + "\n");
				}
			}
			// The new record always goes last, encoded.
			out.write(Enc.encode(line) + "\n");
			out.flush();
			return true;
		} catch (Throwable e) {
			TLog.logError("写离线文件失败", e);
			// Re-checking the mounts lets the next saveLine pick the other storage if external
			// storage has gone.
			refreshStorageRoots();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// Runs after both success and failure.
			setSending(true);
		}
	}
	
	/**
	 * 从sd卡离线数据文件中读取
	 * @param cleanAfterRead 读取之后是否清除原文件中的内容
	 * @return 每句话以\n分开
	 */
	private String readSdCard(boolean cleanAfterRead) {
		// Returns the whole file as UTF-8 text. Returns "" when the file is missing or reading
		// fails.
		TLog.log("cleanAfterRead="+cleanAfterRead);
		PrintWriter out = null;
		FileInputStream inStream = null;
		String result = "";
		File f_file = null;
		try {
			File f_dir = new File(dataDir);
			if (!f_dir.exists()) {
				f_dir.mkdirs();
			}
			f_file = new File(dataDir + "mydata.bin");
			if (f_file.exists()) {
				inStream = new FileInputStream(f_file);
				// One read sized by available(); for a local file this is normally its whole
				// length.
				byte[] buffer = new byte[inStream.available()];
				inStream.read(buffer);
				result = EncodingUtils.getString(buffer, "UTF-8");
			} else {
				return "";
			}
			return result;
		} catch (Throwable e) {
			TLog.logError("读取SDCard中的内容时发生异常1", e);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Throwable e) {
					TLog.logError("读取SDCard中的内容时发生异常2", e);
				} finally {
					// Truncation happens only when the stream was opened, i.e. the file existed.
					// It runs in finally, after the content is already held in result.
					if (cleanAfterRead && f_file != null) {
						// 清空文件内容
						try {
							out = new PrintWriter(new FileWriter(f_file, false));
							out.flush();
						} catch (Throwable e) {
							TLog.logError("读取SDCard中的内容时发生异常3", e);
						} finally {
							if (out != null) {
								out.close();
							}
						}
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Static context used by getPhoneRootPath; the constructor sets it.
	 */
	private static Context appContext = null;
	
	@SuppressLint("WorldWriteableFiles")
	private boolean saveToPhoneStorage(String line) {
		BufferedWriter out = null;
		try {
			File f_dir = new File(phoneRootDir);
			if (!f_dir.exists()) {
				f_dir.mkdirs();
			}
			File f_file = new File(phoneRootDir + "mydata.bin");
			List<String> list = new ArrayList<String>();
			float f = 0;
			// Errors in the size check are only printed, and the write still goes ahead.
			try {
				f = AndroidUtils.getPhoneFreeSpace();
				// Same rule as on external storage, but using phone free space and the phone file:
				// send everything if possible, otherwise keep the newer half.
				if (f_file.exists() && (f_file.length() > maxBytes || f <= 500)) {
					String nativeType = AndroidUtils.getNetworkType(context);
					if (context != null && Track.isEventEnabled() && nativeType != null && !nativeType.equalsIgnoreCase("null")) {
						sendOfflineData("ALL", true);
					} else {
						TLog.log("_saveLine2PhoneStorage文件大小超标，需要减半");
						String line2 = readPhoneStorage(true);
						if (line2 != null && line2.length() > 0) {
							String[] lineArray = line2.split("\n");
							for (int i = lineArray.length / 2; i < lineArray.length; i++) {
								String l = lineArray[i];
								if (l == null) {
									continue;
								}
								l = l.trim();
								if (l.length() <= 0) {
									continue;
								}
								list.add(l);
							}
						}
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			out = new BufferedWriter(new FileWriter(phoneRootDir + "mydata.bin", true));
			if (list.size() > 0) {
				for (String l : list) {
					out.write(l + "\n");
				}
			}
			out.write(Enc.encode(line) + "\n");
			out.flush();
			return true;
		} catch (Throwable e) {
			// Unlike the external-storage path, a failure here is not logged; the mounts are
			// re-checked and false is returned.
			refreshStorageRoots();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			setSending(true);
		}
	}
	
	/**
	 * When isClean is set, the file is truncated even if reading failed or the file was missing,
	 * which creates an empty file.
	 */
	protected String readPhoneStorage(boolean isClean) {
		PrintWriter out = null;
		String result = "";
		try {
			result = readPhoneFile("mydata.bin");
		} catch (Throwable e) {
			TLog.logError("读取手机存储中的内容时发生异常1", e);
		} finally {
			if (isClean) {
				try {
					out = new PrintWriter(new FileWriter(
							phoneRootDir + "mydata.bin",
							false));
					out.flush();
				} catch (Throwable e) {
					TLog.logError("读取手机存储中的内容时发生异常2", e);
				} finally {
					if (out != null) {
						out.close();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Decodes with the platform default charset. Returns "" for a missing or empty file or on
	 * error.
	 */
	private String readPhoneFile(String fileName) {
		String result = "";
		FileInputStream inStream = null;
		try {
			File fileCfg = new File(OfflineDataHandle.phoneRootDir + fileName);
			if (fileCfg.exists()) {
				inStream = new FileInputStream(fileCfg);
				int available = inStream.available();
				if (available < 1) {
					return result;
				}
				byte[] buffer = new byte[available];
				inStream.read(buffer);
				fileContent = new String(buffer);
				if (fileContent != null && !fileContent.equals("")) {
					result = fileContent;
				}
				return result;
			} else {
				return "";
			}
		} catch (Throwable e) {
			TLog.logError("读取手机存储中的内容时发生异常", e);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}
	
	/**
	 * 清理多长时间以前的文件 参数 dirPath 清理指定文件夹下的文件，不会清理子文件夹<br />
	 * 
	 * prefix 清理以prefix开头的文件<br />
	 * 
	 * minutes 清理多少分钟以前的文件
	 */
	private static void deleteOldFiles(
			 final String dirPath, 
			 final String prefix /* 以prefix开头的文件名 */, int minutes) {
		// Only files directly in dirPath whose names start with prefix are checked. Age uses whole
		// minutes, and a file is deleted only when its age is strictly greater: with 14400, a file
		// 14400.5 minutes old is kept and one 14401 minutes old is deleted. Any error in the loop
		// is logged.
		long curTime = System.currentTimeMillis();
		File file = new File(dirPath);
		try {
			if (file.exists()) {
				File[] fs = file.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						return filename.startsWith(prefix);
					}
				});
				for (File f : fs) {
					long lastModTime = f.lastModified();
					if ((curTime - lastModTime) / 1000 / 60 > minutes) {
						// 删除
						try {
							f.delete();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Throwable e) {
			TLog.log("清理多长时间以前的文件过程中出现该异常"+e);
		}
	}
	
	/**
	 * Works only when external storage is mounted. Files older than 14400 minutes are pruned
	 * before each write, then _img_ plus the hash is overwritten.
	 */
	public boolean cacheImage(String urlHashCode, byte[] data) {
		if (!sdCardReady) {
			return false;
		}
		FileOutputStream out = null;
		try {
			String rImgDir = this.dataDir + OfflineDataHandle.imgDirName + File.separator;
			File rImgDirFile = new File(rImgDir);
			if (!rImgDirFile.exists()) {
				rImgDirFile.mkdirs();
			}
			String IMG_PREFIX = "_img_";
			deleteOldFiles(rImgDir, IMG_PREFIX, 
					14400 // 10天
							);
			
			out = new FileOutputStream(
					new File(rImgDir + IMG_PREFIX + urlHashCode), false);
			out.write(data);
			out.flush();
			return true;
		} catch (Throwable e) {
			TLog.logError("cacheImg2SDCard failed", e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Reads the whole file in chunks of 1,000,000 bytes. Returns null when external storage is not
	 * ready, the file is missing, or reading fails.
	 */
	public byte[] loadImage(String urlHashCode) {
		if (!sdCardReady) {
			return null;
		}
		FileInputStream inStream = null;
		try {
			String rImgDir = this.dataDir + OfflineDataHandle.imgDirName + File.separator;
			File rImgDirFile = new File(rImgDir);
			if (!rImgDirFile.exists()) {
				rImgDirFile.mkdirs();
			}
			File f_file = new File(rImgDir + "_img_" + urlHashCode);
			if (f_file.exists()) {
				inStream = new FileInputStream(f_file);
				
				ByteArrayOutputStream b = new ByteArrayOutputStream();  
				byte[] buff = new byte[1024 * 1000];
				int len = -1;
				while( (len = inStream.read(buff)) > 0 ) {
					b.write(buff, 0, len);
				}
				b.close();  
				return b.toByteArray();
			} else {
				return null;
			}
		} catch (Throwable e) {
			TLog.logError("cacheImg2SDCard failed", e);
			return null;
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static String getSdRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	private static String getPhoneRootPath() {
		// Needs appContext to be set first.
		return appContext.getFilesDir().getPath();
	}
	
	/**
	 * sd卡是否被mount，这里需要捕捉异常“Unknown storage state: removed”
	 * 
	 * @return true表示是，反之为否也代表异常
	 */
	public static boolean isSdCardMounted() {
		try {
			// Returns true only for the MEDIA_MOUNTED state. Exceptions from the state query count
			// as not mounted.
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				return true; 
			} else {
				return false;
			}
		} catch (Throwable t) {
			TLog.logError("判断SDCard时异常", t);
		}
		return false;
	}
	
	/*
	 * 刷新一下两种存储是否可用
	 */
	protected static void refreshStorageRoots() {
		// When external storage is not mounted, sdRootDir keeps its earlier value; callers check
		// sdCardReady first. Roots are trimmed and given a trailing separator, e.g. "/data/files"
		// becomes "/data/files/".
		try {
			OfflineDataHandle.sdCardReady = isSdCardMounted();
			if (sdCardReady) {
				OfflineDataHandle.sdRootDir = getSdRootPath();
				if (OfflineDataHandle.sdRootDir != null) {
					OfflineDataHandle.sdRootDir = OfflineDataHandle.sdRootDir.trim();
					if (!OfflineDataHandle.sdRootDir.endsWith(File.separator)) {
						OfflineDataHandle.sdRootDir += File.separator;
					}
				} else {
					OfflineDataHandle.sdRootDir = "";
				}
			}
		} catch (Throwable t) {
			OfflineDataHandle.sdCardReady = false;
			TLog.logError("检查 sd卡是否mount失败", t);
		}
		
		try {
			OfflineDataHandle.phoneStorageReady = AndroidUtils.isPhoneStorageAvailable();
			if (OfflineDataHandle.phoneStorageReady) {
				OfflineDataHandle.phoneRootDir = getPhoneRootPath();
				if (OfflineDataHandle.phoneRootDir != null) {
					OfflineDataHandle.phoneRootDir = OfflineDataHandle.phoneRootDir.trim();
					if (!OfflineDataHandle.phoneRootDir.endsWith(File.separator)) {
						OfflineDataHandle.phoneRootDir += File.separator;
					}
				} else {
					OfflineDataHandle.phoneRootDir = "";
				}
			}
		} catch (Exception e) {
			OfflineDataHandle.phoneStorageReady = false;
			TLog.logError("检查手机是否root失败", e);
		}
		TLog.log("SD卡存储支持：" + sdCardReady + "手机内存支持："
				+ phoneStorageReady + ",sdcard root:" + OfflineDataHandle.sdRootDir
				+ ",phoneRoot root:" + OfflineDataHandle.phoneRootDir);
	}
	
	/**
	 * Reads dataDir/mydata.bin without clearing it. Returns false when the file is missing.
	 * Returns true when the newline count reaches the max count minus one: with "50", 49 lines
	 * trigger a send.
	 */
	protected boolean sdCardReachedLimit(String netAllowed) {
		String line = null;
		FileInputStream inStream = null;
		File f_file = null;
		try {
			File f_dir = new File(this.dataDir);
			if (!f_dir.exists()) {
				f_dir.mkdirs();
			}
			f_file = new File(dataDir
					+ "mydata.bin");
			if (f_file.exists()) {
				inStream = new FileInputStream(f_file);
				byte[] buffer = new byte[inStream.available()];
				inStream.read(buffer);
				line = EncodingUtils.getString(buffer, "UTF-8");
			} else {
				return false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Throwable e) {
					TLog.logError("_readLine2SDCardStorage异常", e);
				}
			}
		}
		// 控制条数
		if (line.split("\n").length >= (Integer.parseInt(BehSendThread.getMax_Count()) - 1)) {
			TLog.log("满足发送条数限制，发送......");
			return true;
		}
		return false;
	}
	
	private boolean phoneReachedLimit(String netAllowed) {
			String lines = readPhoneFile("mydata.bin");
			// An empty file still splits into one element, so the count is at least 1.
			String[] array = lines.split("\n");
			int a = array.length;
			System.out
					.println(a+"--------------------------------------------------------------------");
			if (a >= (Integer.parseInt(BehSendThread.getMax_Count()) - 1)) {
				TLog.log("满足发送条数限制，发送......");
				return true;
			}
			return false;
	}
	
	/**
	 * 是否需要发送离线数据
	 * @param netAllowed 以网络类型
	 * @return true表示离线数据条数达到发送限制
	 */
	public synchronized boolean readAllStorage(String netAllowed) {
		// Uses the same storage choice as saveLine. It only counts records against the send
		// threshold and never clears or sends anything.
		TLog.log("_readAllStorage" + netAllowed + ",issdok:" + sdCardReady + ",sdroot:"
				+ sdRootDir);
		// 查看sd卡是否可用
		if (!sdCardReady || sdRootDir == null || sdRootDir.length() <= 0 || sdRootDir.equalsIgnoreCase("null")) {
			if (this.phoneStorageReady && context != null) {
				TLog.log("read phone storag...._readAllStoragee");
				return phoneReachedLimit(netAllowed);
			}
			return false;
		} else {
			TLog.log("read sdcard...._readAllStorage");
			return sdCardReachedLimit(netAllowed);
		}
	}
}
