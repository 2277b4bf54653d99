/*
 * Uploads a crash log file, and the request has no parameters of its own. getPostBuffer reads the
 * whole file and gzip-compresses it in memory to form the post body. When needPostEncryption() is
 * true, it first encrypts the compressed bytes with AESUtil. The result is the status string from
 * the reply JSON.
 */
package com.autonavi.cmccmap.net.ap.requester.crash_log;

import android.content.Context;

import com.autonavi.cmccmap.encrypt.AESUtil;
import com.autonavi.jalnovio.net.ap.BaseApRequester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLogUploadRequester extends BaseApRequester<Void, String> {

	/**
	 * The file whose bytes make up the whole request body; it is opened again each time
	 * getPostBuffer runs.
	 */
	private File mfile;

	/**
	 * 构造函数
	 *
	 * @param context
	 *            上下文
	 */
	public CrashLogUploadRequester(Context context, File file) {
		super(context);
		mfile = file;
	}

	/**
	 * 序列化请求参数
	 *
	 * @param tExtraParam
	 * @return
	 * @throws IOException
	 */
	@Override
	protected String serialize(Void tExtraParam) throws IOException {
		return null;
	}

	/**
	 * The serialization string is ignored, and the body comes from mfile alone. A missing file
	 * returns null. Read errors are only logged, so a file read only in part still yields a
	 * compressed body of the bytes read.
	 */
	@Override
	protected byte[] getPostBuffer(String serialization_string) {
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(mfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		int size = 0;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzipOutputStream = null;
		try {
			gzipOutputStream = new GZIPOutputStream(bos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			while (true) {
				int i = fileInputStream.read(buffer);
				if (i == -1) {
					break;
				}
				gzipOutputStream.write(buffer, 0, i);
				size += i;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


		// finish writes the gzip trailer into bos, which must happen before toByteArray reads it.
		// The finally block closes both streams whether or not finishing succeeded.
		try {
			gzipOutputStream.flush();
			gzipOutputStream.finish();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (gzipOutputStream != null) {
				try {
					gzipOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		byte[] tmp = bos.toByteArray();
		byte[] ret = null;
		// the body is encrypted when post encryption is enabled; otherwise the compressed bytes are sent
		if (tmp != null) {
			if (needPostEncryption()) {
				ret = AESUtil.encrypt(tmp, "AES_KEY_PLACEHOLDER");
			} else {
				ret = tmp;
			}
		}
		return ret;
	}

	/**
	 * 解析请求结果
	 *
	 * @param json_content
	 * @param sessionCookie
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	@Override
	protected String deserialize(JSONObject json_content, String sessionCookie)
			throws IOException, JSONException {
		// getString throws JSONException when the reply has no status key; there is no default
		// value.
		return json_content.getString("status");
	}

	/**
	 * 获得返回信息类型
	 *
	 * @return
	 */
	@Override
	protected String getType() {
		return "user_upload";
	}

	/**
	 * 请求ID
	 *
	 * @return
	 */
	@Override
	protected String getFunction() {
		return "crash_upload";
	}


}
