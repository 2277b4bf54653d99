/*
 * Downloads a file over HTTP or HTTPS into one local file, with pause and resume. The server
 * replies with a JSON object whose status must be 0 and whose navi_data field carries the file
 * body as Base64. The decoded bytes are written to the file, either from scratch or appended after
 * a check that the new data overlaps the existing tail. Callers drive it through start, continued
 * and pause, which share the volatile mBPause flag with the download loop; the loop polls the flag
 * to stop early. Progress and outcome go out as Handler messages whose what is one of the codes
 * listed on the class and whose obj is the nType given at construction; the same code is returned
 * to the caller.
 */
package com.jalnovio.navi.imagepack;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.log.AppLogger;

import com.jalnovio.navi.util.DesUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler message codes: 778 invalid URL, 779 finished, 780 error,
 * 781 cancelled, 782 file not creatable, 783 cannot resume, 786 started,
 * 787 progress, 788 resumed, 789 license error, 790 storage full.
 */
public final class ToolUpdate {

	/**
	 * Chunk size for copying decoded bytes to the file; progress messages fire every fourth chunk,
	 * so every 4096 bytes.
	 */
	private static final int BUFFER_SIZE = 1024;
	public static final String ACTION_PROGRESS_DOWNLOAD = "DOWNLOAD";
	/**
	 * Bytes written during the current download call only; reset at its start, unlike count.
	 */
	private long lFlow = 0;
	/**
	 * True while idle or paused, false while a download runs. start and continued clear it; pause
	 * and the finishing paths set it. Messages other than start, resume, cancellation, licence and
	 * storage-full are only sent while it is false, so a download stopped by pause reports nothing
	 * further but 781.
	 */
	private volatile boolean mBPause = true;
	private File file = null;
	private Intent intent;
	/**
	 * Bytes held in the target file: seeded from its length, reset by start, set by continued and
	 * raised by each streamed chunk.
	 */
	private long count;
	private Handler m_handler;
	/**
	 * Caller's tag for the download kind; sent as obj on every message, and values 4 and 5 select
	 * the buffered write path.
	 */
	private int nType = 0;
	private Context context;

	public ToolUpdate(File filePath, String fileName, Handler handler,
			int ntype, Context context) {
		// The file may already hold a partial download, so count starts at its current length.
		file = new File(filePath, fileName);
		intent = new Intent(ACTION_PROGRESS_DOWNLOAD);
		count = file.length();
		m_handler = handler;
		nType = ntype;
		this.context = context;

	}

	public long getCount() {
		return count;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Moves the file into directory path when it lives elsewhere. A non-empty file is renamed, and
	 * if the rename fails nothing changes. After a successful rename the old path no longer
	 * exists, so the delete below only removes an empty file left behind; the object then points
	 * at the new location and count is recomputed from it.
	 */
	public void changePath(File path) {
		// 如果不相等
		if (!file.getParent().equals(path.getAbsolutePath())) {
			// 生成新文件
			File newPath = new File(path, file.getName());
			if (file != null && file.length() > 0) {
				if (!file.renameTo(newPath)) {
					return;
				}
			}
			file.delete();
			file = newPath;
			count = file.length();
		}
	}

	/* rename */
	public void reNameTo(File path) {
		// Here path is the full target file, not a directory. The file is renamed to it only when
		// non-empty, and count ends as the length of whichever file the object then points to.
		if (!file.getParent().equals(path.getAbsolutePath())) {
			if (file != null && file.length() > 0) {
				if (file.renameTo(path)) {
					file = path;
				}
			}
			count = file.length();
		}
	}

	/**
	 * checkFile
	 * 
	 * @param suffix
	 * @return 判断文件是否存在且以该后缀结尾
	 */
	public boolean checkFile(String suffix) {
		return file.exists() && file.getName().endsWith(suffix);
	}

	/**
	 * Resume offset: the current length of the file, or 0 when it does not exist.
	 */
	public long getPosition() {
		if (file.exists()) {
			return file.length();
		} else {
			return 0;
		}
	}

	/**
	 * Whether a paused download with partial data can be resumed
	 * 
	 * @return
	 */
	public boolean canContinue() {
		// True only when a partial file exists and no download is running.
		return file.exists() && file.length() > 0 && mBPause;
	}

	public boolean isDownloading() {
		return !mBPause;
	}

	/**
	 * Runs one request and the write that follows on the calling thread, returning the code it
	 * also reports. lStart is the number of bytes already in the file, 0 for a fresh download.
	 */
	private int download(long lStart, String url) {
		lFlow = 0;
		// The network type is joined with '&', so the incoming url must already contain a query
		// string.
		url = url + "&NetType=" + getNetworkType(context);
		AppLogger.getInstance().log(" Image start  15  =  " + url);
		// Anything that is not an http or https URL ends here with 778.
		if (!URLUtil.isNetworkUrl(url)) {

			AppLogger.getInstance().log(" Image start  16  =  " + url);

			if (!mBPause)
				m_handler
						.sendMessage(m_handler.obtainMessage(
								778,
								Integer.valueOf(nType)));
			mBPause = true;
			return 778;
		} else {
			// URL http 返回 Base64 解码 需要存储器
			long lBegin = lStart - 10;

			AppLogger.getInstance().log(" Image start  17  =  ");
			try {
				// The request starts 10 bytes before the end of the partial file, so those bytes
				// can be compared with the start of the new payload. For a fresh start lStart is
				// 0, giving -10, clamped here to 0. Example: a 5000-byte partial file gives lBegin
				// 4990 and a Range of bytes=4990.
				if (lBegin < 0) {
					lBegin = 0;
				}
				// A missing file is created with owner-only permissions. NoSuchMethodError is
				// caught so that platforms lacking these File methods still continue.
				if (!file.exists()) {
					file.createNewFile();
					try
					{
						file.setExecutable(true, true);
						file.setReadable(true, true);
						file.setWritable(true, true);
					}catch(NoSuchMethodError e)
					{
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				// The file could not be created: report 782 and mark idle.
				AppLogger.getInstance().log(
						" Image start  18  =  " + e.getMessage());
				AppLogger.getInstance().log(
						" Image start  19  =  " + e.toString());
				e.printStackTrace();
				if (!mBPause)
					m_handler.sendMessage(m_handler.obtainMessage(
							782,
							Integer.valueOf(nType)));
				mBPause = true;
				return 782;
			}

			FileOutputStream fileOutput = null;
			FileInputStream fileInput = null;
			InputStream inputStream = null;
			HttpURLConnection urlConnection;
			// This flag picks the HTTPS or plain HTTP branch. Both send the same headers and parse
			// the reply the same way; they differ only in connection class and log tags.
			boolean isHttps = ConfigManager.getInstance().getBoolParam(
					ConfigManager.ConfigKey.isHTTPS);
			if (isHttps) {
				HttpsURLConnection connection = null;
				try {
					connection = (HttpsURLConnection) new URL(url)
							.openConnection();
					// Every header value is read from ConfigManager at request time.
					connection.setRequestProperty("user-agent",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.UserAgent));
					connection.setRequestProperty("x-up-devcap-appinfo",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.AppInfo));
					// The IMSI header is sent only when a value is configured. It goes through
					// DesUtil.encryptDes, and the plain value is sent instead if that throws.
					if (!TextUtils.isEmpty(ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.IMSI))) {
						try {
							connection.setRequestProperty("x-up-imsi",
									DesUtil.encryptDes(ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.IMSI)));
						} catch (Exception e) {
							connection.setRequestProperty("x-up-imsi",
									ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.IMSI));
						}
					}
					connection.setRequestProperty("x-up-calling-line-id",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.MDN));
					connection.setRequestProperty("x-up-sdk-version",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.SDK));
					connection.setRequestProperty("x-up-agent",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.UserAgent));
					connection.setRequestProperty("x-up-mdn", ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.MDN));
					connection.setRequestProperty("x-up-devcap-platform-id",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.Model));
					connection.setRequestProperty("x-up-devcap-brewlicense",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.License));
					connection.setRequestProperty("x-up-hostip",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.HostIP));
				} catch (Exception e) {
					// Failure while opening or configuring the connection gives 780.
					AppLogger.getInstance().log(
							" Image start  20  =  " + e.getMessage());
					AppLogger.getInstance().log(
							" Image start  21  =  " + e.toString());
					if (!mBPause)
						m_handler.sendMessage(m_handler.obtainMessage(
								780,
								Integer.valueOf(nType)));
					return 780;
				}
				// Keeps the chosen connection so the write phase can disconnect it on
				// cancellation.
				urlConnection = connection;
				try {
					// With an offset, the Range header asks for data from lBegin and the existing
					// file is opened for reading to check the overlap. Otherwise the file is
					// opened for writing, which truncates it.
					if (lBegin > 0) {
						// 在File后面跟着一个stream对象来判断从哪开始继续下载
						connection.setRequestProperty("RANGE", "bytes="
								+ lBegin);
						fileInput = new FileInputStream(file);
					} else {
						fileOutput = new FileOutputStream(file);
					}
					StringBuffer sb = new StringBuffer("");

					// getInputStream sends the request. The body is read line by line and joined
					// without line breaks before parsing.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									connection.getInputStream()));

					String line;
					while ((line = reader.readLine()) != null) {
						byte[] temp = line.getBytes();
						line = new String(temp, "UTF-8");
						sb.append(line);
					}
					reader.close();

					// A body that is not JSON leaves jsonObject null and is reported as 780 by the
					// else branch below.
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(sb.toString());
					} catch (JSONException e1) {
						connection.disconnect();
						e1.printStackTrace();
					}

					if (jsonObject != null) {
						int status = 0;
						// A missing or non-integer status throws and gives 780, as does any
						// nonzero status.
						try {
							status = jsonObject.getInt("status");
						} catch (JSONException e1) {
							connection.disconnect();

							AppLogger.getInstance().log(
									" Image start  23  =  " + e1.getMessage());
							AppLogger.getInstance().log(
									" Image start  24  =  " + e1.toString());
							return notifyError(780);
						}
						if (status != 0) {
							connection.disconnect();

							AppLogger.getInstance().log(
									" Image start  25  =  " + status);
							return notifyError(780);
						}
						// 断点续传，转码Base64
						String strInStream = jsonObject.get("navi_data")
								.toString();
						// A navi_data value starting with "error" is a server-side failure and
						// gives 780.
						if (strInStream.startsWith("error")) {

							AppLogger.getInstance().log(
									" Image start  26  =  ");
							return notifyError(780);
						}

						// The whole payload is decoded in memory. inputStream then feeds both the
						// overlap check and the write phase.
						byte[] base_bytes = Base64.decode(strInStream,
								Base64.DEFAULT);
						inputStream = new ByteArrayInputStream(base_bytes);

						// 判断头文件是否一致
						if (lBegin > 0) {
							// The 10 file bytes at lBegin must equal the first 10 decoded bytes,
							// or the server's data does not continue this file and 783 is
							// returned. Any read failure here also gives 783.
							byte[] CHARS_OLD = new byte[10];
							byte[] CHARS_NEW = new byte[10];
							try {
								// 文件的头部和开始继续的一致
								fileInput.skip(lBegin);
								fileInput.read(CHARS_OLD);
								inputStream.read(CHARS_NEW);
							} catch (Exception e) {
								AppLogger.getInstance().log(
										" Image start  27  =  "
												+ e.getMessage());
								AppLogger.getInstance().log(
										" Image start  28  =  " + e.toString());
								if (!mBPause)
									m_handler.sendMessage(m_handler
											.obtainMessage(
													783,
													Integer.valueOf(nType)));
								return 783;
							}
							// mBPause is checked on each of the 10 comparisons so a pause during
							// the check returns 781. That message is sent unconditionally because
							// the flag is already true.
							for (int i = 0; i < 10; i++) {
								AppLogger.getInstance().log(
										" Image start  29  =  " + mBPause);
								if (mBPause) {
									if (fileInput != null)
										try {
											fileInput.close();
											fileInput = null;
										} catch (IOException e) {
											e.printStackTrace();
										}
									if (inputStream != null) {
										try {
											inputStream.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									m_handler.sendMessage(m_handler
											.obtainMessage(
													781,
													Integer.valueOf(nType)));
									return 781;
								}
								if (CHARS_OLD[i] != CHARS_NEW[i]) {
									if (fileInput != null)
										try {
											fileInput.close();
											fileInput = null;
										} catch (IOException e) {
											e.printStackTrace();
										}
									if (inputStream != null) {
										try {
											inputStream.close();
										} catch (IOException e) {
											e.printStackTrace();
											AppLogger.getInstance()
													.log(" Image start  30  =  "
															+ e.getMessage());
											AppLogger.getInstance()
													.log(" Image start  31  =  "
															+ e.toString());
										}
									}
									if (!mBPause)
										m_handler
												.sendMessage(m_handler
														.obtainMessage(
																783,
																Integer.valueOf(nType)));
									return 783;
								}
							}
						}

						// The overlap is verified; the file is no longer read.
						if (fileInput != null)
							try {
								fileInput.close();
								fileInput = null;
							} catch (IOException e) {
								AppLogger.getInstance().log(
										" Image start  32  =  "
												+ e.getMessage());
								AppLogger.getInstance().log(
										" Image start  33  =  " + e.toString());
								e.printStackTrace();
							}
					} else {
						// The body was not JSON.
						connection.disconnect();

						AppLogger.getInstance().log(" Image start  22  =  ");
						return notifyError(780);
					}
				} catch (Exception e) {
					// Any other failure, including network errors from getInputStream, gives 780
					// and marks idle.
					e.printStackTrace();
					AppLogger.getInstance().log(
							" Image start  34  =  " + e.getMessage());
					AppLogger.getInstance().log(
							" Image start  35  =  " + e.toString());
					if (!mBPause)
						m_handler.sendMessage(m_handler.obtainMessage(
								780,
								Integer.valueOf(nType)));
					mBPause = true;
					return 780;
				} finally {
					// fileOutput stays open when a payload was decoded, because the write phase
					// needs it. It is closed here only if the request ended without one.
					try {
						if (fileInput != null) {
							fileInput.close();
							fileInput = null;
						}
						if (fileOutput != null && inputStream == null) {
							fileOutput.close();
							fileOutput = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// Plain HTTP path. It takes the same steps as the HTTPS branch above, including
				// the header set, JSON checks, overlap comparison and cleanup rules.
				HttpURLConnection connection = null;

				try {
					connection = (HttpURLConnection) new URL(url)
							.openConnection();
					connection.setRequestProperty("user-agent",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.UserAgent));
					connection.setRequestProperty("x-up-devcap-appinfo",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.AppInfo));
					if (!TextUtils.isEmpty(ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.IMSI))) {
						try {
							connection.setRequestProperty("x-up-imsi",
									DesUtil.encryptDes(ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.IMSI)));
						} catch (Exception e) {
							connection.setRequestProperty("x-up-imsi",
									ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.IMSI));
						}
					}
					connection.setRequestProperty("x-up-calling-line-id",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.MDN));
					connection.setRequestProperty("x-up-sdk-version",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.SDK));
					connection.setRequestProperty("x-up-agent",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.UserAgent));
					connection.setRequestProperty("x-up-mdn", ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.MDN));
					connection.setRequestProperty("x-up-devcap-platform-id",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.Model));
					connection.setRequestProperty("x-up-devcap-brewlicense",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.License));
					connection.setRequestProperty("x-up-hostip",
							ConfigManager.getInstance().getParam(ConfigManager.ConfigKey.HostIP));
				} catch (Exception e) {
					AppLogger.getInstance().log(
							" Image start  50  =  " + e.getMessage());
					AppLogger.getInstance().log(
							" Image start  51  =  " + e.toString());
					if (!mBPause)
						m_handler.sendMessage(m_handler.obtainMessage(
								780,
								Integer.valueOf(nType)));
					return 780;
				}
				urlConnection = connection;
				try {
					if (lBegin > 0) {
						connection.setRequestProperty("RANGE", "bytes="
								+ lBegin);
						fileInput = new FileInputStream(file);
					} else {
						fileOutput = new FileOutputStream(file);
					}
					StringBuffer sb = new StringBuffer("");

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									connection.getInputStream()));

					String line;
					while ((line = reader.readLine()) != null) {
						byte[] temp = line.getBytes();
						line = new String(temp, "UTF-8");
						sb.append(line);
					}
					reader.close();

					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(sb.toString());
					} catch (JSONException e1) {
						connection.disconnect();
						e1.printStackTrace();
					}

					if (jsonObject != null) {
						int status = 0;
						try {
							status = jsonObject.getInt("status");
						} catch (JSONException e1) {
							connection.disconnect();

							AppLogger.getInstance().log(
									" Image start  53  =  ");
							return notifyError(780);
						}
						if (status != 0) {
							connection.disconnect();

							AppLogger.getInstance().log(
									" Image start  54  =  " + status);
							return notifyError(780);
						}

						// 断点续传，转码Base64
						String strInStream = jsonObject.get("navi_data")
								.toString();
						if (strInStream.startsWith("error")) {

							AppLogger.getInstance().log(
									" Image start  55  =  " + strInStream);
							return notifyError(780);
						}

						byte[] base_bytes = Base64.decode(strInStream,
								Base64.DEFAULT);
						inputStream = new ByteArrayInputStream(base_bytes);

						// 判断头文件是否一致
						if (lBegin > 0) {
							byte[] CHARS_OLD = new byte[10];
							byte[] CHARS_NEW = new byte[10];
							try {
								// 文件的头部和开始继续的一致
								fileInput.skip(lBegin);
								fileInput.read(CHARS_OLD);
								inputStream.read(CHARS_NEW);
							} catch (Exception e) {
								AppLogger.getInstance().log(
										" Image start  56  =  "
												+ e.getMessage());
								AppLogger.getInstance().log(
										" Image start  57  =  " + e.toString());
								if (!mBPause)
									m_handler.sendMessage(m_handler
											.obtainMessage(
													783,
													Integer.valueOf(nType)));
								return 783;
							}
							for (int i = 0; i < 10; i++) {
								if (mBPause) {
									if (fileInput != null)
										try {
											fileInput.close();
											fileInput = null;
										} catch (IOException e) {
											e.printStackTrace();
										}
									if (inputStream != null) {
										try {
											inputStream.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									m_handler.sendMessage(m_handler
											.obtainMessage(
													781,
													Integer.valueOf(nType)));
									return 781;
								}
								if (CHARS_OLD[i] != CHARS_NEW[i]) {
									if (fileInput != null)
										try {
											fileInput.close();
											fileInput = null;
										} catch (IOException e) {
											e.printStackTrace();
										}
									if (inputStream != null) {
										try {
											inputStream.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
									if (!mBPause)
										m_handler
												.sendMessage(m_handler
														.obtainMessage(
																783,
																Integer.valueOf(nType)));
									return 783;
								}
							}
						}

						if (fileInput != null)
							try {
								fileInput.close();
								fileInput = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
					} else {
						connection.disconnect();

						AppLogger.getInstance().log(" Image start  52  =  ");
						return notifyError(780);
					}
				} catch (Exception e) {
					AppLogger.getInstance().log(
							" Image start  58  =  " + e.getMessage());
					AppLogger.getInstance().log(
							" Image start  59  =  " + e.toString());
					e.printStackTrace();
					if (!mBPause)
						m_handler.sendMessage(m_handler.obtainMessage(
								780,
								Integer.valueOf(nType)));
					mBPause = true;
					return 780;
				} finally {
					try {
						if (fileInput != null) {
							fileInput.close();
							fileInput = null;
						}
						if (fileOutput != null && inputStream == null) {
							fileOutput.close();
							fileOutput = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				// On resume the file is reopened for append. A fresh download reuses the
				// truncating stream opened before the request.
				if (lBegin > 0) {
					// 进入循环下载
					fileOutput = new FileOutputStream(file, true);
				}
				byte[] buffer = new byte[BUFFER_SIZE];

				int osread = 0;
				// This local count shadows the field and counts chunks, while this.count counts
				// bytes.
				int count = 0;
				ByteArrayOutputStream baos = null;
				// resource 特殊处理
				if (nType == 4
						|| nType == 5) {
					// Types 4 and 5 gather the whole payload before writing, so an error marker
					// can be checked and nothing partial is written.
					baos = new ByteArrayOutputStream();
					while ((osread = inputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, osread);
					}
					byte[] by = baos.toByteArray();
					try {
						baos.close();
					} catch (IOException e) {
						if (isHttps) {
							AppLogger.getInstance().log(
									" Image start  36  =  " + e.getMessage());
							AppLogger.getInstance().log(
									" Image start  37  =  " + e.toString());
						}
						e.printStackTrace();
					}
					// Payloads of 4 bytes or fewer give 780. Longer ones whose first bytes, up to
					// 11, read error=80001 or error=80002 give 789, sent even when paused.
					// Example: a 7-byte payload yields a 7-character string, which can never equal
					// either 11-character marker, so it is written as data.
					if (by.length > 4) {
						String nErrorCode = new String(by, 0, Math.min(by.length, 11));
						if (nErrorCode.equals("error=80001")
								|| nErrorCode.equals("error=80002")) {

							if (isHttps) {
								m_handler.sendMessage(m_handler.obtainMessage(
										789,
										Integer.valueOf(nType)));
								AppLogger.getInstance().log(
										" Image start  39  =  " + nErrorCode);
							} else {
								AppLogger.getInstance().log(
										" Image start  60  =  " + nErrorCode);
								m_handler.sendMessage(m_handler.obtainMessage(
										789,
										Integer.valueOf(nType)));
							}
							return 789;
						}
					} else {
						if (!mBPause)
							m_handler.sendMessage(m_handler.obtainMessage(
									780,
									Integer.valueOf(nType)));
						mBPause = true;

						if (isHttps)
							AppLogger.getInstance().log(" Image start  38  =  ");
						return 780;
					}

					if (isHttps)
						AppLogger.getInstance().log(
								" Image start  40  =  " + mBPause);
					// A pause noticed after buffering returns 781 with nothing written and drops
					// the connection.
					if (mBPause) {
						fileOutput.flush();
						try {
							inputStream.close();
							inputStream = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							fileOutput.close();
							fileOutput = null;
						} catch (IOException e) {
							e.printStackTrace();
						}
						urlConnection.disconnect();
						m_handler.sendMessage(m_handler.obtainMessage(
								781,
								Integer.valueOf(nType)));
						return 781;
					}

					// Only types 4 and 5 reach this branch, so the buffered bytes are always
					// written.
					switch (nType) {
					case 4:
					case 5:
						fileOutput.write(by, 0, by.length);
						break;
					}
					fileOutput.flush();

					try {
						inputStream.close();
						inputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fileOutput.close();
						fileOutput = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
					synchronized (this) {
						// Holds the download for 200 ms on this object's monitor before completion
						// is reported. wait requires holding that monitor, and a notify on this
						// object would end the pause sooner.
						wait(200);
					}

				} else {
					// Other types are copied in 1024-byte chunks. mBPause is checked before each
					// write, so a pause stops within one chunk and leaves the bytes already
					// written for a later continued.
					while ((osread = inputStream.read(buffer)) != -1) {

						if (mBPause) {
							fileOutput.flush();
							try {
								inputStream.close();
								inputStream = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								fileOutput.close();
								fileOutput = null;
							} catch (IOException e) {
								e.printStackTrace();
							}
							urlConnection.disconnect();
							m_handler.sendMessage(m_handler.obtainMessage(
									781,
									Integer.valueOf(nType)));
							return 781;
						}
						fileOutput.write(buffer, 0, osread);
						this.count += osread;
						lFlow += osread;
						count += 1;
						// Example: after the fourth chunk, 4096 bytes in, a 787 progress message
						// is sent and the file flushed, then again at 8192 bytes.
						if ((count % 4) == 0) { // 每4块通知一次进度
							if (!mBPause)
								m_handler.sendMessage(m_handler.obtainMessage(
										787,
										Integer.valueOf(nType)));

							fileOutput.flush();
						}
					}
					fileOutput.flush();

					try {
						inputStream.close();
						inputStream = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fileOutput.close();
						fileOutput = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
					synchronized (this) {
						wait(200);
					}
				}
			} catch (Exception e) { // 下载失败
				// A message containing ENOSPC or EDQUOT, in any case, means storage is full. That
				// gives 790, sent whether or not a pause is in effect.
				String error = e.getMessage();

				if (isHttps) {
					AppLogger.getInstance().log(
							" Image start  41  =  " + e.getMessage());
					AppLogger.getInstance().log(
							" Image start  42  =  " + e.toString());
				} else {
					AppLogger.getInstance().log(
							" Image start  61  =  " + e.getMessage());
					AppLogger.getInstance().log(
							" Image start  62  =  " + e.toString());
				}
				if (error != null
						&& (error.toUpperCase().contains("ENOSPC") || error
								.toUpperCase().contains("EDQUOT")))
				{ // 存储空间不足
					m_handler.sendMessage(m_handler.obtainMessage(
							790,
							Integer.valueOf(nType)));
					return 790;
				}
				e.printStackTrace();
				if (!mBPause)
					m_handler.sendMessage(m_handler.obtainMessage(
							780,
							Integer.valueOf(nType)));
				mBPause = true;
				return 780;
			} finally {
				// Closes whatever is still open on every exit from the write phase, including the
				// early returns above.
				try {
					if (fileOutput != null) {
						fileOutput.close();
						fileOutput = null;
					}
					if (inputStream != null) {
						inputStream.close();
						inputStream = null;
					}
					if (fileInput != null) {
						fileInput.close();
						fileInput = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Normal completion reports 779 and marks idle.
			if (!mBPause)
				m_handler.sendMessage(m_handler.obtainMessage(
						779,
						Integer.valueOf(nType)));
			mBPause = true;
			return 779;
		}

	}

	/**
	 * Starts downloading file
	 */
	public int start(String url) {
		// mBPause is cleared before 786 is sent. download(0) then clamps its offset to 0 and
		// truncates the file. The call blocks until the download ends, so pause must come from
		// another thread.
		mBPause = false;
		count = 0;

		AppLogger.getInstance().log(" Image start  14 =  ");

		m_handler.sendMessage(m_handler.obtainMessage(
				786,
				Integer.valueOf(nType)));

		return download(0, url);
	}

	/**
	 * Resume file downloading
	 */
	public int continued(String url) {
		mBPause = false;
		// count is seeded with the bytes already on disk. Example: with 5000 bytes present,
		// download is called with 5000 and requests from 4990.
		count = getPosition();
		m_handler.sendMessage(m_handler.obtainMessage(
				788,
				Integer.valueOf(nType)));
		return download(getPosition(), url);
	}

	public void pause() {
		// stop download
		mBPause = true;
	}

	private int notifyError(int code) {
		// Reports code only while a download is active, then marks idle; the code is returned for
		// the caller to pass on.
		if (!mBPause)
			m_handler.sendMessage(m_handler.obtainMessage(code,
					Integer.valueOf(nType)));
		mBPause = true;
		return code;
	}

	// 还原文件名称
	public File restoreFileName(File path) {
		// Moves the file into directory path like changePath, but returns the resulting file. If
		// the rename fails while the file still exists, the old file is returned untouched. count
		// is not updated here.
		if (!file.getParent().equals(path.getAbsolutePath())) {
			File newPath = new File(path, file.getName());
			if (!file.renameTo(newPath) && file.exists()) {
				return file;
			}
			file.delete();
			file = newPath;
		}
		return file;
	}

	// 删除文件
	public boolean delete() {
		return file.delete();
	}

	// 此方法将URL转换为相应的标识符
	@SuppressWarnings("unused")
	private String Url2Type(String Url) {
		String type = null;
		String[] jHeadDivide = Url.split("FILENAME=");
		if (jHeadDivide.length == 2) {
			if (jHeadDivide[1].endsWith(".irf")) {
				type = "TTS";
			} else if (jHeadDivide[1].equalsIgnoreCase("GPS_ti_help.png")) {
				type = "GPSTEST";
			} else if (jHeadDivide[1].endsWith(".png")) {
				if (jHeadDivide[0].contains("APP=boot")
						|| jHeadDivide[1].contains("APP=boot")) {
					type = "FlashBoot";
				}
			} else if (jHeadDivide[1].contains("&")) {
				String[] jApkDivide = jHeadDivide[1].split("&");
				if (jApkDivide != null
						&& jApkDivide.length > 0
						&& jApkDivide[0].endsWith(".apk")) {
					type = "UpdateAPK";
				}
			}
		}
		return type != null ? type : Url;
	}

	//获取网络类型
	public static int getNetworkType(Context context)
	{
		// Returns 0 for a mobile network and 1 for Wi-Fi, each only when connected or connecting.
		// Any other case gives -1, including no connectivity service or no active network. The
		// value is sent as NetType by download.
		ConnectivityManager connMgr=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connMgr==null)
		{
			return -1;
		}
		NetworkInfo activeNetInfo=connMgr.getActiveNetworkInfo();
		if(activeNetInfo==null)
		{
			return-1;
		}
		int netType=activeNetInfo.getType();
		if(netType==ConnectivityManager.TYPE_MOBILE)
		{
			NetworkInfo.State state=activeNetInfo.getState();
			if(state==NetworkInfo.State.CONNECTED||state==NetworkInfo.State.CONNECTING)
			{
				return 0;
			}
		}
		if(netType==ConnectivityManager.TYPE_WIFI)
		{
			NetworkInfo.State state=activeNetInfo.getState();
			if(state==NetworkInfo.State.CONNECTED||state==NetworkInfo.State.CONNECTING)
			{
				return 1;
			}
		}
		return -1;
	}
}
